/*
 * Stand-in for com.sun.glf.goodies.CompositeOp of the GLF graphics library, which no package
 * registry serves. Written from its callers in com.t4l (BlockPrint, Bevel).
 */
package com.sun.glf.goodies;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Two image operations applied one after the other.
 */
public class CompositeOp implements BufferedImageOp {
	BufferedImageOp first, second;

	public CompositeOp(BufferedImageOp first, BufferedImageOp second) {
		this.first = first;
		this.second = second;
	}

	/** Applies first, then second into dst (a new image if dst is null), and returns it. */
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		return second.filter(first.filter(src, null), dst);
	}

	public Rectangle2D getBounds2D(BufferedImage src) {
		return second.getBounds2D(first.filter(src, null));
	}

	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		return first.createCompatibleDestImage(src, destCM);
	}

	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		return second.getPoint2D(first.getPoint2D(srcPt, null), dstPt);
	}

	public RenderingHints getRenderingHints() {
		return first.getRenderingHints();
	}
}

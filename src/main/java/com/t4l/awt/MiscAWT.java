package com.t4l.awt;

import com.t4l.visual.VisualMember;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.imageio.ImageIO;

/**
 * Static AWT helpers.
 */
public class MiscAWT {
	/** Moves r in place. */
	public static void translate(Rectangle2D r, double dx, double dy) {
		r.setRect(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
	}

	/** The plain text of an AttributedString. */
	public static String getString(AttributedString s) {
		AttributedCharacterIterator i = s.getIterator();
		StringBuffer sb = new StringBuffer();
		for (char c = i.first(); c != AttributedCharacterIterator.DONE; c = i.next())
			sb.append(c);
		return sb.toString();
	}

	/** True if the shape is an axis-aligned rectangle. */
	public static boolean isRectangle(Shape shape) {
		if (shape instanceof Rectangle2D) return true;
		PathIterator i = shape.getPathIterator(null);
		double[] c = new double[6];
		double[] xs = new double[5], ys = new double[5];
		int n = 0;
		for (; !i.isDone(); i.next()) {
			int type = i.currentSegment(c);
			if (type == PathIterator.SEG_CLOSE) continue;
			if (type != PathIterator.SEG_LINETO && (type != PathIterator.SEG_MOVETO || n > 0) || n == 5) return false;
			xs[n] = c[0];
			ys[n++] = c[1];
		}
		// A closing point that repeats the first one is dropped.
		if (n == 5 && xs[4] == xs[0] && ys[4] == ys[0]) n = 4;
		if (n != 4) return false;
		for (int k = 0; k < 4; k++) {
			int j = (k + 1) % 4;
			if (xs[k] != xs[j] && ys[k] != ys[j]) return false;
		}
		return true;
	}

	/** Six hex digits, "rrggbb", without a leading '#'. */
	public static String RGBtoHex(Color c) {
		String s = Integer.toHexString(c.getRGB() & 0xFFFFFF);
		while (s.length() < 6) s = "0" + s;
		return s;
	}

	/**
	 * Renders the members into a new ARGB image sized to the union of their bounds, or returns
	 * null if there is nothing to paint.
	 * @param background the colour behind the members; null leaves it transparent.
	 * @param antialias whether to draw with antialiasing.
	 * @param visibleOnly whether to skip members that are not visible.
	 */
	public static BufferedImage paint(VisualMember[] m, Color background, boolean antialias, boolean visibleOnly) {
		if (m == null) return null;
		Rectangle2D r = null;
		for (int i = 0; i < m.length; i++) {
			if (visibleOnly && !m[i].isVisible()) continue;
			if (r == null) r = m[i].getBounds();
			else r.add(m[i].getBounds());
		}
		if (r == null || r.getWidth() < 1 || r.getHeight() < 1) return null;
		BufferedImage bi = new BufferedImage((int) Math.ceil(r.getWidth()), (int) Math.ceil(r.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		}
		if (antialias) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate(-r.getX(), -r.getY());
		for (int i = 0; i < m.length; i++) {
			if (visibleOnly && !m[i].isVisible()) continue;
			AffineTransform t = g.getTransform();
			g.transform(m[i].getTransform());
			m[i].paintMember(g);
			g.setTransform(t);
		}
		g.dispose();
		return bi;
	}

	/** Writes the image to the file as a PNG, so nothing is lost. */
	public static void cache(BufferedImage bi, File f) throws IOException {
		if (!ImageIO.write(bi, "png", f)) throw new IOException("Could not write " + f);
	}

	/**
	 * Reads an image written by cache, or any image file ImageIO knows.
	 * @param reuse an image to draw into when it has the right size; may be null.
	 * @param size the size to scale the image to; null keeps the file's size.
	 */
	public static BufferedImage uncache(BufferedImage reuse, File f, Dimension size) throws IOException {
		BufferedImage src = ImageIO.read(f);
		if (src == null) throw new IOException("Unsupported image: " + f);
		int w = size == null ? src.getWidth() : size.width;
		int h = size == null ? src.getHeight() : size.height;
		if (reuse == null || reuse.getWidth() != w || reuse.getHeight() != h)
			reuse = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = reuse.createGraphics();
		g.setComposite(java.awt.AlphaComposite.Src);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		return reuse;
	}
}

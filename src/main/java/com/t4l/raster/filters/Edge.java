package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

/**
 * Edge detection: bright edges on black, where flat areas become black.
 */
public class Edge extends ImageFilter {
	static final Kernel LAPLACIAN=new Kernel(3, 3, new float[] {-1, -1, -1, -1, 8, -1, -1, -1, -1});

	public String getName() {
		return "fxEdge";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		PixelUtils.setPixels(bi, PixelUtils.convolve(PixelUtils.getPixels(bi), w, h, LAPLACIAN, 0));
	}
}

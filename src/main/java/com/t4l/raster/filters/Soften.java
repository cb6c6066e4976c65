/*
 * Convolves the pixels with one shared 3x3 kernel.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

/**
 * A mild 3x3 blur.
 */
public class Soften extends ImageFilter {
	/**
	 * Weights sum to 16/16, which keeps overall brightness; the centre counts 4, edge neighbours 2
	 * and corners 1.
	 */
	static final Kernel SOFT=new Kernel(3, 3, new float[] {1/16f, 2/16f, 1/16f, 2/16f, 4/16f, 2/16f, 1/16f, 2/16f, 1/16f});

	public String getName() {
		return "fxSoften";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		PixelUtils.setPixels(bi, PixelUtils.convolve(PixelUtils.getPixels(bi), w, h, SOFT, 0));
	}
}

/*
 * Convolves the pixels with a 3x3 kernel built from amount on each call.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

/**
 * Sharpens by subtracting amount times each of the four neighbours.
 */
public class Sharpen extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxSharpen";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		float a=amount;
		// Weights sum to 1, so flat areas keep their colour; amount 0.5 gives a centre of 3 and
		// neighbours of -0.5, and amount 0 leaves the image as it is.
		Kernel k=new Kernel(3, 3, new float[] {0, -a, 0, -a, 1+4*a, -a, 0, -a, 0});
		PixelUtils.setPixels(bi, PixelUtils.convolve(PixelUtils.getPixels(bi), w, h, k, 0));
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

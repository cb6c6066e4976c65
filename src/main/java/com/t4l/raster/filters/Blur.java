/*
 * Blurs the image in place: reads its pixels, blurs them with PixelUtils.blur and writes them
 * back.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Gaussian blur; amount 0.5 gives a radius of 5 pixels.
 */
public class Blur extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxBlur";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		// The cast truncates the radius: amount 0.25 gives 2.5, so radius 2.
		PixelUtils.setPixels(bi, PixelUtils.blur(PixelUtils.getPixels(bi), w, h, (int) (amount*10)));
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

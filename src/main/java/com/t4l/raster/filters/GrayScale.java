/*
 * Greys the image in place with one read and one write of its pixels.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Replaces each colour by its luminance, keeping alpha.
 */
public class GrayScale extends ImageFilter {

	public String getName() {
		return "fxGrayscale";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		// Multiplying by 0x10101 copies the luminance into red, green and blue.
		for (int i=0;i<p.length;i++)
			p[i]=(p[i]&0xff000000)|(PixelUtils.getIntensity(p[i])*0x10101);
		PixelUtils.setPixels(bi, p);
	}
}

/*
 * Rewrites the pixel array in one pass and writes it back; threshold travels through toString and
 * fromString.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * White where the luminance is above threshold*255, black elsewhere; alpha is kept.
 */
public class Threshold extends ImageFilter {
	public static float DEFAULT_THRESHOLD=0.5f;
	float threshold=DEFAULT_THRESHOLD;

	public String getName() {
		return "fxThreshold";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		// Threshold 0.5 puts the cut at 127.5, and an intensity that is not above it becomes
		// black.
		for (int i=0;i<p.length;i++)
			p[i]=(p[i]&0xff000000)|(PixelUtils.getIntensity(p[i])>threshold*255 ? 0xffffff : 0);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" threshold="+threshold;
	}

	public void fromString(String string) {
		threshold=readFloat(string, "threshold", threshold);
	}
}

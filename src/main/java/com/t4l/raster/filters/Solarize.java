/*
 * Builds a 256-entry lookup table from threshold on each call and maps the pixels through it.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Inverts every channel value above threshold*255 and keeps the rest.
 */
public class Solarize extends ImageFilter {
	public static float DEFAULT_THRESHOLD=0.5f;
	float threshold=DEFAULT_THRESHOLD;

	public String getName() {
		return "fxSolarize";
	}

	public void filter(BufferedImage bi) {
		int[] table=new int[256];
		for (int i=0;i<256;i++)
			table[i]=(i>threshold*255) ? 255-i : i;
		int[] p=PixelUtils.getPixels(bi);
		PixelUtils.lookup(p, table);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" threshold="+threshold;
	}

	public void fromString(String string) {
		threshold=readFloat(string, "threshold", threshold);
	}
}

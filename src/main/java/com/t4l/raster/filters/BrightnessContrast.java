/*
 * Maps each pixel's red, green and blue through one 256-entry table built from brightness and
 * contrast, keeping alpha.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Shifts brightness and stretches contrast about mid grey; both run -1..1, 0 leaves the image.
 */
public class BrightnessContrast extends ImageFilter {
	public static float DEFAULT_BRIGHTNESS=0, DEFAULT_CONTRAST=0;
	float brightness=DEFAULT_BRIGHTNESS, contrast=DEFAULT_CONTRAST;

	public String getName() {
		return "fxBrightness";
	}

	public void filter(BufferedImage bi) {
		// contrast 0.5 doubles the slope, -0.5 halves it
		float gain=contrast>=0 ? 1/Math.max(1-contrast, 0.01f) : 1+contrast;
		int[] table=new int[256];
		// Contrast 0.5 and brightness 0 map 192 to (192-128)*2+128=256, clamped to 255.
		for (int i=0;i<256;i++)
			table[i]=PixelUtils.clamp(Math.round((i-128)*gain+128+brightness*255), 0, 255);
		int[] p=PixelUtils.getPixels(bi);
		PixelUtils.lookup(p, table);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" brightness="+brightness+" contrast="+contrast;
	}

	public void fromString(String string) {
		brightness=readFloat(string, "brightness", brightness);
		contrast=readFloat(string, "contrast", contrast);
	}
}

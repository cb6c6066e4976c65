package com.t4l.raster.filters;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Turns the hue by hue (a fraction of the colour wheel) and scales saturation and brightness by
 * 1+saturation and 1+brightness; all 0 leaves the image.
 */
public class HSBAdjust extends ImageFilter {
	public static float DEFAULT_HUE=0, DEFAULT_SATURATION=0, DEFAULT_BRIGHTNESS=0;
	float hue=DEFAULT_HUE, saturation=DEFAULT_SATURATION, brightness=DEFAULT_BRIGHTNESS;

	public String getName() {
		return "fxHSB";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		float[] hsb=new float[3];
		for (int i=0;i<p.length;i++) {
			Color.RGBtoHSB((p[i]>>16)&0xff, (p[i]>>8)&0xff, p[i]&0xff, hsb);
			int rgb=Color.HSBtoRGB(hsb[0]+hue, Math.min(1, hsb[1]*(1+saturation)),
				Math.min(1, hsb[2]*(1+brightness)));
			p[i]=(p[i]&0xff000000)|(rgb&0xffffff);
		}
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" hue="+hue+" saturation="+saturation+" brightness="+brightness;
	}

	public void fromString(String string) {
		hue=readFloat(string, "hue", hue);
		saturation=readFloat(string, "saturation", saturation);
		brightness=readFloat(string, "brightness", brightness);
	}
}

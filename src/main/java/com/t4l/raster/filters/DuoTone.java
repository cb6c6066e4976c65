package com.t4l.raster.filters;

import com.t4l.io.MiscIO;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Maps the luminance of each pixel onto the ramp from the dark colour to the light one.
 */
public class DuoTone extends ImageFilter {
	public static int DEFAULT_DARK=0x1e1e5a, DEFAULT_LIGHT=0xffe0a0;
	int dark=DEFAULT_DARK, light=DEFAULT_LIGHT;

	public String getName() {
		return "fxDuotone";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		for (int i=0;i<p.length;i++)
			p[i]=(p[i]&0xff000000)|(PixelUtils.mix(dark, light, PixelUtils.getIntensity(p[i])/255f)&0xffffff);
		PixelUtils.setPixels(bi, p);
	}

	/**
	 * The colours are written as six hex digits, rrggbb.
	 */
	public String toString() {
		return "name="+getName()+" dark="+Integer.toHexString(dark|0x1000000).substring(1)
			+" light="+Integer.toHexString(light|0x1000000).substring(1);
	}

	/**
	 * A colour that is missing or not hex is left unchanged.
	 */
	public void fromString(String string) {
		Hashtable hash=MiscIO.readTable(string);
		try {
			dark=Integer.parseInt((String) hash.get("dark"), 16);
		} catch (NumberFormatException e) { }
		try {
			light=Integer.parseInt((String) hash.get("light"), 16);
		} catch (NumberFormatException e) { }
	}
}

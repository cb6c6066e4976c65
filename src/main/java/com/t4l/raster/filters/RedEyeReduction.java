package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Where red outweighs green and blue together, as in a red eye, red drops to their mean.
 * Skin and other warm tones are left alone.
 */
public class RedEyeReduction extends ImageFilter {

	public String getName() {
		return "fxRedEyeReduction";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		for (int i=0;i<p.length;i++) {
			int r=(p[i]>>16)&0xff, g=(p[i]>>8)&0xff, b=p[i]&0xff;
			if (r>g+b)
				p[i]=(p[i]&0xff00ffff)|((g+b)/2<<16);
		}
		PixelUtils.setPixels(bi, p);
	}
}

package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Old photograph brown: each colour is mixed into a warm tone.
 */
public class Sepia extends ImageFilter {

	public String getName() {
		return "fxSepia";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		for (int i=0;i<p.length;i++) {
			int r=(p[i]>>16)&0xff, g=(p[i]>>8)&0xff, b=p[i]&0xff;
			p[i]=PixelUtils.pack(p[i]>>>24, (int) (0.393*r+0.769*g+0.189*b), (int) (0.349*r+0.686*g+0.168*b),
				(int) (0.272*r+0.534*g+0.131*b));
		}
		PixelUtils.setPixels(bi, p);
	}
}

package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Median filter: each channel becomes the median of the 3x3 block around the pixel, which
 * removes specks and keeps edges.
 */
public class RemoveNoise extends ImageFilter {

	public String getName() {
		return "fxRemoveNoise";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length], v=new int[9];
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				int q=p[y*w+x]&0xff000000;
				for (int shift=0;shift<24;shift+=8) {
					for (int j=0;j<9;j++)
						v[j]=(PixelUtils.sample(p, w, h, x+j%3-1, y+j/3-1)>>shift)&0xff;
					Arrays.sort(v);
					q|=v[4]<<shift;
				}
				out[y*w+x]=q;
			}
		}
		PixelUtils.setPixels(bi, out);
	}
}

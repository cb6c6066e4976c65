package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Turns the bottom right corner of the page over. The fold runs across the corner; the corner
 * it uncovers becomes transparent, and the back of the flap, pale and shaded towards the fold,
 * lies over the page. amount is the size of the flap.
 */
public class PageCurl extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxPageCurl";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi);
		// the fold is the line x+y=c; amount 0.5 folds a quarter of the diagonal
		float c=(w+h)*(1-amount/2), depth=w+h-c;
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				int i=y*w+x;
				if (x+y>=c) {
					p[i]=0;
				} else if (c-y<w && c-x<h) {
					// the flap point folded onto (x,y) is its mirror in the fold
					float shade=0.7f+0.3f*(c-x-y)/depth;
					int back=PixelUtils.mix(p[(int) (c-x)*w+(int) (c-y)], 0xffffffff, 0.6f);
					p[i]=PixelUtils.mix(0xff000000, back, shade);
				}
			}
		}
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

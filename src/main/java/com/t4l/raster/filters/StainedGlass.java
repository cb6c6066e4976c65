package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Cuts the image into irregular cells, one per square of 6+amount*20 pixels, each filled with
 * the colour at its centre and edged with black lead.
 */
public class StainedGlass extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxStainedGlass";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length];
		int c=(int) (amount*20)+6, gw=w/c+1, gh=h/c+1;
		// one centre at a random place in each square; a fixed seed gives the same cells each time
		int[] cx=new int[gw*gh], cy=new int[gw*gh];
		Random rnd=new Random(0);
		for (int i=0;i<cx.length;i++) {
			cx[i]=(i%gw)*c+rnd.nextInt(c);
			cy[i]=(i/gw)*c+rnd.nextInt(c);
		}
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				double d1=Double.MAX_VALUE, d2=Double.MAX_VALUE;
				int best=0;
				for (int j=Math.max(0, y/c-1);j<=Math.min(gh-1, y/c+1);j++) {
					for (int i=Math.max(0, x/c-1);i<=Math.min(gw-1, x/c+1);i++) {
						int k=j*gw+i;
						double d=Math.hypot(x-cx[k], y-cy[k]);
						if (d<d1) {
							d2=d1;
							d1=d;
							best=k;
						} else if (d<d2) {
							d2=d;
						}
					}
				}
				// pixels almost as near to a second centre lie on the border between the cells
				int q=p[y*w+x];
				out[y*w+x]=(d2-d1<1.5) ? q&0xff000000 : (q&0xff000000)|(PixelUtils.sample(p, w, h, cx[best], cy[best])&0xffffff);
			}
		}
		PixelUtils.setPixels(bi, out);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Twists the image about its centre, most at the centre and not at all at the edge of the
 * circle that fits the image; amount 1 turns the centre a full circle.
 */
public class Swirl extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxSwirl";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length];
		double cx=w/2.0, cy=h/2.0, radius=Math.min(cx, cy);
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				double dx=x+0.5-cx, dy=y+0.5-cy, r=Math.sqrt(dx*dx+dy*dy)/radius;
				double a=(r<1) ? amount*2*Math.PI*(1-r)*(1-r) : 0, cos=Math.cos(a), sin=Math.sin(a);
				out[y*w+x]=PixelUtils.sample(p, w, h, cx+dx*cos-dy*sin, cy+dx*sin+dy*cos);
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

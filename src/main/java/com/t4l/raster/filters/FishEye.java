package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Radial lens distortion in the circle that fits the image. Named "fxExplode" it bulges the
 * middle out; named "fxPinch" it draws it in. amount is the strength.
 */
public class FishEye extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;
	String name;

	public FishEye(String name) {
		this.name=name;
	}

	public String getName() {
		return name;
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length];
		double cx=w/2.0, cy=h/2.0, radius=Math.min(cx, cy);
		// A pixel at relative distance r takes its colour from distance r^power: power above 1
		// samples nearer the centre, which magnifies it.
		double power=name.equals("fxPinch") ? 1/(1+amount) : 1+amount;
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				double dx=x+0.5-cx, dy=y+0.5-cy, r=Math.sqrt(dx*dx+dy*dy)/radius;
				double f=(r<1) ? Math.pow(r, power-1) : 1;
				out[y*w+x]=PixelUtils.sample(p, w, h, cx+dx*f, cy+dy*f);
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

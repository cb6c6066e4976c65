package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Sine waves across both axes; amount 0.5 displaces pixels by up to 5 pixels, with a 16 pixel
 * wavelength.
 */
public class Ripple extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxRipple";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length];
		double a=amount*10, k=2*Math.PI/16;
		for (int y=0;y<h;y++)
			for (int x=0;x<w;x++)
				out[y*w+x]=PixelUtils.sample(p, w, h, x+a*Math.sin(y*k), y+a*Math.sin(x*k));
		PixelUtils.setPixels(bi, out);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

/*
 * Replaces every pixel with one sampled at a random offset in a square around it, using an
 * unseeded Random so each call scatters differently; amount travels through toString and
 * fromString.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Each pixel takes the colour of a random neighbour up to amount*10 pixels away.
 */
public class Scatter extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxScatter";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi), out=new int[p.length];
		// Truncated: amount 0.5 gives offsets from -5 to 5, and below 0.1 the radius is 0.
		int r=(int) (amount*10);
		Random rnd=new Random();
		for (int y=0;y<h;y++)
			for (int x=0;x<w;x++)
				out[y*w+x]=PixelUtils.sample(p, w, h, x+rnd.nextInt(2*r+1)-r, y+rnd.nextInt(2*r+1)-r);
		PixelUtils.setPixels(bi, out);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

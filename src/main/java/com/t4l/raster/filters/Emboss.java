package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

/**
 * Grey relief lit from the top left: flat areas become mid grey, edges lighter or darker by
 * their slope times 1+2*amount.
 */
public class Emboss extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxEmboss";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		float f=1+2*amount;
		Kernel k=new Kernel(3, 3, new float[] {-f, 0, 0, 0, 0, 0, 0, 0, f});
		int[] p=PixelUtils.convolve(PixelUtils.getPixels(bi), w, h, k, 128);
		for (int i=0;i<p.length;i++)
			p[i]=(p[i]&0xff000000)|(PixelUtils.getIntensity(p[i])*0x10101);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

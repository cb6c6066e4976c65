package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Soft chalk colours: the image blurred a little and lifted towards white by amount.
 */
public class Pastel extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxPastels";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.blur(PixelUtils.getPixels(bi), w, h, 2);
		for (int i=0;i<p.length;i++)
			p[i]=PixelUtils.mix(p[i], p[i]|0xffffff, amount*0.6f);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

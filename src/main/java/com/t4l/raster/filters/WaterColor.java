package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Watercolour washes: the image blurred and its colours pooled into few flat levels; more
 * amount gives wider blur and fewer levels.
 */
public class WaterColor extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxWaterColor";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.blur(PixelUtils.getPixels(bi), w, h, (int) (amount*4)+1);
		// amount 0.5 gives steps of 48, six levels per channel
		int step=32+(int) (amount*32), table[]=new int[256];
		for (int i=0;i<256;i++)
			table[i]=Math.min(255, (i+step/2)/step*step);
		PixelUtils.lookup(p, table);
		PixelUtils.setPixels(bi, p);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

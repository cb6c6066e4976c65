package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Coloured pencil sketch: white paper where the image is flat, strokes in the image's own colours
 * along its edges. amount is the pressure on the pencil.
 */
public class ColoredPencil extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxColoredPencil";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi);
		int[] edges=PixelUtils.convolve(p, w, h, Edge.LAPLACIAN, 0);
		for (int i=0;i<p.length;i++) {
			float stroke=Math.min(1, PixelUtils.getIntensity(edges[i])*(1+amount*8)/255f);
			p[i]=PixelUtils.mix(p[i]|0xffffff, p[i], stroke);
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

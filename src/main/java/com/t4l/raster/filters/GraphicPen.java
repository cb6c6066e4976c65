package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Black diagonal pen strokes on white, thicker where the image is darker. More amount puts more
 * ink down.
 */
public class GraphicPen extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxGraphicPen";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi);
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				int i=y*w+x;
				// each diagonal of an 8-pixel period inks at its own level, 16 to 240
				boolean ink=PixelUtils.getIntensity(p[i])-(amount-0.5f)*255<((x+y)%8+0.5f)*32;
				p[i]=(p[i]&0xff000000)|(ink ? 0 : 0xffffff);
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

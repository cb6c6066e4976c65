package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Lays a canvas weave over the image: the threads of a 4 pixel grid darker, the cells between
 * them lighter, by up to amount*40 levels.
 */
public class Texture extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxTexture";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] p=PixelUtils.getPixels(bi);
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				int q=p[y*w+x], d=(int) (amount*((x%4==0 || y%4==0) ? -40 : 20));
				p[y*w+x]=PixelUtils.pack(q>>>24, ((q>>16)&0xff)+d, ((q>>8)&0xff)+d, (q&0xff)+d);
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

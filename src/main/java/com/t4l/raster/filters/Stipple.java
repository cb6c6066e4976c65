package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Black dots scattered on white, denser where the image is darker; more amount puts down more
 * dots.
 */
public class Stipple extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxStipple";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		Random rnd=new Random();
		for (int i=0;i<p.length;i++) {
			boolean dot=PixelUtils.getIntensity(p[i])-(amount-0.5f)*255<rnd.nextFloat()*255;
			p[i]=(p[i]&0xff000000)|(dot ? 0 : 0xffffff);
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

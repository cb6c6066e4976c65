package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;

import java.awt.image.BufferedImage;

/**
 * Makes the image tile without seams. In a band along the right and bottom edges it fades into
 * the mirror image of the left and top edges (taken from MirroredBorders), so the last column
 * and row repeat the first ones. amount is the band width as a fraction of half the image.
 */
public class Seamless extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxSeamless";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int s=Math.max(1, (int) (Math.min(w, h)*amount/2));
		BufferedImage bordered=new MirroredBorders().filter(bi, s);
		int[] m=PixelUtils.getPixels(bordered), out=new int[w*h];
		ImageUtilities.checkinImage(bordered);
		int mw=w+2*s;
		for (int y=0;y<h;y++) {
			// (x+s, y+s) in m is the pixel itself, (x-w+s, y-h+s) the mirror that continues
			// the image before its first column and row
			float ty=Math.max(0, y-h+s+1)/(float) s;
			int ay=(y+s)*mw, by=Math.max(0, y-h+s)*mw;
			for (int x=0;x<w;x++) {
				float tx=Math.max(0, x-w+s+1)/(float) s;
				int ax=x+s, bx=Math.max(0, x-w+s);
				out[y*w+x]=PixelUtils.mix(PixelUtils.mix(m[ay+ax], m[ay+bx], tx), PixelUtils.mix(m[by+ax], m[by+bx], tx), ty);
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

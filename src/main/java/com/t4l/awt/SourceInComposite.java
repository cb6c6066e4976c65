package com.t4l.awt;

import com.t4l.Closet;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Recolors an image in place, keeping each pixel's alpha and replacing its RGB with one color.
 */
public class SourceInComposite {
	public static void compose(BufferedImage bi, Color color) {
		if (bi.getType() != BufferedImage.TYPE_INT_ARGB)
			throw new IllegalArgumentException("The "+SourceInComposite.class.getName()+" class requires a BufferedImage of type BufferedImage.TYPE_INT_ARGB ("+BufferedImage.TYPE_INT_ARGB+").  Here it is passed an image of type "+bi.getType());
		// Alpha is dropped so the sum fills only the RGB bits; alpha 0x80 with red gives
		// 0x80FF0000.
		int rgb = color.getRGB() & 0xFFFFFF;
		WritableRaster dstOut = bi.getRaster();

		// Borrowed from Closet and handed back.
		int[] pixels = Closet.getIntArray(bi.getWidth()*bi.getHeight()*dstOut.getNumDataElements());
		dstOut.getDataElements(0,0,dstOut.getWidth(),dstOut.getHeight(),pixels);
		// keep each pixel's alpha, replace its color
		for (int i=0;i<pixels.length;++i) {
			pixels[i] = (pixels[i] & 0xFF000000) + rgb;
		}
		dstOut.setDataElements(0,0,dstOut.getWidth(),dstOut.getHeight(),pixels);
		Closet.putIntArray(pixels);
	}
}

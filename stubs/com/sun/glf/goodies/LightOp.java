/*
 * Stand-in for com.sun.glf.goodies.LightOp of the GLF graphics library, which no package
 * registry serves. Written from its caller in com.t4l (Bevel).
 */
package com.sun.glf.goodies;

import java.awt.image.BufferedImage;

/**
 * Shades an image by a lit surface: lighter where the surface faces the light, darker where it
 * faces away. Alpha is kept.
 */
public class LightOp {
	LitSurface surface;

	public LightOp(LitSurface surface) {
		this.surface = surface;
	}

	/** Returns the shaded copy of src, in dst or (if null) a new ARGB image of src's size. */
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if (dst == null) dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < src.getHeight(); y++)
			for (int x = 0; x < src.getWidth(); x++) {
				int argb = src.getRGB(x, y);
				double[] s = surface.getShade(x, y);
				int out = argb & 0xff000000;
				for (int k = 0; k < 3; k++) {
					int c = (argb >> (16 - 8 * k)) & 0xff;
					c = (int) (s[k] > 0 ? c + s[k] * (255 - c) : c * (1 + s[k]));
					out |= Math.max(0, Math.min(255, c)) << (16 - 8 * k);
				}
				dst.setRGB(x, y, out);
			}
		return dst;
	}
}

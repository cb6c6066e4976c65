/*
 * Finds edges with the Laplacian kernel, blurs them at radius 3 into a halo, then brightens edge
 * plus twice the halo by 1+4*amount.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Glowing edges: the edges, brightened by amount, with a blurred halo of themselves added.
 */
public class CoolEdge extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	float amount=DEFAULT_AMOUNT;

	public String getName() {
		return "fxCoolEdge";
	}

	public void filter(BufferedImage bi) {
		int w=bi.getWidth(), h=bi.getHeight();
		int[] edges=PixelUtils.convolve(PixelUtils.getPixels(bi), w, h, Edge.LAPLACIAN, 0);
		int[] glow=PixelUtils.blur(edges, w, h, 3);
		float gain=1+amount*4;
		for (int i=0;i<edges.length;i++) {
			int e=edges[i], g=glow[i];
			// pack clamps each channel to 0..255 and keeps the edge alpha: at amount 0.5, edge 40
			// with halo 30 gives (40+60)*3=300, stored as 255.
			edges[i]=PixelUtils.pack(e>>>24, (int) ((((e>>16)&0xff)+((g>>16)&0xff)*2)*gain),
				(int) ((((e>>8)&0xff)+((g>>8)&0xff)*2)*gain), (int) (((e&0xff)+(g&0xff)*2)*gain));
		}
		PixelUtils.setPixels(bi, edges);
	}

	public String toString() {
		return "name="+getName()+" amount="+amount;
	}

	public void fromString(String string) {
		amount=readFloat(string, "amount", amount);
	}
}

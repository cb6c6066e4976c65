package com.t4l.raster.filters;

import com.sun.glf.goodies.GaussianKernel;

import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

/**
 * Small helpers on packed ARGB pixels, shared by the filters.
 */
public class PixelUtils {

	/**
	 * v limited to lo..hi.
	 */
	public static int clamp(int v, int lo, int hi) {
		return v<lo ? lo : (v>hi ? hi : v);
	}

	/**
	 * Luminance 0..255 of the RGB of a packed pixel, alpha ignored; the weights of OilPaint, in
	 * whole numbers so that a grey keeps its value.
	 */
	public static int getIntensity(int argb) {
		return (((argb>>16)&0xff)*30+((argb>>8)&0xff)*59+(argb&0xff)*11)/100;
	}

	/**
	 * Packs the four channels, each clamped to 0..255.
	 */
	public static int pack(int a, int r, int g, int b) {
		return (clamp(a,0,255)<<24)|(clamp(r,0,255)<<16)|(clamp(g,0,255)<<8)|clamp(b,0,255);
	}

	/**
	 * The image's pixels as packed ARGB, row by row; any image type.
	 */
	public static int[] getPixels(BufferedImage bi) {
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	public static void setPixels(BufferedImage bi, int[] p) {
		bi.setRGB(0, 0, bi.getWidth(), bi.getHeight(), p, 0, bi.getWidth());
	}

	/**
	 * The pixel nearest to (x,y); points off the image take the nearest edge pixel.
	 */
	public static int sample(int[] p, int w, int h, double x, double y) {
		return p[clamp((int) Math.floor(y),0,h-1)*w+clamp((int) Math.floor(x),0,w-1)];
	}

	/**
	 * Each channel t of the way from p to q.
	 */
	public static int mix(int p, int q, float t) {
		int ret=0;
		for (int shift=0;shift<32;shift+=8) {
			int a=(p>>>shift)&0xff, b=(q>>>shift)&0xff;
			ret|=Math.round(a+(b-a)*t)<<shift;
		}
		return ret;
	}

	/**
	 * Maps the red, green and blue of every pixel through the 256-entry table, in place.
	 */
	public static void lookup(int[] p, int[] table) {
		for (int i=0;i<p.length;i++) {
			int q=p[i];
			p[i]=(q&0xff000000)|(table[(q>>16)&0xff]<<16)|(table[(q>>8)&0xff]<<8)|table[q&0xff];
		}
	}

	/**
	 * Convolves the RGB of the w by h pixels with k and adds bias; samples beyond the edge
	 * repeat the edge, and alpha is kept. Returns a new array.
	 */
	public static int[] convolve(int[] p, int w, int h, Kernel k, float bias) {
		float[] m=k.getKernelData(null);
		int kw=k.getWidth(), kh=k.getHeight(), ox=k.getXOrigin(), oy=k.getYOrigin();
		int[] out=new int[p.length];
		for (int y=0;y<h;y++) {
			for (int x=0;x<w;x++) {
				float r=bias, g=bias, b=bias;
				for (int j=0;j<kh;j++) {
					int row=clamp(y+j-oy,0,h-1)*w;
					for (int i=0;i<kw;i++) {
						int q=p[row+clamp(x+i-ox,0,w-1)];
						float f=m[j*kw+i];
						r+=f*((q>>16)&0xff);
						g+=f*((q>>8)&0xff);
						b+=f*(q&0xff);
					}
				}
				out[y*w+x]=pack(p[y*w+x]>>>24, Math.round(r), Math.round(g), Math.round(b));
			}
		}
		return out;
	}

	/**
	 * Gaussian blur of the given radius, as BlockPrint does it: the horizontal pass, then the
	 * vertical one.
	 */
	public static int[] blur(int[] p, int w, int h, int radius) {
		Kernel[] k=new GaussianKernel(radius).separateKernel();
		return convolve(convolve(p, w, h, k[0], 0), w, h, k[1], 0);
	}
}

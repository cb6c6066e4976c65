package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Hue, saturation and lightness: turns the hue by hue (a fraction of the colour wheel), scales
 * saturation by 1+saturation and adds lightness (-1 black .. 1 white); all 0 leaves the image.
 */
public class HSLAdjust extends ImageFilter {
	public static float DEFAULT_HUE=0, DEFAULT_SATURATION=0, DEFAULT_LIGHTNESS=0;
	float hue=DEFAULT_HUE, saturation=DEFAULT_SATURATION, lightness=DEFAULT_LIGHTNESS;

	public String getName() {
		return "fxHSL";
	}

	public void filter(BufferedImage bi) {
		int[] p=PixelUtils.getPixels(bi);
		for (int i=0;i<p.length;i++) {
			float r=((p[i]>>16)&0xff)/255f, g=((p[i]>>8)&0xff)/255f, b=(p[i]&0xff)/255f;
			float max=Math.max(r, Math.max(g, b)), min=Math.min(r, Math.min(g, b)), d=max-min;
			float l=(max+min)/2, s=0, h=0;
			if (d>0) {
				s=(l>0.5f) ? d/(2-max-min) : d/(max+min);
				h=(max==r) ? (g-b)/d : (max==g) ? (b-r)/d+2 : (r-g)/d+4;
				h/=6;
			}
			s=Math.max(0, Math.min(1, s*(1+saturation)));
			l=Math.max(0, Math.min(1, l+lightness));
			h+=hue;
			float q=(l<0.5f) ? l*(1+s) : l+s-l*s, o=2*l-q;
			p[i]=(p[i]&0xff000000)|(channel(o, q, h+1/3f)<<16)|(channel(o, q, h)<<8)|channel(o, q, h-1/3f);
		}
		PixelUtils.setPixels(bi, p);
	}

	/**
	 * One channel 0..255 of the colour with hue t, from the lightness bounds o and q.
	 */
	static int channel(float o, float q, float t) {
		t-=(float) Math.floor(t);
		float v=(t<1/6f) ? o+(q-o)*6*t : (t<0.5f) ? q : (t<2/3f) ? o+(q-o)*(2/3f-t)*6 : o;
		return Math.round(v*255);
	}

	public String toString() {
		return "name="+getName()+" hue="+hue+" saturation="+saturation+" lightness="+lightness;
	}

	public void fromString(String string) {
		hue=readFloat(string, "hue", hue);
		saturation=readFloat(string, "saturation", saturation);
		lightness=readFloat(string, "lightness", lightness);
	}
}

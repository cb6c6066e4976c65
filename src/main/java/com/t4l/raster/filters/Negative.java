/*
 * Inverts the red, green and blue channels of an int-backed image in place and keeps alpha;
 * 0xFF102030 becomes 0xFFEFDFCF.
 */
package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class Negative extends ImageFilter {
    
    public Negative () {

    }
    
	public String getName() {
		return "fxNegative";
	}

	public void filter(BufferedImage bi) {
		// Writes straight into the raster's int array, so the image must use a DataBufferInt or
		// the cast throws.
		int[] savePixels=((DataBufferInt)bi.getRaster().getDataBuffer()).getData();
	    int width=bi.getWidth();
	    int height=bi.getHeight();
	    
	    int alpha, r, g, b;
	    for (int i=0;i<savePixels.length;i++) {
    	    int pixel=savePixels[i];
    	    alpha=(pixel>>24)&0xff;
    	    r=(pixel>>16)&0xff;
    	    g=(pixel>>8)&0xff;
    	    b=(pixel>>0)&0xff;
    	    r=255-r;
    	    g=255-g;
    	    b=255-b;
    	  
    	    int rgb=(alpha<<24)|(r<<16)|(g<<8)|(b<<0);
    	    savePixels[i]=rgb;
	    }
	}
	
	public Object clone () throws CloneNotSupportedException {
	    return new Negative();
	}

}

/*
 * Scales the alpha of every pixel of an int-backed image in place by amount and leaves the colour
 * channels unchanged. toString and fromString store the factor under the opacity key.
 */
package com.t4l.raster.filters;

import com.t4l.io.MiscIO;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Hashtable;

public class Opacity extends ImageFilter {
    public static float DEFAULT_AMOUNT=1;
	float amount;
	
    public String getName() {
        return "fxOpacity";
    }
    
    public Opacity() {
    	this(DEFAULT_AMOUNT);
    }
    
    public Opacity (float amount) {
        this.amount=amount;
    }
    
    public void setAmount (float amount) { this.amount=amount; }
    public float getAmount () { return amount; }

    public void filter(BufferedImage bi) {
		// Changes the raster's own int array, so the image must use a DataBufferInt or the cast
		// throws.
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
    	    // The product is truncated: alpha 255 with amount 0.5 becomes 127, and amount 0 makes
    	    // the pixel fully transparent.
    	    alpha=(int)(alpha*amount);
    	    int rgb=(alpha<<24)|(r<<16)|(g<<8)|(b<<0);
    	    savePixels[i]=rgb;
	    }
    }

    public Object clone () throws CloneNotSupportedException {
        return new Opacity(amount);
    }
    
    public String toString () {
		return new StringBuffer("name=")
			.append(getName())
			.append(" opacity=")
			.append(amount).toString();
	}
	
    /**
     * Reads the opacity key that toString writes; a missing or non-numeric value leaves amount unchanged.
     */
    public void fromString (String string) {
		try {
			Hashtable hash=MiscIO.readTable(string);
			this.amount=Float.parseFloat((String)hash.get("opacity"));
		} catch (NumberFormatException | NullPointerException e) { }
	}
}

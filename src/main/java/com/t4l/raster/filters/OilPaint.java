/*
 * Gives an image a painted look: each pixel takes the mean colour of the most frequent brightness
 * band among its neighbours. amount sets the neighbourhood radius and variation sets the number of
 * brightness bands. toString writes both keys and fromString reads them back.
 */
package com.t4l.raster.filters;

import com.t4l.Closet;
import com.t4l.io.MiscIO;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class OilPaint extends ImageFilter {
    
	public static float DEFAULT_AMOUNT=.5f, DEFAULT_VARIATION=.5f;
    float amount, variation;
    
	public String getName() {
		return "fxOilPaint";
	}
	
	public OilPaint () {
	    this(DEFAULT_AMOUNT, DEFAULT_VARIATION);
	}
	
	public OilPaint (float amount, float variation) {
	    this.amount=amount;
	    this.variation=variation;
	}
	
	public float getAmount () { return amount;}
    public void setAmount (float amount) {this.amount=amount;}
    public float getVariation() {return variation;}
    public void setVariation(float variation) {this.variation=variation;}

    public boolean previewFilter(BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification) {
    	filter(preview);
    	return true;
	}
    
    public void filter(BufferedImage bi) {
	    // amount 0.5 gives radius 5, an 11×11 window; the work per image grows with
	    // width×height×(2·radius+1)².
	    int brushsize=(int) (amount*9)+1;
	    // variation 0.5 gives 100, so bands 0..100 are used.
	    int intensity=(int)(variation*100)+50;
	    int width=bi.getWidth();
	    int height=bi.getHeight();
	    
	    WritableRaster raster=bi.getRaster();	    
	    int arraySize=(width*height);
	    int[] savePixels=Closet.getIntArray(arraySize);
	    raster.getDataElements(0, 0, width, height, savePixels);

	    int[] pixels=Closet.getIntArray(savePixels.length);
		System.arraycopy(savePixels, 0, pixels, 0, savePixels.length);

		final int MAXINTENSITY=intensity;
		// scale maps luminance 0..255 onto bands 0..MAXINTENSITY. With 100 bands, grey 200 falls
		// in band 78 and white in band 100, the last slot of the 101-entry arrays.
		final double scale=MAXINTENSITY/255.0;
		int[] intensitycount=new int[MAXINTENSITY+1];
		int[] intensities=new int[MAXINTENSITY+1];
		int[] rhistogram=new int[MAXINTENSITY+1];
		int[] ghistogram=new int[MAXINTENSITY+1];
		int[] bhistogram=new int[MAXINTENSITY+1];

	    for (int py=0;py<height;py++) {
	        for (int px=0;px<width;px++) {
	  	  		// All four arrays are reset for each pixel because each window is counted from
	  	  		// scratch.
	  	  		for (int i=0;i<=MAXINTENSITY;i++) {
	  	  			bhistogram[i]=ghistogram[i]=rhistogram[i]=intensitycount[i]=0;
	  	  		}
	  	  		for (int ty=-brushsize;ty<=brushsize;ty++) {
	  	  			for (int tx=-brushsize;tx<=brushsize;tx++) {
	  	  				int ux=px+tx;
	  	  				int uy=py+ty;
	  	  				if (ux>=0 && ux<width && uy>=0 && uy<height) {
	  	  					// Reads come from the untouched copy, so earlier outputs don't affect
	  	  					// later windows.
	  	  					int pixel=pixels[uy*width+ux];
		    	  			int alpha=(pixel>>24)&0xff;
			    	  		int r=(pixel>>16)&0xff; //red
			    	  		int g=(pixel>>8)&0xff; //green
			    	  		int b=(pixel>>0)&0xff; //blue
			    	  		int intens=(int) (getIntensity(r, g, b)*scale);
			    	  		intensitycount[intens]++;
			    	  		rhistogram[intens]+=r;
			    	  		ghistogram[intens]+=g;
			    	  		bhistogram[intens]+=b;
	  	  				}
	  	  			}
	  	  		}
	  	  		int b, g, r;
	  	  		b=g=r=0;
	  	  		int commonest=0;
	  	  		int maxinstance=0;
	  	  		for (int i=0;i<=MAXINTENSITY;i++) {
	  	  			// The strict comparison keeps the lowest band when counts tie.
	  	  			if (intensitycount[i] > maxinstance) {
	  	  				commonest=i;
	  	  				maxinstance=intensitycount[i];
	  	  			}
	  	  		}
	  	  		// The centre pixel always lies in its own window, so this holds once the window is
	  	  		// scanned. The new colour is the average of only the pixels in the winning band,
	  	  		// and the centre pixel's alpha is kept.
	  	  		if (maxinstance != 0) {
	  	  			r=rhistogram[commonest]/maxinstance;
	  	  			g=ghistogram[commonest]/maxinstance;
	  	  			b=bhistogram[commonest]/maxinstance;
	  	  			
	  	  			int alpha=(pixels[py*width+px]>>24)&0xff;
	  	  			int rgb=(alpha<<24)|(r<<16)|(g<<8)|(b<<0);
		    	    savePixels[py*width+px]=rgb;
	  	  		}
	        }
	    }
	    raster.setDataElements(0, 0, bi.getWidth(), bi.getHeight(), savePixels);
	    Closet.putIntArray(savePixels);
	    Closet.putIntArray(pixels);
   	}

	/**
	 * Weighted sum of the channels truncated to an int, so channel values in 0..255 give at most
	 * 255.
	 */
	public int getIntensity(int r, int g, int b) {
		return (int) (0.3*r+0.59*g+0.11*b);
	}
	
	public Object clone () throws CloneNotSupportedException {
		return new OilPaint(amount,variation);
	}
	
    public String toString () {
		return new StringBuffer("name=")
			.append(getName())
			.append(" amount=")
			.append(amount)
			.append(" variation=")
			.append(variation).toString();
	}
	
    /**
     * A missing or non-numeric value aborts the rest. If amount parses and variation fails, amount has
     * already changed.
     */
    public void fromString (String string) {
		try {
			Hashtable hash=MiscIO.readTable(string);
			this.amount=Float.parseFloat((String)hash.get("amount"));
			this.variation=Float.parseFloat((String)hash.get("variation"));
		} catch (NumberFormatException | NullPointerException e) { }
	}

}

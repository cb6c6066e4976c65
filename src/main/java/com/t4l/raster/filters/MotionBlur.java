/*
 * Smears an image along one direction by replacing each pixel with the average of samples taken
 * along a line starting at it. amount sets how many samples are taken and angle, in radians, sets
 * the direction. previewFilter temporarily multiplies amount by the magnification and restores it
 * after filtering the preview.
 */
package com.t4l.raster.filters;

import com.t4l.Closet;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class MotionBlur extends ImageFilter {
    
	public static float DEFAULT_AMOUNT=.5f, DEFAULT_ANGLE=0.5f;
    float amount;
    float angle;
    
	public String getName() {
		return "fxMotionBlur";
	}
	
	public MotionBlur () {
	    this(DEFAULT_AMOUNT, DEFAULT_ANGLE);
	}
	
	public MotionBlur (float amount, float angle) {
	    this.amount=amount;
	    this.angle=angle;
	}
	
	public void setAmount (float amount) {this.amount=amount;}
	public float getAmount () {return amount;}
    public float getAngle () {return angle;}
    public void setAngle(float angle) {this.angle=angle;}

    public boolean previewFilter(BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification) {
		float oamount=amount;
		amount*=maginification;
		filter(preview);
        amount=oamount;
        return true;
	}
	
	public void filter(BufferedImage bi) {
		// amount 0.5 gives 35.0, so the sampling loop runs i = 0..34.
		float amt=10+50*amount;
	    int width=bi.getWidth();
	    int height=bi.getHeight();
	    
	    WritableRaster raster=bi.getRaster();	    
	    int arraySize=(width*height);
	    int[] savePixels=Closet.getIntArray(arraySize);
	    // Reading into an int array assumes one packed int per pixel, as in TYPE_INT_ARGB rasters.
	    raster.getDataElements(0, 0, width, height, savePixels);

	    // Samples come from this unmodified copy, so values already written into savePixels never
	    // feed later averages.
	    int[] pixels=Closet.getIntArray(savePixels.length);
		System.arraycopy(savePixels, 0, pixels, 0, savePixels.length);

	    // Each step moves by (sin(-angle), cos(-angle)); angle 0 samples straight down, with
	    // ny=y+i.
	    float sin=(float)Math.sin(-angle);
	    float cos=(float)Math.cos(-angle);
	    int x,y,i;
	    
	    for (y=0;y<height;y++) {
	        for (x=0;x<width;x++) {
	        	int b=0, g=0, r=0, a=0;
	        	int count=0;
	  	  		for (i=0;i<amt;i++) {
	  	  			int nx=(int) (x+i*sin);
	  	  			int ny=(int) (y+i*cos);
	  	  			// Samples past the edge are skipped, so pixels near the edge average fewer
	  	  			// values. i=0 is always inside, so count is at least 1 whenever amt is
	  	  			// positive.
	  	  			if (nx>=0 && nx<width && ny>=0 && ny<height) {
		  	  			int pixel=pixels[ny*width+nx];
		    	  		a+=(pixel>>24)&0xff; //alpha
		    	  		r+=(pixel>>16)&0xff; //red
		    	  		g+=(pixel>>8)&0xff; //green
		    	  		b+=pixel&0xff; //blue
		    	  		count++;
	  	  			}
	  	  		}
	        	if (count>0) { 	    	  		
		    	  	a=PixelUtils.clamp(a/count,0,255); //alpha
		    	  	r=PixelUtils.clamp(r/count,0,255); //red		    	  
		    	  	g=PixelUtils.clamp(g/count,0,255); //green
		    	  	b=PixelUtils.clamp(b/count,0,255); //blue
		    	  	savePixels[y*width+x]=(a<<24)|(r<<16)|(g<<8)|(b<<0);
	        	} 
	        }
	    }

	    raster.setDataElements(0, 0, width, height, savePixels);
		Closet.putIntArray(savePixels);
		Closet.putIntArray(pixels);
	}
	
	public Object clone () throws CloneNotSupportedException {
	    return new MotionBlur(amount, angle);
	}

}

/*
 * Adds random grain by building an opaque noise layer and drawing it over the target at opacity
 * amount. Each pixel gets either one random grey or three independent channel values, drawn
 * uniformly or from a Gaussian. The Random is created on first use and is not kept across
 * serialisation.
 */
package com.t4l.raster.filters;

import com.t4l.Closet;
import com.t4l.image.ImageUtilities;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Random;

public class Noise extends ImageFilter {
	public static float DEFAULT_AMOUNT=0.5f;
	static boolean DEFAULT_MONOCHROME=true, DEFAULT_GAUSSIAN=false;
    float amount;
    boolean monochrome;
    boolean gaussian=DEFAULT_GAUSSIAN;
    transient Random rnd;

    public String getName() {
        return "fxNoise";
    }
    
    public Noise() {
        this(DEFAULT_AMOUNT, DEFAULT_MONOCHROME, DEFAULT_GAUSSIAN);
    }
    
    public Noise(float amount, boolean monochrome, boolean gaussian) {
        this.amount=amount;
        this.monochrome=monochrome;
        this.gaussian=gaussian;
    }
    
    public void setAmount (float amount) {this.amount=amount;}
    public float getAmount () {return amount;}
    public boolean isMonochrome () {return this.monochrome;}
    public void setMonochrome(boolean monochrome) {this.monochrome=monochrome;}
    public boolean isGaussian() {return this.gaussian;}
    public void setGaussian(boolean gaussian) {this.gaussian=gaussian;}
    
    public void filter(BufferedImage bi) {
        int width=bi.getWidth();
        int height=bi.getHeight();
        BufferedImage temp=ImageUtilities.checkoutImage(width, height, BufferedImage.TYPE_INT_ARGB);

        WritableRaster raster=temp.getRaster();
        int arraySize=(width*height);
        int[] savePixels=Closet.getIntArray(arraySize);
        raster.getDataElements(0, 0, width, height, savePixels);

        int r, g, b, a;
        // Every pixel of the layer is overwritten here, so what it held before does not matter.
        for (int i=0;i<savePixels.length;i++) {
            a=255;
            if (monochrome) {
                r=g=b=randomColor(gaussian);
            } else {
                r=randomColor(gaussian);
                g=randomColor(gaussian);
                b=randomColor(gaussian);
            }
            int rgb=(a<<24)|(r<<16)|(g<<8)|(b<<0);
            savePixels[i]=rgb;
        }
        raster.setDataElements(0, 0, width, height, savePixels);
        Graphics2D g2=bi.createGraphics();
        // For an opaque target, amount 0.5 leaves each pixel half original and half noise.
        // AlphaComposite.getInstance rejects values outside 0 to 1.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,amount));
        g2.drawImage(temp, 0,0, null);
        g2.dispose();
        ImageUtilities.checkinImage(temp);
        Closet.putIntArray(savePixels);
    }
    
    private int randomColor(boolean gaussian) {
        if (rnd==null) rnd=new Random();
        int ret=0;
		// Gaussian values centre on 128 with a spread of 128, so about a third fall beyond one
		// spread and are clamped to 0 or 255. The uniform branch gives 0 to 254 after truncation.
		if (gaussian) { ret=(int)(128+128*rnd.nextGaussian());
	    } else { ret=(int)(255*rnd.nextFloat()); }
		return clamp(ret,0,255);
    }
    
    private int clamp(int x, int a, int b) {
    	return (x < a) ? a : (x > b) ? b : x;
    }
    
    public Object clone () throws CloneNotSupportedException {
        return new Noise(amount, monochrome, gaussian);
    }

	/**
	 * Only the preview is filtered; bi is left as it is.
	 */
	public boolean previewFilter(BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification) {
		filter(preview);
        return true;
	}

}

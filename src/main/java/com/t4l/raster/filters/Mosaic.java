/*
 * Pixelates an image by shrinking it to a small copy and stretching that copy back over the
 * original. amount controls how far it shrinks, and toString and fromString store it under the
 * amount key.
 */
package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class Mosaic extends ImageFilter {
    public static float DEFAULT_AMOUNT=0.5f;
    float amount;
    
	public String getName() {
		return "fxMosaic";
	}
    
    public Mosaic () {
        this(DEFAULT_AMOUNT);
    }
    
    public Mosaic (float amount) {
        this.amount=amount;
    }

    public float getAmount () { return amount;}
    public void setAmount (float amount) {this.amount=amount;}
    
    /**
     * Filters the full image bi in place, leaves preview untouched and returns false.
     */
    public boolean previewFilter(BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification) {
        filter (bi);
        return false;
	}
    
    public void filter (BufferedImage bi) {
        // scale factor for the downsampled copy; higher amount gives bigger tiles
        float mos=(1-amount)*0.2f;
        int width=bi.getWidth();
        int height=bi.getHeight();
        // With amount 0.5 the factor is 0.1, so 400×300 shrinks to 40×30 and each tile covers
        // 10×10 pixels. Amount 1 gives 0, which the minimum of 1 turns into a single colour over
        // the whole image.
        int nwidth=(int)(width*mos);
        int nheight=(int)(height*mos);
        if (nwidth<=0) nwidth=1;
        if (nheight<=0) nheight=1;
        BufferedImage temp=ImageUtilities.checkoutImage(nwidth, nheight, BufferedImage.TYPE_INT_ARGB, true);
        Graphics2D g=temp.createGraphics();
        g.drawImage(bi, 0,0,nwidth, nheight, 0,0,width, height, null);
        g.dispose();
        
        g=bi.createGraphics();
        // Clearing first keeps transparent tiles from blending with the old pixels under SrcOver.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0,0,width, height);
        g.setComposite(AlphaComposite.SrcOver);	
        
        g.drawImage(temp, 0, 0, width, height, 0,0, nwidth, nheight, null);
        g.dispose();
        temp.flush();
        // The small copy goes back to the ImageUtilities pool once drawn.
        ImageUtilities.checkinImage(temp);

    }
    
    public Object clone () throws CloneNotSupportedException {
        return new Mosaic(amount);
    }
    
    public String toString () {
		return new StringBuffer("name=")
			.append(getName())
			.append(" amount=")
			.append(amount).toString();
	}
	
    /**
     * A missing or non-numeric amount leaves the current value.
     */
    public void fromString (String string) {
		try {
			Hashtable hash=MiscIO.readTable(string);
			this.amount=Float.parseFloat((String)hash.get("amount"));
		} catch (NumberFormatException | NullPointerException e) { }
	}

}

package com.t4l.raster.filters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Random;

/**
 * Cause the image to get jumbled by randomly shifting around various rectangles
 * of pixels.
 */
public class Jumble
{

    /** The amount of jumble. 0 is no jumble, 1 is 100% jumbled. */
    public static float DEFAULT_AMOUNT = 0.5f;

    /**
     * The offset of the jumbling. 0 is least jumbled, 1 is most jumbled.
     */
    public static float DEFAULT_OFFSET = 0.5f;

    /**
     * Low level filter which applies the operation in this filter to an image
     * passed in
     * 
     * @param bi is the image which the filter is applied to.
     */
    public BufferedImage filter (BufferedImage bi)
    {
        return (filter (bi, DEFAULT_AMOUNT, DEFAULT_OFFSET));
    }

    /**
     * Low level filter which applies the operation in this filter to an image
     * passed in
     * 
     * @param bi is the image which the filter is applied to.
     */
    public BufferedImage filter (BufferedImage bi, float amount)
    {
        return (filter (bi, amount, DEFAULT_OFFSET));
    }

    /**
     * Low level filter which applies the operation in this filter to an image
     * passed in
     * 
     * @param bi is the image which the filter is applied to.
     */
    public BufferedImage filter (BufferedImage bi, float amount, float offset)
    {
        // Block size as a fraction of the image. With amount 0.5 this is 0.1, so a 640-pixel-wide
        // image gets 64-pixel-wide blocks.
        float jsize = amount * 0.2f;
        Random rnd = new Random ();
        
        
        // Get a handle into the backing array of the buffered image.
        int width = bi.getWidth ();
        int height = bi.getHeight ();
        // Requires an image backed by DataBufferInt, otherwise the cast throws ClassCastException.
        // This array is written directly, so bi is modified in place and the same object is
        // returned.
        int [] savePixels = ((DataBufferInt) bi.getRaster ().getDataBuffer ()).getData ();
        // All reads come from this copy, because the backing array is cleared and then overwritten
        // below.
        int [] pixels = new int [savePixels.length];
        System.arraycopy (savePixels, 0, pixels, 0, savePixels.length);
        
        // Compute size of jumbled rectangles.
        int jwidth = (int) (width * jsize);
        int jheight = (int) (height * jsize);
        // Keeps each block at least one pixel so the stepping loops always advance.
        if (jwidth == 0) jwidth = 1;
        if (jheight == 0) jheight = 1;
        // Shift distance is a fraction of the block size. For example, 64 * 0.5 = 32 pixels.
        int offx = (int) (jwidth * offset);
        int offy = (int) (jheight * offset);
        
        // Zero out buffer
        for (int i=0; i<savePixels.length; i++)
        {
            // Pixels not covered by any shifted block stay 0, which is transparent black in an
            // ARGB image.
            savePixels [i] = 0;
        }
        
        // Walk through the image and shift each rectangle by the offset,
        // with a randomly chosen direction.
        for (int y=0; y<height; y+=jheight)
        {
            for (int x=0; x<width; x+=jwidth)
            {
                // The sign flips from the previous block's direction rather than being reset, so
                // each block's direction depends on every earlier draw.
                if (rnd.nextGaussian () > 0.0) offx = -offx;
                if (rnd.nextGaussian () > 0.0) offy = -offy;
                for (int oy=y; oy<y+jheight; oy++)
                {
                    for (int ox=x; ox<x+jwidth; ox++)
                    {
                        int pixel = (oy * width) + ox;
                        // Both ends are checked by column and row, so the part of a block past an
                        // edge is dropped instead of landing on the neighbouring row.
                        int npixel = ((offy+oy) * width) + (offx+ox);
                        if ( (ox < width) && (oy < height) &&
                             (offx+ox >= 0) && (offx+ox < width) && (offy+oy >= 0) && (offy+oy < height))
                        {
                            // Where shifted blocks overlap, the block written later wins.
                            savePixels [npixel] = pixels [pixel];
                        }
                    }
                }
            }
        }
        
        return (bi);
    }

}

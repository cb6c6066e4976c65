package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

/** 
 * Adjusts the shadows, mid-tones and highlights of the image.  
 */
public class Levels extends ImageFilter
{

    /**
     * @return The filter name
     */
    public String getName ()
    {
        return ("fxLevels");
    }

    /** Mode used to indicate the levels is being applied to all channels. */
    public static int MODE_ALL = 0;

    /** Mode used to indicate the levels is being applied to the red channel. */
    public static int MODE_RED = 1;

    /** Mode used to indicate the levels is being applied to the green channel. */
    public static int MODE_GREEN = 2;

    /** Mode used to indicate the levels is being applied to the blue channel. */
    public static int MODE_BLUE = 3;

    /** The default mode to apply the filter. */
    public static int DEFAULT_MODE = 0;

    /** The default low level of the lowest tiepoint. */
    public static float DEFAULT_LOW = 0;

    /** The default middle level of the middle tiepoint. */
    public static float DEFAULT_MID = 0.5f;

    /** The default high level of the highest tiepoint. */
    public static float DEFAULT_HIGH = 1;

    /** The low level of the lowest tiepoint. */
    float low;

    /** The middle level of the middle tiepoint. */
    float mid;

    /** The high level of the highest tiepoint. */
    float high;

    /** The mode to apply the levels. */
    int mode = 0;

    /**
     * Creates a levels structure with the default settings.
     */
    public Levels ()
    {
        this (DEFAULT_MODE, DEFAULT_LOW, DEFAULT_MID, DEFAULT_HIGH);
    }

    /**
     * Creates a levels structure with the indicated mode and tiepoints.
     */
    public Levels (int mode, float low, float mid, float high)
    {
        this.mode = mode;
        this.low = low;
        this.mid = mid;
        this.high = high;
    }

    /** 
     * @return The high level of the highest tiepoint.
     */
    public float getHigh ()
    {
        return (high);
    }

    /** 
     * Sets the high level of the highest tiepoint.
     * @param high The high level of the highest tiepoint.
     */
    public void setHigh (float high)
    {
        this.high = high;
    }

    /** 
     * @return The low level of the lowest tiepoint.
     */
    public float getLow ()
    {
        return (low);
    }

    /** 
     * Sets the low level of the lowest tiepoint.
     * @param low The low level of the lowest tiepoint.
     */
    public void setLow (float low)
    {
        this.low = low;
    }

    /** 
     * @return The middle level of the middle tiepoint.
     */
    public float getMid ()
    {
        return (mid);
    }

    /** 
     * Sets the middle level of the middle tiepoint.
     * @param mid The middle level of the middle tiepoint.
     */
    public void setMid (float mid)
    {
        this.mid = mid;
    }

    /** 
     * @return The mode to apply the levels.
     */
    public int getMode ()
    {
        return (mode);
    }

    /** 
     * Sets the mode that the levels is exectued with. 
     * @param mode The mode that the levels is exectued with. 
     */
    public void setMode (int mode)
    {
        this.mode = mode;
    }

    /**
     * Applies the full filter to the preview only. rect and magnification are ignored, and it
     * always reports true.
     */
    public boolean previewFilter (BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification)
    {
        filter (preview);
        return (true);
    }
    
    
    /**
     * Low level filter which applies the operation in this filter to an image
     * passed in
     * 
     * @param bi is the image which the filter is applied to.
     */
    public void filter (BufferedImage bi)
    {
        
        // ---------------------------------------------------
        // >> First let us compute the input parameters to the
        //    Java lookup filter rescale algorithm.
        // ---------------------------------------------------
        int min = 255 - (int) (high * 255f);
        int max = 255 - (int) (low * 255f);
        // max is the divisor and must not be zero.
        if (max == 0) max = 1;
        int range = (max - min);
        // With the default mid of 0.5 the gain is 1.0, which multiplies by one and leaves values
        // unscaled before the range mapping.
        double gain = mid + 0.5;
        
        // --------------------------------------------------
        // >> Build the lookup spectrum and the identity mapping.
        // --------------------------------------------------
        short spectrum [] = new short [256];
        short nochange [] = new short [256];
        for (int i=0; i<256; i++)
        {
            // Evaluated as min + (cont * range) / max, then truncated to short. With the defaults:
            // every i maps to itself (min 0, range and max 255).
            // Because i is never negative, cont always takes the multclamp branch.
            spectrum [i] = (short) ((min + (float) (cont (i, gain) * range) / max));
            nochange [i] = (short) (i);
        }
        
        // --------------------------------------------------
        // >> Here are the pixel mappings for the three modes.
        // --------------------------------------------------
        short levelFilter [][];
        // LookupOp needs one table per band, or exactly one table for all bands. With alpha
        // present, a fourth identity table keeps alpha unchanged.
        if (bi.getColorModel ().hasAlpha ())
        {
            if (mode == MODE_RED)
            {
                levelFilter = new short [][]
                    {
                            spectrum,
                            nochange,
                            nochange,
                            nochange };
            }
            else if (mode == MODE_GREEN)
            {
                levelFilter = new short [][]
                    {
                            nochange,
                            spectrum,
                            nochange,
                            nochange };
            }
            else if (mode == MODE_BLUE)
            {
                levelFilter = new short [][]
                    {
                            nochange,
                            nochange,
                            spectrum,
                            nochange };
            }
            else
            {
                levelFilter = new short [][]
                    {
                            spectrum,
                            spectrum,
                            spectrum,
                            nochange };
            }
        }
        else
        {
            if (mode == MODE_RED)
            {
                levelFilter = new short [][]
                    {
                            spectrum,
                            nochange,
                            nochange,
                         };
            }
            else if (mode == MODE_GREEN)
            {
                levelFilter = new short [][]
                    {
                            nochange,
                            spectrum,
                            nochange,
                         };
            }
            else if (mode == MODE_BLUE)
            {
                levelFilter = new short [][]
                    {
                            nochange,
                            nochange,
                            spectrum,
                         };
            }
            else
            {
                levelFilter = new short [][]
                    {
                            spectrum,
                            spectrum,
                            spectrum,
                         };
            }
        }
        
        // --------------------------------------------------
        // >> Use the Java lookup op to scale the image.
        // --------------------------------------------------
        LookupTable table = new ShortLookupTable (0, levelFilter);
        LookupOp op = new LookupOp (table, null);
        // The result goes into a pooled ARGB image (RGB when bi has no alpha), replaces bi's pixels
        // so the caller's image changes in place, and the temporary is then returned to the pool.
        BufferedImage destination = ImageUtilities.checkoutImage (bi.getWidth (), bi.getHeight (), bi.getColorModel ().hasAlpha () ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        op.filter (bi, destination);
        Graphics2D g2 = bi.createGraphics ();
        g2.setComposite (AlphaComposite.Src);
        g2.drawImage (destination, 0, 0, null);
        g2.dispose ();
        ImageUtilities.checkinImage (destination);
    }

    /**
     * Multiplies the value by the factor and clamps the result to 255.
     */
    private int multclamp (int in, double factor)
    {
        in = (int) (in * factor);
        // Clamps only the top end. Negative input stays negative.
        return (in > 255 ? 255 : in);
    }

    /**
     * Applies the gain to a value: negative values are divided by it,
     * all others are multiplied and clamped to 255.
     */
    private int cont (int in, double gain)
    {
        // Negative input is divided by the gain and returned unclamped.
        return (in < 0 ? ((int) (in / gain)) : multclamp (in, gain));
    }

    /**
     * Copies mode and the three tiepoints into a new instance.
     */
    public Object clone () throws CloneNotSupportedException
    {
        return (new Levels (mode, low, mid, high));
    }

}

package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.net.URL;
import java.util.Hashtable;

/**
 * Draws seven tinted sprites along the line from the (adjusted) image center through the light
 * position.
 */
public class LensFlare extends ImageFilter
{
    public String getName ()
    {
        return ("fxLensFlare");
    }

    //
    // Here are some defaults for the filter.
    //
    
    /** The default scale. */
    public static float DEFAULT_SCALE = 1.0f;

    /** The default length. */
    public static float DEFAULT_LENGTH = 1.0f;

    /** The default light x position, as a fraction of the image width. */
    public static float DEFAULT_LIGHTX = 0.25f;

    /** The default light y position, as a fraction of the image height. */
    public static float DEFAULT_LIGHTY = 0.25f;

    /** The default tint color of the flare. */
    public static Color DEFAULT_TINT = Color.white;

    //
    // Here are the members for the filter.
    //
    
    /** The scale. */
    float scale;

    /** The length. */
    float length;

    /** The light x position, as a fraction of the image width. */
    float lightX;

    /** The light y position, as a fraction of the image height. */
    float lightY;

    /** The tint color of the flare. */
    Color tint;

    //
    // Here are some members to be used by the filter.
    //
    
    /** The flare image. */
    URL FLARE;

    /** The halo image. */
    URL HALO;

    /** The burst image. */
    URL BURST;

    /** The flare sources. */
    URL [] flareSrc;

    /** Input parameters for the flare. Each flare is placed at this multiple of the light vector away from the center. */
    float [] lengthScale;

    /** Input parameters for the flare. The size of each flare image is scaled by this factor. */
    float [] imageScale;

    public LensFlare ()
    {
        this (DEFAULT_SCALE, DEFAULT_LENGTH, DEFAULT_LIGHTX, DEFAULT_LIGHTY,
            DEFAULT_TINT);
    }
    
    public LensFlare (float scale, float length, float lightX, float lightY,
            Color tint)
    {
        
        // Open up handles to flare, halo, and burst.
        FLARE = LensFlare.class.getResource ("resources/flares/flare.png");
        
        
        HALO = LensFlare.class.getResource ("resources/flares/halo.png");
        
        
        BURST = LensFlare.class.getResource ("resources/flares/burst.png");
        
        // flareSrc, lengthScale and imageScale are parallel arrays of length 7. They must stay in
        // step with flareImages and the loop bound of 7 in filter.
        flareSrc = new URL [] { FLARE, HALO, BURST, HALO, BURST, HALO, BURST };
        
        // Position of each sprite along the light vector: 1 puts it on the light, 0 on the center,
        // and negative values on the opposite side of the center.
        lengthScale = new float [] { 1, 0.5f, 0.33f, 0.125f, -0.5f, -0.25f,
            -0.1818f };
        
        imageScale = new float [] { 1, 0.5f, 0.25f, 1, 0.5f, 0.25f, 0.25f };
        
        this.scale = scale;
        this.length = length;
        this.lightX = lightX;
        this.lightY = lightY;
        this.tint = tint;
    }

    /** Returns the current length of the flare. */
    public float getLength ()
    {
        return (length);
    }

    /** Sets the length of the flare. */
    public void setLength (float length)
    {
        this.length = length;
    }

    /** Returns the light x position of the flare. */
    public float getLightX ()
    {
        return (lightX);
    }

    /** Sets the light x position of the flare. */
    public void setLightX (float lightX)
    {
        this.lightX = lightX;
    }

    /** Returns the light y position of the flare. */
    public float getLightY ()
    {
        return (lightY);
    }

    /** Sets the light y position of the flare. */
    public void setLightY (float lightY)
    {
        this.lightY = lightY;
    }

    /** Returns the scale of the flare. */
    public float getScale ()
    {
        return (scale);
    }

    /** Sets the scale of the flare. */
    public void setScale (float scale)
    {
        this.scale = scale;
    }

    /** Returns the tint color of the flare. */
    public Color getTint ()
    {
        return (tint);
    }

    /** Sets the tint color of the flare. */
    public void setTint (Color tint)
    {
        this.tint = tint;
    }

    /** Draws the lens flare onto an image. */
    public void filter (BufferedImage bi)
    {
        // ---------------------------------------------------------
        // >> Here are all of the images we need to deal with.
        // ---------------------------------------------------------
        int width = bi.getWidth ();
        int height = bi.getHeight ();
        // The sprite edge is half the image width times scale. For example, an 800-pixel-wide
        // image at scale 1 gives 400-pixel sprites.
        int size = (int) (width * 0.5f * scale);
        
        // ---------------------------------------------------------
        // >> Here is the center of the buffered image AND the light
        //    point We want to do our blending around.
        // ---------------------------------------------------------
        Point2D center = new Point2D.Float (0.5f * width, 0.5f * height);
        Point2D light = new Point2D.Float (width * lightX, height * lightY);
        
        // ---------------------------------------------------------
        // >> Now, we create and init all the coloring for each flare.
        // ---------------------------------------------------------
        BufferedImage flareImage = makeFlare (size, tint, FLARE);
        BufferedImage burstImage = makeFlare (size, tint, BURST);
        BufferedImage haloImage = makeFlare (size, tint, HALO);
        BufferedImage [] flareImages =
            {
                    flareImage,
                    haloImage,
                    burstImage,
                    haloImage,
                    burstImage,
                    haloImage,
                    burstImage };
        
        // ---------------------------------------------------------
        // >> Calculate where the image should be translated to.
        // NOTE: 
        //   Center is around (cx,cy)
        //   Light is around (lx,ly)
        // ---------------------------------------------------------
        int cx = (int) center.getX ();
        int cy = (int) center.getY ();
        int lx = (int) light.getX ();
        int ly = (int) light.getY ();
        
        // Vector from the center to the light. With width 800 and lightX 0.25, cx = 400, lx = 200,
        // so vx = -200.
        int vx = -(cx - lx);
        int vy = -(cy - ly);
        
        // Moves the center toward the light by (1 - length). Length 1 leaves it unchanged. Length
        // 0.5 gives cx = 400 + (-200 * 0.5) = 300.
        cx = (int) (vx * (1.0f - length) + cx);
        cy = (int) (vy * (1.0f - length) + cy);
        
        // Recomputed from the moved center, so the sprite with lengthScale 1 still lands on the
        // light itself.
        vx = -(cx - lx);
        vy = -(cy - ly);
        
        // ---------------------------------------------------------
        // >> Now we must draw each of the flares in the
        //    imagelist onto the center of the image with proper
        //    scaling.
        // ---------------------------------------------------------
        Graphics2D g2 = bi.createGraphics ();
        for (int i=0; i< 7; i++)
        {
            // >> We need to get each image dimensions.
            int sw = flareImages [i].getWidth ();
            int sh = flareImages [i].getHeight ();
            
            // >> Compute the scale of the rectangle image to
            int nw = (int) (sw * imageScale [i]);
            int nh = (int) (sh * imageScale [i]);
            
            // >> We also need the image position, we need to
            // offset the image placement from the center of
            // the image by the length of (center-light).
            int nx = (int) (vx * lengthScale [i] - nw * 0.5f + cx);
            int ny = (int) (vy * lengthScale [i] - nh * 0.5f + cy);
            
            // The Graphics2D default composite is SrcOver, so each sprite's alpha blends onto bi
            // rather than replacing its pixels.
            g2.drawImage (flareImages [i], nx, ny, nx + nw, ny + nh, 0, 0, sw,
                sh, null);
        }
        g2.dispose ();
        
        // Each of the three images is checked in once, although halo and burst are drawn several
        // times.
        ImageUtilities.checkinImage (flareImage);
        ImageUtilities.checkinImage (burstImage);
        ImageUtilities.checkinImage (haloImage);
    }

    /** Makes a flare with a certian size and color. */
    private BufferedImage makeFlare (int s, Color tint, URL flare)
    {
        // ----------------------------------
        // >> First, resize the input flare image to (s x s)
        // ----------------------------------
        BufferedImage alp = resizeBufferedImage (ImageUtilities.createBufferedImage (flare), s, s);
        
        // ----------------------------------
        // >> Here is the buffered image we will be modifying.
        // ----------------------------------
        BufferedImage ret = ImageUtilities.checkoutImage (s, s, BufferedImage.TYPE_INT_ARGB, true);
        
        // ------------------------------------------------------
        // >> Let us first paint the color on top of the image.
        // ------------------------------------------------------
        Graphics2D g2 = ret.createGraphics ();
        
        g2.setColor (tint);
        g2.fillRect (0, 0, s, s);
        g2.dispose ();
        
        // ----------------------------------------------------------
        // >> Next, we need to load up the grey-scale image as the
        //    alpha-channel for the image.
        //
        // The lowest byte of each flare pixel becomes the alpha of the tinted pixel.
        //
        // ----------------------------------------------------------
        int [] retPixels = ((DataBufferInt) ret.getRaster ().getDataBuffer ()).getData ();
        int [] alphaPixels = ((DataBufferInt) alp.getRaster ().getDataBuffer ()).getData ();
        // Indexes both arrays in step, which relies on both images being s by s.
        for (int i=0; i<retPixels.length; i++)
        {
            int pixel = retPixels [i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = (pixel >> 0) & 0xff;
            int alpha = (alphaPixels [i] >> 0) & 0xff;
            int rgb = (alpha << 24) | (r << 16) | (g << 8) | (b << 0);
            retPixels [i] = rgb;
        }
        retPixels = null;
        alphaPixels = null;
        
        // ----------------------------------------------------------
        // >> Now we return it.
        // ----------------------------------------------------------
        
        ImageUtilities.checkinImage (alp);
        return (ret);
    }

    /** Scales a BufferedImage to a specific width and height. */
    private BufferedImage resizeBufferedImage (BufferedImage b, int w, int h)
    {
        // ----------------------------------------------------------------
        // >> Create the new buffered image that is being scaled down. 
        // ----------------------------------------------------------------
        BufferedImage resize = ImageUtilities.checkoutImage (w, h, BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g = resize.createGraphics ();
        g.drawImage (b, 0, 0, w, h, 0, 0, b.getWidth (), b.getHeight (), null);
        g.dispose ();
        
        return (resize);
    }

    /**
     * Goes through the constructor, so the resource URLs are resolved again and the tint Color is
     * shared.
     */
    public Object clone () throws CloneNotSupportedException
    {
        return (new LensFlare (scale, length, lightX, lightY, tint));
    }

    public String toString ()
    {
        // fromString reads back only the four floats, so the tint does not survive a round trip
        // through this string.
        return ("name=" + getName () + " scale=" + scale + " length=" + length +
            " lightX=" + lightX + " lightY=" + lightY + " tint=" + tint);
    }

    /**
     * Fields are parsed in order. A missing or malformed value stops parsing at that field: earlier fields
     * keep their new values and later ones keep their old values.
     */
    public void fromString (String string)
    {
        try
        {
            Hashtable hash = MiscIO.readTable (string);
            scale = Float.parseFloat ( (String) hash.get ("scale"));
            length = Float.parseFloat ( (String) hash.get ("length"));
            lightX = Float.parseFloat ( (String) hash.get ("lightX"));
            lightY = Float.parseFloat ( (String) hash.get ("lightY"));
        }
        catch (NumberFormatException | NullPointerException e)
        {
        }
    }

}

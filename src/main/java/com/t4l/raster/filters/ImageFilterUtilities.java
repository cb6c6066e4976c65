/*
 * Turns string keys into ImageFilter instances and caches one instance per key, so repeated
 * requests share the same object. getImageFilter(key) checks the cache, and on a miss calls
 * buildFilter, which first passes the key through convert_webblender_key and then picks the
 * concrete filter class. The three-argument getImageFilter then applies a settings string to that
 * shared instance and, for MergeImage, loads an image named by the settings from a caller-supplied
 * resource table. getLocalizedName maps a key to display text from the bundled resource strings.
 */
package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.util.Strings;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class ImageFilterUtilities
{
    
    /**
     * Loaded once when the class initializes; if the bundle cannot be found,
     * ResourceBundle.getBundle throws MissingResourceException and the class fails to initialize.
     */
    public static final Strings strings = new Strings(ResourceBundle.getBundle("com/t4l/raster/filters/resources/filters"));
    
    
    //
    // Keys for filters which implement ImageFilter.
    //
    
    // Artistic Filters
    public static final String fxColoredPencil      = "fxColoredPencil";
    public static final String fxGraphicPen         = "fxGraphicPen";
    public static final String fxMosaic             = "fxMosaic";
    public static final String fxOilPaint           = "fxOilPaint";
    public static final String fxPastels            = "fxPastels";
    public static final String fxStainedGlass       = "fxStainedGlass";
    public static final String fxStipple            = "fxStipple";
    public static final String fxWaterColor         = "fxWaterColor";
    
    // Distortion Filters
    public static final String fxCool3D             = "fxCool3D";
    public static final String fxCoolEdge           = "fxCoolEdge";
    public static final String fxExplode            = "fxExplode";
    public static final String fxJumble             = "fxJumble";
    public static final String fxPageCurl           = "fxPageCurl";
    public static final String fxPinch              = "fxPinch";
    public static final String fxRipple             = "fxRipple";
    public static final String fxScatter            = "fxScatter";
    public static final String fxSwirl              = "fxSwirl";
    
    // Enhance Filters
    public static final String fxAutoEnhance        = "fxAutoEnhance";
    public static final String fxBrightness         = "fxBrightness";
    public static final String fxHSL                = "fxHSL";
    public static final String fxHSB                = "fxHSB";
    public static final String fxLevels             = "fxLevels";
    public static final String fxRemoveNoise        = "fxRemoveNoise";
    public static final String fxSharpen            = "fxSharpen";
    public static final String fxSoften             = "fxSoften";
    
    // Stylize Filters
    public static final String fxBlur               = "fxBlur";
    public static final String fxDuotone            = "fxDuotone";
    public static final String fxGrayscale          = "fxGrayscale";
    public static final String fxLensFlare          = "fxLensFlare";
    public static final String fxMotionBlur         = "fxMotionBlur";
    public static final String fxNegative           = "fxNegative";
    public static final String fxRedEyeReduction    = "fxRedEyeReduction";
    public static final String fxSepia              = "fxSepia";
    public static final String fxSolarize           = "fxSolarize";
    
    // Texture Filters
    public static final String fxBlockPrint         = "fxBlockPrint";
    public static final String fxEdge               = "fxEdge";
    public static final String fxEmboss             = "fxEmboss";
    public static final String fxNoise              = "fxNoise";
    public static final String fxSeamless           = "fxSeamless";
    public static final String fxTexture            = "fxTexture";
    public static final String fxThreshold          = "fxThreshold";
    
    // Special Filters
    public static final String fxMergeImage         = "fxMergeImage";
    public static final String fxOpacity            = "fxOpacity";
        
        
    
    /**
     * Cache from the key exactly as callers passed it to the built filter; entries are never
     * removed, so "hsl" and "fxHSL" get separate instances even though both build HSLAdjust.
     */
    static Hashtable filters = new Hashtable();
    
    /**
     * Returns the cached filter for the key, building and storing it on first use. Because a
     * Hashtable rejects null keys, a null key throws NullPointerException here before buildFilter
     * is reached.
     */
    public static ImageFilter getImageFilter (String key)
    {
        if (filters.get (key) != null)
        {
            return ((ImageFilter) filters.get (key));
        }

        // buildFilter throws for an unknown key, so nothing is stored for it and the next request
        // with that key throws again.
        ImageFilter built = buildFilter (key);
        filters.put (key, built);
        return built;
    }
    
    /**
     * Settings are applied to the shared cached instance, so they stay in effect for every later
     * caller of the same key until overwritten. Settings are applied before the MergeImage
     * resource is loaded, and the returned object is that same cached filter.
     */
    public static ImageFilter getImageFilter(String name, String settings, Hashtable resources)
    {
       ImageFilter f = getImageFilter(name);
        if (f == null)
        {
            throw new RuntimeException ("Unable to create and image filter: " + name);
        }
        if (settings != null)
        {
            // fromString mutates the filter in place; a null settings string leaves its current
            // values untouched.
            f.fromString(settings);
        }
        // The settings string is read a second time as a table, this time for its "resource"
        // entry, which names the object to look up in resources. Without a resource table this
        // step is skipped and the MergeImage keeps whatever image it already had.
        if (f instanceof MergeImage && resources != null)
        { 
            Hashtable hash = MiscIO.readTable(settings);
            String resourceName = (String) hash.get ("resource");
            Object resource = resources.get(resourceName);
            if (resource instanceof File)
            { 
                ((MergeImage) f).setImage(ImageUtilities.createBufferedImage ((File)resource));
            }
            else if (resource instanceof URL)
            {
                ((MergeImage) f).setImage (ImageUtilities.createBufferedImage ((URL)resource));
            }
            else
            {
                // Reached when the lookup yields neither a File nor a URL, including when the name
                // has no entry; only a message is printed and the filter is returned without a new
                // image.
                System.err.println ("Unable to load up the file for MergeImage filter resourceName=" +
                                    resourceName + " obj=" + resource);
            }
        }
        return f;
    }    
    
    
    /**
     * Always creates a fresh instance and does not touch the cache. The key is first normalized,
     * so for example "brightness_contrast" becomes fxBrightness and yields a BrightnessContrast.
     */
    public static ImageFilter buildFilter (String key)
    {
        key = convert_webblender_key (key);
        // Only a null input stays null after conversion, since every other name is mapped or
        // returned unchanged.
        if (key == null)
        {
            throw new IllegalArgumentException ("Asked to create null filter key.");
        }
        else if (key.equals (fxBlockPrint))
        {
            return (new BlockPrint ());
        }
        else if (key.equals (fxBlur))
        {
            return (new Blur ());
        }
        else if (key.equals (fxBrightness))
        {
            return (new BrightnessContrast ());
        }
        else if (key.equals (fxColoredPencil))
        {
            return (new ColoredPencil ());
        }
        else if (key.equals (fxCoolEdge))
        {
            return (new CoolEdge ());
        }
        else if (key.equals (fxDuotone))
        {
            return (new DuoTone ());
        }
        else if (key.equals (fxEmboss))
        {
            return (new Emboss ());
        }
        else if (key.equals (fxEdge))
        {
            return (new Edge ());
        }
        else if (key.equals (fxExplode))
        {
            // fxExplode and fxPinch both build FishEye, passing the key string as its constructor
            // argument.
            return (new FishEye ("fxExplode"));
        }
        else if (key.equals (fxGraphicPen))
        {
            return (new GraphicPen ());
        }
        else if (key.equals (fxGrayscale))
        {
            return (new GrayScale ());
        }
        else if (key.equals (fxHSB))
        {
            return (new HSBAdjust ());
        }
        else if (key.equals (fxHSL))
        {
            return (new HSLAdjust ());
        }
        else if (key.equals (fxLensFlare))
        {
            return (new LensFlare ());
        }
        else if (key.equals (fxLevels))
        {
            return (new Levels ());
        }
        else if (key.equals (fxOpacity))
        {
            return (new Opacity ());
        }
        else if (key.equals (fxNegative))
        {
            return (new Negative ());
        }
        else if (key.equals (fxMergeImage))
        {
            return (new MergeImage ());            
        }
        else if (key.equals (fxMosaic))
        {
            return (new Mosaic ());
        }
        else if (key.equals (fxMotionBlur))
        {
            return (new MotionBlur ());
        }
        else if (key.equals (fxNoise))
        {
            return (new Noise ());
        }
        else if (key.equals (fxOilPaint))
        {
            return (new OilPaint ());
        }
        else if (key.equals (fxPageCurl))
        {
            return (new PageCurl ());
        }
        else if (key.equals (fxPastels))
        {
            return (new Pastel ());
        }
        else if (key.equals (fxPinch))
        {
            return (new FishEye ("fxPinch"));
        }
        else if (key.equals (fxRedEyeReduction))
        {
            return (new RedEyeReduction ());
        }
        else if (key.equals (fxRemoveNoise))
        {
            return (new RemoveNoise ());
        }
        else if (key.equals (fxRipple))
        {
            return (new Ripple ());
        }
        else if (key.equals (fxScatter))
        {
            return (new Scatter ());
        }
        else if (key.equals (fxSeamless))
        {
            return (new Seamless ());
        }
        else if (key.equals (fxSepia))
        {
            return (new Sepia ());
        }
        else if (key.equals (fxSharpen))
        {
            return (new Sharpen ());
        }
        else if (key.equals (fxSoften))
        {
            return (new Soften ());
        }
        else if (key.equals (fxSolarize))
        {
            return (new Solarize ());
        }
        else if (key.equals (fxStainedGlass))
        {
            return (new StainedGlass ());
        }
        else if (key.equals (fxStipple))
        {
            return (new Stipple ());
        }
        else if (key.equals (fxSwirl))
        {
            return (new Swirl ());
        }
        
        //
        // Texture filter.
        //
        else if (key.equals (fxTexture))
        {
            return (new Texture ());
        }
        
        else if (key.equals (fxThreshold))
        {
            return (new Threshold ());
        }
        
        else if (key.equals (fxWaterColor))
        {
            return (new WaterColor ());
        }
        
        else
        {
            // Any key not matched above, after conversion, ends here, so callers get an exception
            // rather than null.
            throw new IllegalArgumentException ("Asked to create unknown filter: " + key);
        }
    }
    
    /**
     * Falls back to the key with an asterisk appended when the lookup gives null, so an unlisted
     * "fxFoo" displays as "fxFoo*".
     */
    public static String getLocalizedName (String name)
    {
        String ret = strings.get (name);
        if (ret == null)
        {
            ret = name + "*";
        }
        return (ret);
    }
    
    /**
     * Maps six short lower-case names to their fx keys and returns every other name unchanged, so
     * fx keys and unknown names pass straight through to buildFilter.
     */
    static String convert_webblender_key (String name)
    {
        if (name == null)
        {
            return (null);
        }
        else if (name.equals ("brightness_contrast"))
        {
            return (fxBrightness);
        }
        else if (name.equals ("opacity"))
        {
            return (fxOpacity);
        }
        else if (name.equals ("merge_image"))
        {
            return (fxMergeImage);
        }
        else if (name.equals ("negative"))
        {
            return (fxNegative);
        }
        else if (name.equals ("hsl"))
        {
            return (fxHSL);            
        }
        else if (name.equals ("hsb"))
        {
            return (fxHSB);            
        }
        else
        {
            return (name);
        }
    }
    

}

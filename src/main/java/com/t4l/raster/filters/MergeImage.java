/*
 * Overlays one stored picture onto a target image at a chosen opacity. The picture is kept as a
 * file. The constructors and setImage write it to a temp file through cache. setFile either points
 * at an existing readable image or renders another format into a temp file. filter, getImage and
 * clone read the file back with MiscAWT.uncache on every call, and filter does nothing until a
 * file is set.
 */
package com.t4l.raster.filters;

import com.t4l.awt.MiscAWT;
import com.t4l.image.ImageUtilities;
import com.t4l.io.FileManager;
import com.t4l.io.MiscIO;
import com.t4l.visual.VisualMember;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class MergeImage extends ImageFilter {
    static float DEFAULT_ALPHA=1;
    
    /**
     * Source of the overlay; null means there is no overlay. It is either a temp file written by
     * cache or a file passed to setFile, which is used in place and not copied.
     */
    File file; 
    float alpha;
    
    public MergeImage () {
        this(null, DEFAULT_ALPHA);
    }
    
    public MergeImage (BufferedImage src) {
        this(src, DEFAULT_ALPHA);
    }
    
    public MergeImage (BufferedImage src, float alpha) {
    	this.alpha=alpha;
    	// A null source leaves file null, so filter returns at once.
    	if (src!=null) cache(src);
    	else this.file=null;
    }
    
    String name=null;
    public String getName () { return (name!=null)?name:"fxMergeImage";}
    public void setName (String name) {this.name=name;}
    public float getAlpha () { return alpha;}
    public void setAlpha (float alpha) {this.alpha=alpha;}
    public File getFile() {return file;}
    public void setFile (File file) {
    	String type=MiscIO.getFileType(file, true);
    	// Readable types are used in place. A path of a supported type that is not a readable
    	// regular file is ignored without error and leaves file as it was.
    	if (ImageUtilities.supportsReadingFileType(type)) {
    		if (file.isFile() && file.canRead()) {
    			this.file=file;
    		}
    	} else { // try converting it to a bufferedImage
    		// Other formats are rendered to an image and cached. Any failure, including an
    		// unrecognised format, is printed and leaves file as it was.
    		try {
    			VisualMember members[]=VisualMember.createVisualMember(file); 
    			BufferedImage image=MiscAWT.paint(members, null, false, false);
    			if (image==null) throw new IllegalArgumentException("Unknown file format");
				setImage(image);
    		} catch (Exception e) { e.printStackTrace(); }
    	}
    }

    public void filter (BufferedImage bi) {
    	if (file==null) return;
        BufferedImage image=null;
        // A read failure becomes an unchecked IllegalStateException, while a null result just
        // skips drawing.
        try {
            image=MiscAWT.uncache(null, file, null);
        } catch (Exception e) { throw new IllegalStateException("Could not read the stored image "+file, e); }
        if (image!=null) {
        	// The target is cleared to transparent first, so the result is only the stored image
        	// stretched to bi's size at opacity alpha. With alpha 0.5, an opaque stored pixel ends
        	// up half-transparent rather than blended with the old content.
        	Graphics2D g=bi.createGraphics();
        	g.setComposite(AlphaComposite.Clear);
        	g.fillRect (0,0,bi.getWidth(), bi.getHeight());
        	g.setComposite(AlphaComposite.SrcOver);        
        	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        	g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        	g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
        	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        	g.drawImage(image, 0, 0,bi.getWidth(), bi.getHeight(), null);
        	g.dispose();
        	image.flush();
        }
    }
    
    public Object clone () throws CloneNotSupportedException {
        BufferedImage image=null;
        if (file!=null) try {
            image=MiscAWT.uncache(null, file, null);
        } catch (IOException e) { throw new CloneNotSupportedException("Could not read the stored image "+file+": "+e); }
        // Passing the reloaded image through the constructor writes a new temp file, so the clone
        // does not share this filter's file; alpha and name are carried over.
        MergeImage clone=new MergeImage(image, alpha);
        clone.setName(name);
        return clone;
    }
    
    private void cache (BufferedImage image) {
    	try {
            // Exceptions are swallowed here; file changes only once the image is written.
            File f=FileManager.createTempFile(null, "img", "img", true);
			MiscAWT.cache(image, f);
			file=f;
		} catch (Exception e) { }
    }
    
    public void setImage (BufferedImage image) {
    	cache(image);
    }
    
    /**
     * Returns a fresh image read from the file on each call, or null when no file is set or
     * reading fails.
     */
    public BufferedImage getImage () {
    	if (file==null) return null;
    	try {
			return MiscAWT.uncache(null, file, null);
		} catch (IOException e) { return null; }
    }
    
    /**
     * With no file and default settings this gives name="fxMergeImage" resource="" opacity=1.0.
     */
    public String toString () {
		return new StringBuffer ("name=\"")
		.append(getName())
		.append("\" resource=\"")
		.append(getFile()==null?"":getFile().getAbsolutePath())
		.append("\" opacity=")
		.append(getAlpha()).toString();
	}
	
    /**
     * Only opacity is restored; name and resource are ignored. A missing or non-numeric value
     * leaves alpha unchanged.
     */
    public void fromString (String string) {
		try {
			Hashtable hash=MiscIO.readTable(string);
			this.alpha=Float.parseFloat((String)hash.get("opacity"));
		} catch (NumberFormatException | NullPointerException e) { }
	}

}

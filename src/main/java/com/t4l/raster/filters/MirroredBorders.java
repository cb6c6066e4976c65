/*
 * Pads an image by mirroring its edges outward, so that later processing near the edges has
 * neighbouring pixels to read. filter returns a new image with size extra pixels on every side and
 * remembers size in s. returnCropped uses that s to cut the original area back out, so it must
 * follow the filter call that produced its input.
 */
package com.t4l.raster.filters;

import com.t4l.image.ImageUtilities;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/*
 * Surrounds an image with mirrored copies of its own border pixels, so that
 * the original image becomes the center of a larger image. The width of the
 * mirrored border is passed to filter().
 */
public class MirroredBorders {
    private static final Component sComponent = new Component() { };
    /**
     * Border width from the last filter call, read by returnCropped.
     */
    int s=0;
    
    public BufferedImage filter(BufferedImage src, int size) {
        // Copying src into an ARGB image first means every sub-image below reads the same pixel
        // layout whatever src's type is.
        BufferedImage bi=ImageUtilities.checkoutImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB, true);
        Graphics2D g=bi.createGraphics();
        g.drawImage(src, 0,0,null);
        g.dispose();
        
        s=size;
        // For a 100×80 source and size 10, the result is 120×100 with the source drawn at (10,10).
        // The getSubimage calls throw if size exceeds the source width or height.
        int width=bi.getWidth()+s*2;
        int height=bi.getHeight()+s*2;
        BufferedImage temp=ImageUtilities.checkoutImage(width, height, BufferedImage.TYPE_INT_ARGB);        
	    Graphics2D g2d=temp.createGraphics();
        g2d.drawImage(bi, s, s, null);

        // Each corner is the matching size×size corner of the source flipped both ways, so it
        // mirrors through the corner point.
        BufferedImage part=bi.getSubimage(0, 0, s, s);
        part=flip(part, true);
        part=flip(part, false);
        g2d.drawImage(part, 0, 0, null);

        part=bi.getSubimage(bi.getWidth()-s, 0, s, s);
        part=flip(part, true);
        part=flip(part, false);
        g2d.drawImage(part, width-s, 0, null);

        part=bi.getSubimage(0, bi.getHeight()-s, s, s);
        part=flip(part, true);
        part=flip(part, false);
        g2d.drawImage(part, 0, height-s, null);

        part=bi.getSubimage(bi.getWidth()-s, bi.getHeight()-s, s, s);
        part=flip(part, true);
        part=flip(part, false);
        g2d.drawImage(part, width-s, height-s, null);

        // Side strips are flipped only across the edge they touch: left and right columns
        // horizontally, top and bottom rows vertically. In the 100×80 example, the right strip
        // taken from x 90..99 lands at x 110..119.
        part=bi.getSubimage(0, 0, s, bi.getHeight());
        part=flip(part, true);
        g2d.drawImage(part, 0, s, null);

        part=bi.getSubimage(bi.getWidth()-s, 0, s, bi.getHeight());
        part=flip(part, true);
        g2d.drawImage(part, width-s, s, null);

        part=bi.getSubimage(0, 0, bi.getWidth(), s);
        part=flip(part, false);
        g2d.drawImage(part, s, 0, null);

        part=bi.getSubimage(0, bi.getHeight()-s, bi.getWidth(), s);
        part=flip(part, false);
        g2d.drawImage(part, s, height-s, null);
        
        g2d.dispose();
        ImageUtilities.checkinImage(bi);
        temp.getData();
        return temp;
    }

    /**
     * Inverse of filter for the same s: removes s pixels from each side.
     */
    public BufferedImage returnCropped(BufferedImage bi) {
        return bi.getSubimage(s, s, bi.getWidth()-2*s, bi.getHeight()-2*s);
    }

    public BufferedImage flip(BufferedImage bi, boolean horizontal) {
        // Scaling by -1 and then translating by the width maps x to width−x, so the flipped copy
        // stays inside the original bounds rather than at negative coordinates.
        AffineTransform transform=AffineTransform.getScaleInstance(-1,1);
        if (horizontal) transform.translate(-bi.getWidth(),0);
        else {
            transform=AffineTransform.getScaleInstance(1.0,-1);
            transform.translate(0,-bi.getHeight());
        }
        AffineTransformOp atop=new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return atop.filter(bi,null);
    }
}

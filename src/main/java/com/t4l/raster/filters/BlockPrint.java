/*
 * Turns an image into two flat colors with no intermediate shades. It blurs the image with a
 * Gaussian kernel of radius 5, then sets each pixel to the foreground color if its intensity is
 * above 255 × amount and to the background color otherwise. The result is drawn back over the
 * input.
 */
package com.t4l.raster.filters;

import com.sun.glf.goodies.CompositeOp;
import com.sun.glf.goodies.GaussianKernel;
import com.t4l.Closet;
import com.t4l.image.ImageUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

/**
 * A filter that produces a two-color image, using the foreground and background colors, with no intermediate shades.
 */
public class BlockPrint extends ImageFilter {

	/**
	 * Public and non-final, so changing these affects later no-argument constructions.
	 */
	public static float DEFAULT_AMOUNT = 0.5f;
	public static Color DEFAULT_FGCOLOR = Color.white;
	public static Color DEFAULT_BGCOLOR = Color.black;

	float amount;
	Color fgcolor;
	Color bgcolor;

	public String getName() {
		return "fxBlockPrint";
	}

	public BlockPrint() {
		this( DEFAULT_AMOUNT, DEFAULT_FGCOLOR, DEFAULT_BGCOLOR );
	}

	public BlockPrint( float amount, Color fgcolor, Color bgcolor ) {
		this.amount = amount;
		this.fgcolor = fgcolor;
		this.bgcolor = bgcolor;
	}

	public void setAmount( float amount ) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	public Color getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor( Color bgcolor ) {
		this.bgcolor = bgcolor;
	}

	public Color getFgcolor() {
		return fgcolor;
	}

	public void setFgcolor( Color fgcolor ) {
		this.fgcolor = fgcolor;
	}

	public void filter( BufferedImage bi ) {
		int width = bi.getWidth();
		int height = bi.getHeight();

		// Allocate a Kernel
		GaussianKernel kernel = new GaussianKernel( 5 );

		Kernel[] seperatedKernels =
			kernel.separateKernel();
		ConvolveOp horizontalOp =
			new ConvolveOp(
				seperatedKernels[0] );
		ConvolveOp verticalOp =
			new ConvolveOp(
				seperatedKernels[1] );

		CompositeOp convolve = new CompositeOp( horizontalOp, verticalOp );
		BufferedImage temp =
			ImageUtilities.checkoutImage(
				width,
				height,
				BufferedImage.TYPE_INT_ARGB );

		// Filter the image to put it back into the 'temp' image
		temp = convolve.filter( bi, temp );

		WritableRaster raster = temp.getRaster();

		int arraySize = width * height;
		// The pixel array comes from Closet and goes back through putIntArray once the raster has
		// been written.
		int[] savePixels = Closet.getIntArray( arraySize );
		raster.getDataElements( 0, 0, width, height, savePixels );


		// With amount 0.5, thresh is 127, so pixels with intensity 128 or more take the foreground
		// color.
		int thresh = (int) ( 255f * amount );
		int fore = fgcolor.getRGB();
		int back = bgcolor.getRGB();

		for ( int i = 0; i < savePixels.length; i++ ) {

			if ( PixelUtils.getIntensity( savePixels[i] ) > thresh ) {
				savePixels[i] = fore;
			}
			else {
				savePixels[i] = back;
			}
		}

		// Writes the two-color pixels into temp's raster; bi itself changes only when temp is
		// drawn onto it below.
		raster.setDataElements( 0, 0, bi.getWidth(), bi.getHeight(), savePixels );


		Graphics2D g2 = bi.createGraphics();
		g2.drawImage( temp, 0, 0, null );
		g2.dispose();


		Closet.putIntArray( savePixels );
		ImageUtilities.checkinImage( temp );
	}

	public Object clone() throws CloneNotSupportedException {

		return new BlockPrint( amount, fgcolor, bgcolor );
	}

	/**
	 * Ignores rect and the magnification, filters the preview image in place and always returns
	 * true.
	 */
	public boolean previewFilter( BufferedImage bi, BufferedImage preview, Rectangle2D rect, double maginification ) {
		filter( preview );
		return true;
	}

}

/*
 * Gives the opaque areas of an image a beveled, lit look and paints the result back over the same
 * image. filter builds an ElevationMap from the image's alpha using eMap, which uses scaledBlur to
 * blur at reduced size. It then lights that map with one DirectionalLight through a LightOp and
 * draws the lit image over the input. The amount, height, angle and quality fields are read only
 * at filter time, so setters take effect on the next call. fudgedBlur, splitBlur and
 * splitBlurKernel are alternative blurs with the same image-in, image-out shape.
 */
package com.t4l.raster.filters;

import com.sun.glf.goodies.CompositeOp;
import com.sun.glf.goodies.DirectionalLight;
import com.sun.glf.goodies.ElevationMap;
import com.sun.glf.goodies.GaussianKernel;
import com.sun.glf.goodies.LightOp;
import com.sun.glf.goodies.LitSurface;
import com.sun.glf.goodies.LitSurfaceType;
import com.t4l.image.ImageUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBufferInt;
import java.awt.image.Kernel;

/**
 *  A filter that gives the opaque parts of an image a beveled look.
 *  Alpha is used to build an elevation map, which is then lit by a
 *  directional light.
 */
public class Bevel extends ImageFilter {

	/**
	 * Blur radius in pixels; filter truncates it to an int, so 3.7 gives a radius of 3.
	 */
	float amount;
	/**
	 * Elevation scale; it is truncated to an int before it goes to ElevationMap.
	 */
	float height;
	/**
	 * Light angle in radians; filter subtracts 1.5π from it before building the light direction.
	 */
	float angle;
	/**
	 * Downscale factor for the blur; scaledBlur multiplies image sizes and radius by it.
	 */
	float quality;

	public String getName() {
		return "Bevel";
	}

	/**
	 *  Construct a Bevel filter.
	 */
	public Bevel( float amount, float height, float angle, float quality ) {
		this.amount = amount;
		this.height = height;
		this.angle = angle;
		this.quality = quality;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}


	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	   * Applies the bevel to the given image in place.
	   * @param bi The image to filter.
	   */
	public void filter( BufferedImage bi ) {

		int blurRadius = (int) amount;
		int heightScale = (int) height;

		// Rotates the angle by -1.5π. For example, an angle of 0 gives cos ≈ 0 and sin = 1, so the
		// light direction is (0, 1, 1).
		double lightangle = angle - (1.5 * Math.PI);
		int lightIntensity = 2;
		double[] lightDirection = {
			Math.cos(lightangle),
			Math.sin(lightangle),
			1.0 };
		DirectionalLight dl = new DirectionalLight( lightDirection, lightIntensity, Color.white );
		// whiteIsHigh is true, so the opaque interior, which is brightest after blurring, becomes
		// the raised part of the surface.
		ElevationMap map = eMap( bi, blurRadius, true, heightScale, quality );

		LitSurfaceType surfaceType = LitSurfaceType.NORMAL;
		LitSurface litSurface = new LitSurface( 0, surfaceType, map );
		litSurface.addLight( dl );

		LightOp lightOp = new LightOp( litSurface );
		// With null as the destination argument, the lit result comes back as a separate image,
		// which is then drawn over bi with the default composite.
		BufferedImage lit = lightOp.filter( bi, null );


		Graphics2D g = bi.createGraphics();
		g.drawImage( lit, 0, 0, null );
		g.dispose();

	}

	private ElevationMap eMap(
		BufferedImage source,
		int blurRadius,
		boolean whiteIsHigh,
		int heightScale,
		float quality ) {

		// remove any color from the source image.
		BufferedImage bi =
			new BufferedImage(
				source.getWidth(),
				source.getHeight(),
				BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = bi.createGraphics();
		g2.drawImage( source, 0, 0, null );
		g2.dispose();

		// Only a TYPE_INT_ARGB image is backed by a DataBufferInt, which is why bi was created
		// with that type before this cast.
		int pixels[] = ( (DataBufferInt) bi.getRaster().getDataBuffer() ).getData();
		for ( int i = 0; i < pixels.length; i++ ) {
			int pixel = pixels[i];
			int alpha = (pixel >> 24) & 0xff;
			// Any nonzero alpha counts as fully inside the shape, so a pixel with alpha 1 becomes
			// opaque white and only alpha 0 becomes transparent.
			if ( alpha > 0 ) {
				pixels[i] = 0xffffffff;
			}
			else {
				pixels[i] = 0;
			}
		}

		// Add a gaussian blur, and then clip the original
		// image from the blur.

		int boundswidth = bi.getWidth() + 2 * blurRadius;
		// The canvas gets a blurRadius border on every side, so the blur near the image edges
		// reads black border pixels rather than being cut off. A 100x80 image with radius 4 gives
		// a 108x88 canvas.
		int boundsheight = bi.getHeight() + 2 * blurRadius;
		BufferedImage graphic =
			new BufferedImage( boundswidth, boundsheight, BufferedImage.TYPE_INT_ARGB );

		/**
		 *  color doesn't really matter, we're only after the
		 *  alpha channel.
		 */
		Graphics2D g2d = graphic.createGraphics();
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2d.setPaint( Color.black );
		g2d.fillRect( 0, 0, boundswidth, boundsheight );
		g2d.drawImage( bi, blurRadius, blurRadius, null );
		g2d.dispose();

		BufferedImage texture = scaledBlur( graphic, blurRadius, quality );

		g2d = graphic.createGraphics();
		// Clears the canvas so it can be reused as the destination for the masked blur.
		g2d.setComposite( AlphaComposite.Clear );
		g2d.fillRect( 0, 0, boundswidth, boundsheight );
		g2d.setPaint( Color.white );
		g2d.setComposite( AlphaComposite.SrcOver );
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2d.drawImage( bi, blurRadius, blurRadius, null );
		g2d.setTransform( new AffineTransform() );
		// SrcIn keeps the blurred texture only where the shape mask was just drawn, so the
		// gradient stays inside the shape.
		g2d.setComposite( AlphaComposite.SrcIn );
		g2d.drawImage( texture, 0, 0, null );
		// DstOver paints black only behind what is already there, which fills everything outside
		// the shape with black.
		g2d.setComposite( AlphaComposite.DstOver );
		g2d.setPaint( Color.black );
		g2d.fillRect( 0, 0, boundswidth, boundsheight );
		g2d.dispose();

		// Crops the padding back off, so the map has exactly the source image's size.
		ElevationMap map =
			new ElevationMap(
				graphic.getSubimage(
					blurRadius,
					blurRadius,
					boundswidth - (2 * blurRadius),
					boundsheight - (2 * blurRadius)),
				whiteIsHigh,
				heightScale );

		return map;
	}

	private BufferedImage scaledBlur(
		BufferedImage source,
		int blurRadius,
		float scale ) {
		int width = source.getWidth();
		int height = source.getHeight();

		// Sizes and radius are truncated. A width of 101 with a scale of 0.5 gives 50, and a
		// radius of 5 gives 2.
		int swidth = (int) (width * scale);
		int sheight = (int) (height * scale);
		int sblurRadius = (int) (blurRadius * scale);


		BufferedImage scaled =
			ImageUtilities.checkoutImage( swidth, sheight, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = scaled.createGraphics();
		g2.drawImage( source, 0, 0, swidth, sheight, null );
		g2.dispose();

		GaussianKernel kernel = new GaussianKernel( sblurRadius );

		Kernel[] seperatedKernels =
			kernel.separateKernel();
		ConvolveOp horizontalOp =
			new ConvolveOp(
				seperatedKernels[0] );
		ConvolveOp verticalOp =
			new ConvolveOp(
				seperatedKernels[1] );

		CompositeOp convolve = new CompositeOp( horizontalOp, verticalOp );
		// Blurring the smaller image keeps the kernel and pixel count small; the result is
		// stretched back up below.
		BufferedImage texture = convolve.filter( scaled, null );

		BufferedImage resized =
			ImageUtilities.checkoutImage(
				width,
				height,
				BufferedImage.TYPE_INT_ARGB );
		g2 = resized.createGraphics();
		// Scales the whole blurred texture, from (0,0) to (swidth,sheight), back to the original
		// width and height.
		g2.drawImage(
			texture,
			0,
			0,
			width,
			height,
			0,
			0,
			swidth,
			sheight,
			null );
		g2.dispose();
		// The intermediate images go back through checkinImage once resized is drawn; resized
		// itself is returned to the caller.
		ImageUtilities.checkinImage( scaled );
		ImageUtilities.checkinImage( texture );

		return resized;
	}

	private BufferedImage fudgedBlur( BufferedImage source, int blurRadius ) {

		BufferedImage texture =
			ImageUtilities.checkoutImage(
				source.getWidth(),
				source.getHeight(),
				BufferedImage.TYPE_INT_ARGB );

		Graphics2D g2 = texture.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		g2.drawImage( source, 0, 0, null );
		float alpha = 0.1f;
		// Each of the copies below is drawn at 10% opacity over an opaque first copy.
		AlphaComposite myAlpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha );
		g2.setComposite( myAlpha );
		float steps = 1000;
		float PI2 = (float) Math.PI * 2f;
		float cRadius = blurRadius;

		for ( int i = 0; i < steps; i++ ) {
			float angle = PI2 * ( i / steps );
			// Offsets trace a circle of radius blurRadius in 1000 steps and are truncated to whole
			// pixels.
			int x = (int) ( cRadius * Math.sin( angle ) );
			int y = (int) ( cRadius * Math.cos( angle ) );
			g2.drawImage( source, x, y, null );
		}
		g2.dispose();

		return texture;
	}

	private BufferedImage splitBlur( BufferedImage source, int blurRadius ) {

		// Half the radius on each side. A radius of 5 gives amt = 2.5, so i runs from -2 to 2,
		// which is 5 taps. A radius of 0 runs no taps and leaves the image unchanged.
		float amt = ( blurRadius * 0.5f );
		BufferedImage bi =
			ImageUtilities.checkoutImage(
				source.getWidth(),
				source.getHeight(),
				BufferedImage.TYPE_INT_ARGB );
		int width = bi.getWidth();
		int height = bi.getHeight();

		Graphics2D g2 = bi.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		g2.drawImage( source, 0, 0, width, height, null );
		g2.dispose();


		int[] savePixels =
			( (DataBufferInt) bi.getRaster().getDataBuffer() ).getData();
		int[] pixels = new int[savePixels.length];
		// The horizontal pass reads savePixels and writes into this copy, so each average uses
		// only unblurred neighbours.
		System.arraycopy( savePixels, 0, pixels, 0, savePixels.length );

		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {

				int b = 0;
				int g = 0;
				int r = 0;
				int a = 0;
				int count = 0;

				for ( int i = -(int) amt; i < amt; i++ ) {

					int nx = x + i;
					int ny = y;

					// Taps past the border are skipped and count is not increased, so edge pixels
					// average over fewer samples instead of darkening.
					if ( nx >= 0 && nx < width && ny >= 0 && ny < height ) {

						int pixel = savePixels[( ny * width ) + nx];
						a += ( ( pixel >> 24 ) & 0xff );
						r += ( ( pixel >> 16 ) & 0xff );
						g += ( ( pixel >> 8 ) & 0xff );
						b += ( ( pixel ) & 0xff );
						count++;

					}
				}


				if ( count > 0 ) {
					a = PixelUtils.clamp( a / count, 0, 255 );
					r = PixelUtils.clamp( r / count, 0, 255 );
					g = PixelUtils.clamp( g / count, 0, 255 );
					b = PixelUtils.clamp( b / count, 0, 255 );
					pixels[( y * width ) + x] = ( a << 24 ) | ( r << 16 ) | ( g << 8 ) | b;
				}

			}
		}

		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {

				int b = 0;
				int g = 0;
				int r = 0;
				int a = 0;
				int count = 0;

				for ( int i = -(int) amt; i < amt; i++ ) {

					int nx = x ;
					int ny = y + i;

					if ( nx >= 0 && nx < width && ny >= 0 && ny < height ) {

						// The vertical pass reads the horizontally blurred copy and writes back
						// into savePixels, which is bi's own buffer, so bi holds the two-pass
						// result.
						int pixel = pixels[( ny * width ) + nx];
						a += ( ( pixel >> 24 ) & 0xff );
						r += ( ( pixel >> 16 ) & 0xff );
						g += ( ( pixel >> 8 ) & 0xff );
						b += ( ( pixel ) & 0xff );
						count++;

					}
				}


				if ( count > 0 ) {
					a = PixelUtils.clamp( a / count, 0, 255 );
					r = PixelUtils.clamp( r / count, 0, 255 );
					g = PixelUtils.clamp( g / count, 0, 255 );
					b = PixelUtils.clamp( b / count, 0, 255 );
					savePixels[( y * width ) + x] = ( a << 24 ) | ( r << 16 ) | ( g << 8 ) | b;
				}


			}
		}

		return bi;
	}

	private BufferedImage splitBlurKernel( BufferedImage source, int blurRadius ) {

		float[] elements = new float[blurRadius];
		for ( int i = 0; i < blurRadius; i++ ) {
			// Equal weights that sum to 1 make this a box average of blurRadius taps.
			elements[i] = 1.0f / blurRadius;
		}
		Kernel kernel = new Kernel( blurRadius, 1, elements );
		// EDGE_ZERO_FILL sets destination edge pixels that the kernel cannot cover to zero.
		ConvolveOp op =
			new ConvolveOp(
				kernel,
				ConvolveOp.EDGE_ZERO_FILL,
				null );
		BufferedImage texture = op.filter( source, null );

		kernel = new Kernel( 1, blurRadius, elements );
		op =
			new ConvolveOp(
				kernel,
				ConvolveOp.EDGE_ZERO_FILL,
				null );
		return op.filter( texture, null );
	}



	/**
	 * Builds a new Bevel from the four parameters rather than calling super.clone.
	 */
	public Object clone() throws CloneNotSupportedException {

		return new Bevel( amount, height, angle, quality );
	}
}

package Paint;

import Wolf.utils.MyException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/**
 * A rectangle of ARGB pixels (default RGB colour model, row-major), grabbed from an image or
 * viewed in a larger pixel buffer, that turns back into an image with its alpha kept.
 */
public class PixelGraphics
{
	private int[] pixels;
	private int scan;
	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * Grabs the w x h rectangle at (x, y) of an image.
	 */
	public PixelGraphics(Image img, int x, int y, int w, int h) throws MyException
	{
		pixels = new int[Math.max(0, w) * Math.max(0, h)];
		scan = w;
		width = w;
		height = h;
		PixelGrabber grabber = new PixelGrabber(img, x, y, w, h, pixels, 0, w);
		try
		{
			if (!grabber.grabPixels() || (grabber.getStatus() & (java.awt.image.ImageObserver.ABORT
					| java.awt.image.ImageObserver.ERROR)) != 0)
				throw new MyException(null, MyException.errCantGrabPixels);
		}
		catch (InterruptedException e)
		{
			throw new MyException(e, MyException.errCantGrabPixels);
		}
	}

	/**
	 * Views the w x h rectangle at (x, y) of a pixel buffer whose rows are scan pixels wide.
	 */
	public PixelGraphics(int[] pixels, int scan, int x, int y, int w, int h) throws MyException
	{
		this.pixels = pixels;
		this.scan = scan;
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	/** The pixel buffer (not a copy). */
	public int[] getPixels()
	{
		return pixels;
	}

	/**
	 * Makes an image of the rectangle. The part of it that lies outside the buffer is
	 * transparent; an empty rectangle gives a single transparent pixel.
	 */
	public Image getImage()
	{
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height),
				BufferedImage.TYPE_INT_ARGB);
		int rows = pixels.length / scan;
		int x0 = Math.max(x, 0);
		int x1 = Math.min(x + width, scan);
		int y0 = Math.max(y, 0);
		int y1 = Math.min(y + height, rows);
		if (x0 < x1)
			for (int row = y0; row < y1; row++)
				image.setRGB(x0 - x, row - y, x1 - x0, 1, pixels, row * scan + x0, scan);
		return image;
	}
}

package Paint;

import Wolf.utils.MyException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/**
 * Copies the pixels of images.
 */
public class ImageGrabber
{
	/**
	 * Returns a new image with a copy of the pixels of an image (waiting for it to load), so that
	 * drawing on either leaves the other unchanged.
	 */
	public static Image cloneImage(Image image) throws MyException
	{
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		try
		{
			if (!grabber.grabPixels() || grabber.getWidth() < 0)
				throw new MyException(null, MyException.errCantGrabPixels);
		}
		catch (InterruptedException e)
		{
			throw new MyException(e, MyException.errCantGrabPixels);
		}
		int w = grabber.getWidth();
		int h = grabber.getHeight();
		BufferedImage copy = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		if (w > 0 && h > 0)
			copy.setRGB(0, 0, w, h, (int[])grabber.getPixels(), 0, w);
		return copy;
	}
}

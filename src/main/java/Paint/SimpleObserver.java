package Paint;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * An image observer with no component: it asks for updates until the image is complete.
 */
public class SimpleObserver implements ImageObserver
{
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		return ((infoflags & (ALLBITS | ABORT | ERROR)) == 0);
	}
}

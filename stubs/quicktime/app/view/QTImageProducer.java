/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.app.view;

import java.awt.Dimension;
import java.awt.image.MemoryImageSource;

import quicktime.QTException;
import quicktime.qd.QDRect;

/**
 * The AWT image producer of a picture or movie. Nothing is decoded, so the image is blank
 * (transparent) at the given size; updateConsumers sends the frame again, as after each drawing of
 * a movie.
 */
public class QTImageProducer extends MemoryImageSource
{
	public QTImageProducer(GraphicsImporterDrawer drawer, Dimension size) throws QTException
	{
		this(size);
	}

	public QTImageProducer(MoviePlayer player, Dimension size) throws QTException
	{
		this(size);
	}

	private QTImageProducer(Dimension size)
	{
		super(size.width, size.height, new int[size.width * size.height], 0, size.width);
		setAnimated(true);
	}

	/** Send the frame to the consumers again (all of it when rect is null). */
	public void updateConsumers(QDRect rect) throws QTException
	{
		if (rect == null)
			newPixels();
		else
			newPixels(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
}

package Wolf.site;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.utils.MyException;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The thumbnails of the pages of a site, by page ID, saved with the project.
 */

public class ThumbnailManager implements Writable
{
	private SiteBase	site;
	/** page ID (Long) to BufferedImage */
	private Hashtable	thumbnails = new Hashtable();

	public ThumbnailManager(SiteBase site)
	{
		this.site = site;
	}

	public static String getFrameID()
	{
		return("thmb");
	}

	/**
	 * @return	the thumbnail of the page, drawn at the size asked
	 * @throws MyException thrown when the page has no thumbnail
	 */
	public Image getThumbnail(long pageID, int width, int height) throws MyException
	{
		Image image = (Image)thumbnails.get(Long.valueOf(pageID));
		if(image == null)
			throw new MyException(null, MyException.fileNotFound, Long.toString(pageID));
		if(image.getWidth(null) == width && image.getHeight(null) == height)
			return(image);
		return(scale(image, width, height));
	}

	/** keep a thumbnail of the page, at the size given */
	public void setThumbnail(long pageID, Image image, int width, int height)
	{
		thumbnails.put(Long.valueOf(pageID), scale(image, width, height));
	}

	private static BufferedImage scale(Image image, int width, int height)
	{
		BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = thumbnail.getGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return(thumbnail);
	}

	/** each "thum" frame: the page ID, the width and height, then the pixels */
	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		thumbnails.clear();
		InputFrame frame;
		for(int i = 0; (frame = in.findFrame("thum", i)) != null; i++)
		{
			long id = PageBase.readID(frame, "pgid", -1);
			InputFrame pixels = frame.findFrame("pixl");
			int w = pixels.readInt();
			int h = pixels.readInt();
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			for(int y = 0; y < h; y++)
				for(int x = 0; x < w; x++)
					image.setRGB(x, y, pixels.readInt());
			thumbnails.put(Long.valueOf(id), image);
		}
	}

	/** write the thumbnails of the pages still in the site */
	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copyMedia, boolean embedded) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, getFrameID());
		for(Enumeration e = thumbnails.keys(); e.hasMoreElements(); )
		{
			Long id = (Long)e.nextElement();
			if(site.getPageByID(id.longValue()) == null)
				continue;
			BufferedImage image = (BufferedImage)thumbnails.get(id);
			OutputFrame thumbFrame = new OutputFrame(out, "thum");
			PageBase.writeID(out, "pgid", id.longValue());
			OutputFrame pixels = new OutputFrame(out, "pixl");
			out.writeInt(image.getWidth());
			out.writeInt(image.getHeight());
			for(int y = 0; y < image.getHeight(); y++)
				for(int x = 0; x < image.getWidth(); x++)
					out.writeInt(image.getRGB(x, y));
			pixels.close();
			thumbFrame.close();
		}
		frame.close();
	}
}

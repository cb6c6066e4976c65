package Wolf.widgits;

import Wolf.io.ExportHTML;
import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.scraps.ScrapInputFrame;
import Wolf.scraps.ScrapOutputFrame;
import Wolf.site.SiteBase;
import Wolf.utils.Copyable;
import Wolf.utils.MyException;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The picture of a background or graphic. The pixels come from a media file (a file, a URL or an
 * entry of a single-file project, read through the site's cache) or are made or changed in
 * memory; changed pixels are written to the project's media folder as PNG, or JPEG when the site
 * saves images as JPEG.
 */

public class WolfImage implements Writable, Copyable
{
	/** loads in progress; read without waiting for the load */
	private volatile int	busy	= 0;

	/** true when the next save goes to a new media folder */
	private boolean		copyOnSave = false;

	/** true when the pixels in memory must be written out on the next save */
	private boolean		dirty	= false;

	private int			height;

	/** the site ID of the media file written for this image, 0 if none */
	private long		id		= 0;

	private Image		image	= null;

	private Container	ownerPane;

	private SiteBase	site;

	private URL			url		= null;

	private int			width;

	public WolfImage(SiteBase site, Container pane, int width, int height, boolean dirty)
	{
		this.site = site;
		ownerPane = pane;
		this.width = width;
		this.height = height;
		this.dirty = dirty;
	}

	public static String getFrameID()
	{
		return("wimg");
	}

	/** copy the image to a scrap, listing its media file in files */
	public void copyObject(StringBuffer out, Vector files) throws MyException
	{
		ScrapOutputFrame frame = new ScrapOutputFrame(out, getFrameID());
		ScrapOutputFrame workFrame = new ScrapOutputFrame(out, "wdth");
		workFrame.writeInt(width);
		workFrame.close();
		workFrame = new ScrapOutputFrame(out, "hght");
		workFrame.writeInt(height);
		workFrame.close();
		if(dirty)
		{
			// the scrap must name a file, so changed pixels go to the cache first
			File file = new File(site.getCache().getCacheName("scrap" + fileType()));
			writeImage(file);
			url = toURL(file);
		}
		if(url != null)
		{
			files.addElement(url.toString());
			workFrame = new ScrapOutputFrame(out, "iurl");
			workFrame.writeString(url.toString());
			workFrame.close();
		}
		frame.close();
	}

	/** draw the image scaled into the rectangle; nothing is drawn without a picture */
	public void drawImage(Graphics g, int x, int y, int w, int h) throws MyException
	{
		if(image == null && url == null)
			return;
		Image im = getImage();
		if(im != null)
			g.drawImage(im, x, y, w, h, ownerPane);
	}

	public void exportHTML(ExportHTML html, String pageName) throws IOException, MyException
	{
		if(image == null && url == null)
			return;
		File file = html.getMediaFile(pageName + fileType());
		if(file != null)
		{
			writeImage(file);
			ExportHTML.Tag img = html.singleLineTag("IMG", false);
			img.attribute("SRC", html.getMediaName(file));
			img.attribute("WIDTH", Integer.toString(width));
			img.attribute("HEIGHT", Integer.toString(height));
			img.end();
		}
	}

	private String fileType()
	{
		return(site.getSaveAsJPEG() ? ".jpg" : ".png");
	}

	/** release the pixels; changed pixels are kept until they are saved */
	public void flush()
	{
		if(!dirty && image != null)
		{
			image.flush();
			image = null;
		}
	}

	/**
	 * Return the pixels, loading them from the media file if they are not in memory. The image is
	 * an off-screen image that may be drawn into (call setDirty after that).
	 */
	public synchronized Image getImage() throws MyException
	{
		if(image == null)
		{
			busy++;
			try
			{
				BufferedImage b;
				if(url != null)
				{
					InputStream in = site.getCache().getInputStream(url);
					try
					{
						BufferedImage read = ImageIO.read(in);
						if(read == null)
							throw new MyException(null, MyException.notGraphics, url.toString());
						b = new BufferedImage(read.getWidth(), read.getHeight(),
							BufferedImage.TYPE_INT_ARGB);
						b.getGraphics().drawImage(read, 0, 0, null);
					}
					finally
					{
						in.close();
					}
				}
				else
					b = new BufferedImage(Math.max(1, width), Math.max(1, height),
						BufferedImage.TYPE_INT_ARGB);
				image = b;
			}
			catch(IOException ex)
			{
				throw new MyException(ex, MyException.cantReadFrom, url.toString());
			}
			catch(OutOfMemoryError ex)
			{
				throw new MyException(null, MyException.oom);
			}
			finally
			{
				busy--;
			}
		}
		return(image);
	}

	public URL getURL()
	{
		return(url);
	}

	public boolean isBusy()
	{
		return(busy > 0);
	}

	public boolean isIDInUse(long id)
	{
		return(this.id != 0 && this.id == id);
	}

	public boolean isMediaFileInUse(String fileName)
	{
		return(url != null && fileName.equals(FileNames.getRelativePath(site, url)));
	}

	/** load the pixels into memory */
	public void loadMedia(boolean showSplash) throws MyException
	{
		if(url != null)
			getImage();
	}

	public boolean pasteObject(ScrapInputFrame in) throws MyException
	{
		Integer i = in.getInt("wdth");
		if(i != null)
			width = i.intValue();
		i = in.getInt("hght");
		if(i != null)
			height = i.intValue();
		String s = in.getString("iurl");
		image = null;
		url = null;
		if(s != null)
		{
			try
			{
				url = new URL(s);
			}
			catch(IOException ex)
			{
				throw new MyException(ex, MyException.badScrap);
			}
			// the pasted file belongs to another project or the cache: save a copy with this one
			getImage();
			dirty = true;
		}
		return(true);
	}

	/** copy the media file to the cache */
	public void preloadMedia() throws MyException
	{
		if(url != null)
			site.getCache().cacheURL(url);
	}

	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		Integer i = in.getInt("wdth");
		if(i != null)
			width = i.intValue();
		i = in.getInt("hght");
		if(i != null)
			height = i.intValue();
		i = in.getInt("id  ");
		id = (i == null) ? 0 : i.longValue();
		flushAll();
		url = in.getURL(site, zip, "iurl");
	}

	private void flushAll()
	{
		if(image != null)
			image.flush();
		image = null;
		dirty = false;
	}

	/** mark the pixels in memory as changed (or saved) */
	public void setDirty(boolean b) throws MyException
	{
		if(b)
			getImage();
		dirty = b;
	}

	/** take new pixels; they are saved with the project */
	public void setImage(Image im)
	{
		image = im;
		url = null;
		dirty = im != null;
	}

	public void setPane(Container pane)
	{
		ownerPane = pane;
	}

	/** the size the image is shown at; a blank image is made again at that size */
	public void setSize(int w, int h) throws MyException
	{
		width = w;
		height = h;
		if(url == null && !dirty)
			flushAll();
	}

	/** set the media file the pixels come from */
	public void setURL(URL url)
	{
		flushAll();
		this.url = url;
	}

	public void setZipFile(ZipInput zipInput)
	{
		if(url != null && zipInput != null)
			url = zipInput.checkIndex(url);
	}

	/**
	 * Prepare the image for saving
	 * @param newMediaFolder true if saving to a new media folder, so the file is copied there
	 */
	public void startSave(boolean newMediaFolder)
	{
		copyOnSave = newMediaFolder;
	}

	private static URL toURL(File file) throws MyException
	{
		try
		{
			return(file.toURI().toURL());
		}
		catch(IOException ex)
		{
			throw new MyException(ex, MyException.cantWriteTo, file.toString());
		}
	}

	private void writeImage(File file) throws MyException
	{
		try
		{
			Image im = getImage();
			boolean jpeg = file.getName().endsWith(".jpg");
			BufferedImage b = new BufferedImage(im.getWidth(null), im.getHeight(null),
				jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			Graphics g = b.getGraphics();
			if(jpeg)
			{
				g.setColor(java.awt.Color.white);
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
			}
			g.drawImage(im, 0, 0, null);
			g.dispose();
			if(!ImageIO.write(b, jpeg ? "jpg" : "png", file))
				throw new IOException(file.toString());
		}
		catch(IOException ex)
		{
			throw new MyException(ex, MyException.cantWriteTo, file.toString());
		}
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copy, boolean export) throws IOException, MyException
	{
		if(dirty)
		{
			// changed pixels get a media file of their own, named by a new site ID
			id = site.getID();
			String name = "image" + id + fileType();
			File file;
			if(zip != null)
				file = new File(site.getCache().getCacheName(name));
			else
			{
				String folder = project.getName();
				int i = folder.indexOf('.', 1);
				if(i > 0)
					folder = folder.substring(0, i);
				File mediaFolder = new File(project.getAbsoluteFile().getParentFile(), folder + "media");
				mediaFolder.mkdirs();
				file = new File(mediaFolder, name);
			}
			writeImage(file);
			url = toURL(file);
			dirty = false;
		}
		OutputFrame frame = new OutputFrame(out, getFrameID());
		OutputFrame workFrame = new OutputFrame(out, "wdth");
		out.writeInt(width);
		workFrame.close();
		workFrame = new OutputFrame(out, "hght");
		out.writeInt(height);
		workFrame.close();
		if(id != 0)
		{
			workFrame = new OutputFrame(out, "id  ");
			out.writeInt((int)id);
			workFrame.close();
		}
		if(url != null)
		{
			workFrame = new OutputFrame(out, "iurl");
			workFrame.writeURL(site, zip, project, copy || copyOnSave, export, url);
			workFrame.close();
		}
		frame.close();
		copyOnSave = false;
	}
}

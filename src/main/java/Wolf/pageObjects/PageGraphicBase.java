package Wolf.pageObjects;

import Wolf.io.InputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.widgits.WolfImage;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A picture on a page, drawn scaled to its bounds; a click runs its actions.
 * @see PageGraphic
 */

public abstract class PageGraphicBase extends PageComponentBase
{
	private static final long serialVersionUID = 42L;

	private boolean			created = false;

	protected WolfImage		image;

	/** the first drawing error is reported, later ones are not */
	private boolean			reported = false;

	protected PageGraphicBase(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site, pane, ownerObject);
	}

	public static String getFrameID()
	{
		return("pgrf");
	}

	protected String frameID()
	{ return(getFrameID()); }

	public abstract boolean edit(boolean b) throws MyException;

	/** @return false when the user cancelled the creation of the graphic */
	public boolean created()
	{ return(created); }

	/**
	 * Set up a new graphic.
	 * @param doEdit	edit the graphic now (it has no image yet)
	 * @param isNew		the graphic is being created
	 */
	public void init(String name, int x, int y, int w, int h, boolean doEdit, boolean isNew)
		throws MyException
	{
		initObject(name, x, y, w, h);
		image = new WolfImage(site, ownerPane, w, h, false);
		created = doEdit ? edit(isNew) : true;
	}

	/** show this picture; the graphic takes its size */
	public void setNormalImage(Image im) throws MyException
	{
		ImageIcon icon = new ImageIcon(im);	// waits for the image to load
		if(icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
			throw new MyException(null, MyException.errCantGrabPixels);
		BufferedImage b = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
			BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		image = new WolfImage(site, ownerPane, b.getWidth(), b.getHeight(), false);
		image.setImage(b);
		setSize(b.getWidth(), b.getHeight());
		site.setDirty(true);
		repaint();
	}

	/** show the picture of this media file; null clears the picture */
	public void setNormalImage(URL url)
	{
		image = new WolfImage(site, ownerPane, getWidth(), getHeight(), false);
		image.setURL(url);
		site.setDirty(true);
		repaint();
	}

	public void paint(Graphics g)
	{
		try
		{
			if(image != null)
				image.drawImage(g, 0, 0, getWidth(), getHeight());
		}
		catch(MyException me)
		{
			if(!reported)
			{
				reported = true;
				me.reportError(site.getSitePane());
			}
		}
	}

	// the picture's media----------------------------------------------------------

	public void flushMedia()
	{
		if(image != null)
			image.flush();
	}

	public boolean isBusy()
	{ return(super.isBusy() || (image != null && image.isBusy())); }

	public boolean isIDInUse(long id)
	{ return(super.isIDInUse(id) || (image != null && image.isIDInUse(id))); }

	public boolean isMediaFileInUse(String fileName)
	{ return(super.isMediaFileInUse(fileName) || (image != null && image.isMediaFileInUse(fileName))); }

	public void loadMedia(boolean showSplash) throws MyException
	{
		if(image != null)
			image.loadMedia(showSplash);
		super.loadMedia(showSplash);
	}

	public void preloadMedia() throws MyException
	{
		if(image != null)
			image.preloadMedia();
		super.preloadMedia();
	}

	public void setPane(Container pane)
	{
		super.setPane(pane);
		if(image != null)
			image.setPane(pane);
	}

	public void setZipFile(ZipInput zipInput)
	{
		super.setZipFile(zipInput);
		if(image != null)
			image.setZipFile(zipInput);
	}

	// frames--------------------------------------------------------------------

	protected void readContent(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		image = new WolfImage(site, ownerPane, getWidth(), getHeight(), false);
		InputFrame frame = in.findFrame(WolfImage.getFrameID());
		if(frame != null)
			image.readObject(frame, zip);
		created = true;
	}

	protected void writeContent(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException
	{
		if(image != null)
			image.writeObject(out, zip, project, copy, export);
	}
}

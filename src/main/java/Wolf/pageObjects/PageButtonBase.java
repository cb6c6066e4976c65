package Wolf.pageObjects;

import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.widgits.WolfImage;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * A button on a page: a label on a rounded box, or its normal, rollover and pressed pictures,
 * drawn as the mouse moves over it and presses it; a click runs its actions. With an irregular
 * shape only the opaque pixels of the normal picture take the mouse.
 * @see PageButton
 */

public abstract class PageButtonBase extends PageComponentBase
{
	private static final long serialVersionUID = 42L;

	private static final int	normal = 0, rollover = 1, pressed = 2;

	/** the frame tags of the normal, rollover and pressed pictures */
	private static final String[] imageTags = {"nimg", "rimg", "pimg"};

	private boolean			created = false;

	private Color			fillColor = Color.lightGray;

	/** SiteBase.fontStyleBold, fontStyleItalic, fontStyleUnderline */
	private int				fontStyle = 0;

	/** the normal, rollover and pressed pictures; null where there is none */
	private WolfImage[]		images = new WolfImage[3];

	private boolean			irregularShape = false;

	private String			label = "";

	private Color			lineColor = Color.black;

	private boolean			reported = false;

	private int				state = normal;

	protected PageButtonBase()
	{
	}

	protected PageButtonBase(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site, pane, ownerObject);
	}

	public static String getFrameID()
	{
		return("pbtn");
	}

	protected String frameID()
	{ return(getFrameID()); }

	public abstract boolean edit(boolean b) throws MyException;

	/** @return false when the user cancelled the creation of the button */
	public boolean created()
	{ return(created); }

	/**
	 * Set up a new button in the site's object font and colours, labelled with its name.
	 * @param doEdit	edit the button now
	 * @param isNew		the button is being created
	 */
	public void init(String name, int x, int y, int w, int h, boolean doEdit, boolean isNew)
		throws MyException
	{
		initObject(name, x, y, w, h);
		label = name;
		setFont(defaultFont());
		fillColor = site.getObjectFillColor();
		lineColor = site.getObjectLineColor();
		setForeground(lineColor);
		created = doEdit ? edit(isNew) : true;
	}

	/** the site's font for new objects, or its text font until one is chosen */
	private Font defaultFont()
	{
		Font f = site.getObjectDefaultFont();
		return(f != null ? f : site.getTextFont());
	}

	public WolfImage getNormalImage()
	{ return(images[normal]); }

	public WolfImage getRolloverImage()
	{ return(images[rollover]); }

	public WolfImage getPressedImage()
	{ return(images[pressed]); }

	public boolean isIrregularShape()
	{ return(irregularShape); }

	/** add the media files of the button's pictures to out */
	public void getButtonImagesInUse(Vector out)
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null && images[i].getURL() != null)
				out.addElement(FileNames.getRelativePath(site, images[i].getURL()));
	}

	// drawing and the mouse-------------------------------------------------------

	/** an irregular button takes only the points over opaque pixels of its normal picture */
	public boolean contains(int x, int y)
	{
		if(!super.contains(x, y) || !irregularShape || images[normal] == null)
			return(super.contains(x, y));
		try
		{
			Image im = images[normal].getImage();
			if(im instanceof BufferedImage)
			{
				BufferedImage b = (BufferedImage)im;
				int px = x * b.getWidth() / Math.max(1, getWidth());
				int py = y * b.getHeight() / Math.max(1, getHeight());
				return((b.getRGB(px, py) >>> 24) != 0);
			}
		}
		catch(MyException me){}
		return(true);
	}

	public void paint(Graphics g)
	{
		WolfImage image = images[state] != null ? images[state] : images[normal];
		int w = getWidth(), h = getHeight();
		try
		{
			if(image != null)
				image.drawImage(g, 0, 0, w, h);
			else
			{
				g.setColor(state == pressed ? fillColor.darker() : fillColor);
				g.fillRoundRect(0, 0, w - 1, h - 1, 12, 12);
				g.setColor(lineColor);
				g.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);
			}
		}
		catch(MyException me)
		{
			if(!reported)
			{
				reported = true;
				me.reportError(site.getSitePane());
			}
		}
		if(label != null && label.length() > 0)
		{
			g.setFont(getFont());
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			int x = (w - fm.stringWidth(label)) / 2;
			int y = (h - fm.getHeight()) / 2 + fm.getAscent();
			g.drawString(label, x, y);
			if((fontStyle & SiteBase.fontStyleUnderline) != 0)
				g.drawLine(x, y + 1, x + fm.stringWidth(label), y + 1);
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		switch(e.getID())
		{
			case MouseEvent.MOUSE_ENTERED:
				setState((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 ? pressed : rollover);
				break;
			case MouseEvent.MOUSE_EXITED:
				setState(normal);
				break;
			case MouseEvent.MOUSE_PRESSED:
				setState(pressed);
				break;
			case MouseEvent.MOUSE_RELEASED:
				setState(contains(e.getPoint()) ? rollover : normal);
				break;
		}
		super.processMouseEvent(e);
	}

	private void setState(int s)
	{
		if(s != state)
		{
			state = s;
			repaint();
		}
	}

	// the label's font--------------------------------------------------------------

	public void setFontFamily(String family) throws MyException
	{ setLabelFont(family, getFont().getSize(), fontStyle); }

	public void setFontForeground(Color color) throws MyException
	{
		setForeground(color);
		site.setDirty(true);
	}

	public void setFontSize(int size) throws MyException
	{ setLabelFont(getFont().getFamily(), size, fontStyle); }

	/** @param andMode add the style bits to the current ones, otherwise replace them */
	public void setFontStyle(int style, boolean andMode) throws MyException
	{ setLabelFont(getFont().getFamily(), getFont().getSize(), andMode ? fontStyle | style : style); }

	private void setLabelFont(String family, int size, int style)
	{
		fontStyle = style;
		setFont(new Font(family, ((style & SiteBase.fontStyleBold) != 0 ? Font.BOLD : 0)
			| ((style & SiteBase.fontStyleItalic) != 0 ? Font.ITALIC : 0), size));
		site.setDirty(true);
		repaint();
	}

	// the pictures' media-------------------------------------------------------------

	public void flushMedia()
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null)
				images[i].flush();
	}

	public boolean isBusy()
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null && images[i].isBusy())
				return(true);
		return(super.isBusy());
	}

	public boolean isIDInUse(long id)
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null && images[i].isIDInUse(id))
				return(true);
		return(super.isIDInUse(id));
	}

	public boolean isMediaFileInUse(String fileName)
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null && images[i].isMediaFileInUse(fileName))
				return(true);
		return(super.isMediaFileInUse(fileName));
	}

	public void loadMedia(boolean showSplash) throws MyException
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null)
				images[i].loadMedia(showSplash);
		super.loadMedia(showSplash);
	}

	public void preloadMedia() throws MyException
	{
		for(int i = 0; i < images.length; i++)
			if(images[i] != null)
				images[i].preloadMedia();
		super.preloadMedia();
	}

	public void setPane(Container pane)
	{
		super.setPane(pane);
		for(int i = 0; i < images.length; i++)
			if(images[i] != null)
				images[i].setPane(pane);
	}

	public void setZipFile(ZipInput zipInput)
	{
		super.setZipFile(zipInput);
		for(int i = 0; i < images.length; i++)
			if(images[i] != null)
				images[i].setZipFile(zipInput);
	}

	// frames: "labl" label, "shap" 1 if irregular, "fill"/"line" colours, "fnam"/"fsiz"/"fsty"
	// the label's font, "fclr" its colour, then each picture in its own frame---------

	protected void readContent(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		String s = in.getString("labl");
		label = (s == null) ? "" : s;
		Integer i = in.getInt("shap");
		irregularShape = i != null && (i.intValue() & 1) != 0;
		Color c = in.getColor("fill");
		if(c != null)
			fillColor = c;
		c = in.getColor("line");
		if(c != null)
			lineColor = c;
		c = in.getColor("fclr");
		setForeground(c != null ? c : lineColor);
		s = in.getString("fnam");
		Integer size = in.getInt("fsiz");
		i = in.getInt("fsty");
		setLabelFont(s != null ? s : defaultFont().getFamily(),
			size != null ? size.intValue() : defaultFont().getSize(),
			i != null ? i.intValue() : 0);
		for(int j = 0; j < images.length; j++)
		{
			images[j] = null;
			InputFrame frame = in.findFrame(imageTags[j]);
			if(frame != null && (frame = frame.findFrame(WolfImage.getFrameID())) != null)
			{
				images[j] = new WolfImage(site, ownerPane, getWidth(), getHeight(), false);
				images[j].readObject(frame, zip);
			}
		}
		created = true;
	}

	protected void writeContent(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, "labl");
		frame.writeString(label);
		frame.close();
		frame = new OutputFrame(out, "shap");
		out.writeInt(irregularShape ? 1 : 0);
		frame.close();
		Color[] colors = {fillColor, lineColor, getForeground()};
		String[] colorTags = {"fill", "line", "fclr"};
		for(int j = 0; j < colors.length; j++)
		{
			frame = new OutputFrame(out, colorTags[j]);
			frame.writeColor(colors[j]);
			frame.close();
		}
		frame = new OutputFrame(out, "fnam");
		frame.writeString(getFont().getFamily());
		frame.close();
		frame = new OutputFrame(out, "fsiz");
		out.writeInt(getFont().getSize());
		frame.close();
		frame = new OutputFrame(out, "fsty");
		out.writeInt(fontStyle);
		frame.close();
		for(int j = 0; j < images.length; j++)
			if(images[j] != null)
			{
				frame = new OutputFrame(out, imageTags[j]);
				images[j].writeObject(out, zip, project, copy, export);
				frame.close();
			}
	}
}

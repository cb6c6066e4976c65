package Wolf.pageObjects;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.Page;
import Wolf.site.PageBase;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Platform;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

/**
 * Holds one object of a page (button, text, graphic, movie or the background): its kind, its ID
 * and the component that shows it.
 * @see Page
 */

public class PageObject
{
	public static final int	kindButton = 1;
	public static final int	kindText = 2;
	public static final int	kindMovie = 3;
	public static final int	kindBackground = 4;
	public static final int	kindGraphic = 5;

	private long				id;
	private int					kind;
	private PageObjectInterface	object;
	/** the ID the object had before a paste gave it a new one, -1 for none */
	private long				oldID = -1;
	private Page				page;
	private Container			pane;
	private SiteBase			site;

	public PageObject(SiteBase site, Container pane, Page page, int kind)
	{
		this.site = site;
		this.pane = pane;
		this.page = page;
		this.kind = kind;
		id = site.getID();
	}

	public static String getFrameID()
	{
		return("pobj");
	}

	/** make the component of a kind, for this object */
	protected PageObjectInterface newObject() throws MyException
	{
		switch(kind)
		{
			case kindButton:
				return(new PageButton(site, pane, this));
			case kindText:
				return(new PageText(site, pane, this));
			case kindMovie:
				return(PageMovie.create(site, pane, this));
			case kindBackground:
				return(new PageBackground(site, pane, this));
			case kindGraphic:
				return(new PageGraphic(site, pane, this));
		}
		throw new MyException(null, MyException.badProjectClass);
	}

	/** the frame ID the component of this kind writes */
	protected String getObjectFrameID()
	{
		switch(kind)
		{
			case kindButton:
				return(PageButtonBase.getFrameID());
			case kindText:
				return(PageTextBase.getFrameID());
			case kindMovie:
				return(PageMovieBase.getFrameID());
			case kindGraphic:
				return(PageGraphicBase.getFrameID());
		}
		return(PageBackgroundBase.getFrameID());
	}

	public boolean canCopySelection()
	{
		if(object instanceof PageTextBase)
			return(((PageTextBase)object).canCopySelection());
		return(false);
	}

	public void clear() throws MyException
	{
		if(object instanceof PageTextBase)
			((PageTextBase)object).clear();
	}

	public void copy() throws MyException
	{
		if(object instanceof PageTextBase)
			((PageTextBase)object).copy();
	}

	public void paste() throws MyException
	{
		if(object instanceof PageTextBase)
			((PageTextBase)object).paste();
	}

	public long getID()
	{ return(id); }

	public void setID(long id)
	{ this.id = id; }

	public long getOldID()
	{ return(oldID); }

	public int getKind()
	{ return(kind); }

	public String getName()
	{
		if(object == null)
			return(null);
		return(object.getName());
	}

	public PageObjectInterface getObject()
	{ return(object); }

	public Page getPage()
	{ return(page); }

	public void setPage(Page page)
	{ this.page = page; }

	public void setPane(Container pane)
	{
		this.pane = pane;
		if(object != null)
			object.setPane(pane);
	}

	/**
	 * Set the component this object holds.
	 * @param obj		the component
	 * @param ready		true once the component is set up; it then learns its owner
	 */
	public void setObject(PageObjectInterface obj, boolean ready)
	{
		object = obj;
		if(ready)
			obj.setOwnerObject(this);
	}

	/** print the object alone */
	public void printSelection() throws MyException
	{
		PrinterJob job = Platform.getPrinterJob();
		job.setPrintable(new Printable()
		{
			public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			{
				if(pageIndex > 0)
					return(NO_SUCH_PAGE);
				g.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
				object.print(g, pageFormat);
				return(PAGE_EXISTS);
			}
		}, Platform.getPageFormat(job));
		try
		{
			if(job.printDialog())
				job.print();
		}
		catch(PrinterException pe)
		{
			throw new MyException(pe, MyException.printError);
		}
	}

	/** take the object off its pane, and off its page when it goes for good */
	public void removeYourself(boolean deleted) throws MyException
	{
		object.removeYourself(deleted);
		if(deleted && page != null)
			page.removePageObject(this);
	}

	/** read the object from its "pobj" frame (the kind was read by the page) */
	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		id = PageBase.readID(in, "poid", id);
		oldID = PageBase.readID(in, "oldi", -1);
		PageObjectInterface obj = newObject();
		setObject(obj, true);
		InputFrame frame = in.findFrame(getObjectFrameID());
		if(frame != null)
			obj.readObject(frame, zip);
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copy, boolean export) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, getFrameID());
		OutputFrame kindFrame = new OutputFrame(out, "kind");
		out.writeInt(kind);
		kindFrame.close();
		PageBase.writeID(out, "poid", id);
		if(oldID != -1)
			PageBase.writeID(out, "oldi", oldID);
		object.writeObject(out, zip, project, copy, export);
		frame.close();
	}
}

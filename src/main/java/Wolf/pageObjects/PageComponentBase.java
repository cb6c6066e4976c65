/*
 * Base of the Swing components placed on a page: it keeps a name, bounds and an EventListener
 * whose actions a click on the component runs. It saves these in a frame tagged by the subclass's
 * frameID(), with the subclass's own content after them. readObject restores the name and bounds,
 * rebuilds the listener, reads its actions and then calls readContent. Most media, busy, ID and
 * stop calls pass to the listener when there is one. initObject or readObject has to run before
 * writeObject, which uses the listener without a null check.
 */
package Wolf.pageObjects;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.Page;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * What the buttons, graphics, texts and movies on a page share: a name, bounds, the actions a
 * click runs and the frame they are saved in. Subclasses add their own content to the frame.
 * @see PageBackgroundBase
 */

public abstract class PageComponentBase extends JComponent implements PageObjectInterface
{
	private static final long serialVersionUID = 42L;

	/**
	 * Null until initObject or readObject runs; newActions replaces it as a whole rather than
	 * editing it.
	 */
	protected EventListener	actions;

	private String			objectName;

	protected PageObject	ownerObject;

	protected Container		ownerPane;

	protected SiteBase		site;

	/** the bounds, saved under these tags */
	private static final String[] boundsTags = {"left", "top ", "wdth", "hght"};

	protected PageComponentBase()
	{
	}

	protected PageComponentBase(SiteBase site, Container pane, PageObject ownerObject)
	{
		this.site = site;
		ownerPane = pane;
		this.ownerObject = ownerObject;
		// With these events enabled, processMouseEvent in subclasses such as PageButtonBase
		// receives mouse events even when no listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	// what the subclasses keep in their frames------------------------------------

	/** the tag of the frame this object is saved in */
	protected abstract String frameID();

	protected abstract void readContent(InputFrame in, ZipInput zip) throws IOException, MyException;

	protected abstract void writeContent(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException;

	// methods shared by all page components----------------------------------------

	/** set up a new object: its name, bounds and an empty set of actions */
	protected void initObject(String name, int x, int y, int width, int height)
	{
		objectName = name;
		setBounds(x, y, width, height);
		newActions(true);
	}

	/** a new set of actions, run by clicks on this component */
	private void newActions(boolean fresh)
	{
		// The old listener stops listening to this component, so a click does not run both the old
		// and the new set of actions.
		if(actions != null)
			actions.removeMouseListener(ownerObject, null);
		// Passing this component makes clicks on it run the actions. With fresh true the listener
		// makes a new SiteAction library entry; with false it leaves the entry to
		// EventListener.readObject, which finds it by the saved ID. ownerObject must be set, since
		// its page is read here.
		actions = new EventListener(EventListener.kindPageObject, site,
			ownerObject.getPage(), ownerObject, this, ownerPane, fresh);
	}

	public void addYourself(Container pane, boolean uniqueName, int index) throws MyException
	{
		// The actions are prepared for the new pane before ownerPane switches to it.
		if(actions != null)
			actions.initActions(pane);
		ownerPane = pane;
		setVisible(false);
		// The index is clamped because Container.add rejects an index past the component count:
		// index 5 with 3 components adds at 3, the end. The component stays hidden until
		// showYourself.
		pane.add(this, Math.min(index, pane.getComponentCount()));
	}

	public void addYourself(Container pane, boolean uniqueName) throws MyException
	{ addYourself(pane, uniqueName, 0); }

	public void checkCursor(Point p)
	{
	}

	public void flush(boolean b)
	{
	}

	public void flushMedia()
	{
	}

	public String getName()
	{ return objectName; }

	public Font getPaintFont()
	{ return(getFont()); }

	public Color getPaintFontForeground()
	{ return(getForeground()); }

	public TransitionAction getTransitionTo(Page to, int toIndex, int thisIndex)
	{
		if(actions == null)
			return(null);
		return(actions.getTransitionTo(to, toIndex, thisIndex));
	}

	public boolean isActionUsed(SiteAction action)
	{ return(actions != null && actions.isActionUsed(action)); }

	public boolean isBusy()
	{ return(actions != null && actions.isBusy()); }

	public boolean isIDInUse(long id)
	{ return(actions != null && actions.isIDInUse(id)); }

	public boolean isMediaFileInUse(String fileName)
	{ return(actions != null && actions.isMediaFileInUse(fileName)); }

	public void loadMedia(boolean showSplash) throws MyException
	{
		if(actions != null)
			actions.loadMedia(showSplash);
	}

	public void preloadMedia() throws MyException
	{
		if(actions != null)
			actions.preloadMedia();
	}

	public void print(Graphics g, PageFormat pageFormat)
	{
		print(g);
	}

	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		objectName = in.getString("name");
		Integer[] bounds = new Integer[boundsTags.length];
		for(int i = 0; i < bounds.length; i++)
			bounds[i] = in.getInt(boundsTags[i]);
		setBounds(bounds);
		InputFrame tempFrame = in.findFrame(EventListener.getFrameID());
		// A missing "evnt" frame means no actions were saved, so the listener gets a fresh library
		// entry of its own.
		newActions(tempFrame == null);
		if(tempFrame != null)
			actions.readObject(tempFrame, zip);
		// Content comes last, after the bounds are set, because subclasses size their parts by
		// getWidth and getHeight (PageButtonBase builds its pictures that way).
		readContent(in, zip);
	}

	public void removeYourself(boolean deleted) throws MyException
	{
		stopPageActions();
		if(actions != null)
		{
			// Only a deletion flushes the actions; removal for a page change keeps them for the
			// next time the page is shown.
			if(deleted)
				actions.flushActions();
			actions.removeActionComponents(deleted);
		}
		if(deleted)
			flushMedia();
		if(getParent() != null)
			getParent().remove(this);
	}

	/** set the bounds read back; absent values keep the current ones */
	private void setBounds(Integer[] bounds)
	{
		// Starts from the current bounds: a frame holding only "left" 10 and "wdth" 50 moves x to
		// 10 and width to 50, and y and height stay as they are.
		int[] b = {getX(), getY(), getWidth(), getHeight()};
		for(int i = 0; i < b.length; i++)
			if(bounds[i] != null)
				b[i] = bounds[i].intValue();
		setBounds(b[0], b[1], b[2], b[3]);
	}

	public void setFontFamily(String family) throws MyException
	{
	}

	public void setFontForeground(Color color) throws MyException
	{
	}

	public void setFontSize(int size) throws MyException
	{
	}

	public void setFontStyle(int style, boolean andMode) throws MyException
	{
	}

	public void setName(String name)
	{
		objectName = name;
		site.setDirty(true);
	}

	public void setOwnerObject(PageObject ownerObject)
	{ this.ownerObject = ownerObject; }

	public void setPane(Container pane)
	{ ownerPane = pane; }

	public void setZipFile(ZipInput zipInput)
	{
		if(actions != null)
			actions.setZipFile(zipInput);
	}

	public void showYourself()
	{ setVisible(true); }

	public void start() throws MyException
	{
		if(actions != null)
			actions.start();
	}

	public void stopPageActions() throws MyException
	{
		if(actions != null)
		{
			actions.stopPageActions();
			// Timed actions are stopped along with the page actions; EventListener leaves
			// stopTimedActions empty.
			actions.stopTimedActions();
		}
	}

	public void stopScripts()
	{
		if(actions != null)
			actions.stopScripts();
	}

	public void stopScrollActions(PageObject ownerObject)
	{
		if(actions != null)
			actions.stopScrollActions(ownerObject);
	}

	public void stopSiteActions() throws MyException
	{
		if(actions != null)
			actions.stopSiteActions();
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException
	{
		// This frame is closed last, so the name, bounds, actions and content all nest inside it.
		OutputFrame objectFrame = new OutputFrame(out, frameID());
		OutputFrame workFrame = new OutputFrame(out, "name");
		// A null name is saved as "", so readObject gives back an empty name, not null.
		workFrame.writeString(getName() == null ? "" : getName());
		workFrame.close();
		int[] bounds = {getX(), getY(), getWidth(), getHeight()};
		for(int i = 0; i < bounds.length; i++)
		{
			workFrame = new OutputFrame(out, boundsTags[i]);
			out.writeInt(bounds[i]);
			workFrame.close();
		}
		// Written in the order readObject reads them: name, bounds, the "evnt" frame, then the
		// subclass content.
		actions.writeObject(out, zip, project, copy, export);
		writeContent(out, zip, project, copy, export);
		objectFrame.close();
	}
}

package Wolf.site;

import Wolf.actions.TransitionAction;
import Wolf.io.ByteInputFrame;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessByteStream;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.PageBackground;
import Wolf.pageObjects.PageBackgroundBase;
import Wolf.pageObjects.PageButtonBase;
import Wolf.pageObjects.PageObject;
import Wolf.pageObjects.PageObjectInterface;
import Wolf.pageObjects.PageTextBase;
import Wolf.utils.MyException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import localization.Local;

/**
 * A page of a site: a background and the page objects in front of it, back to front. The page
 * puts them into a pane to show them, renders itself into images and runs their actions.
 */

public class Page extends PageBase implements Writable
{
	private PageBackground	background;
	private PageObject		backgroundObject;
	private int				busy = 0;
	private long			id;
	private String			name;
	/** the PageObjects, back to front */
	private Vector			objects = new Vector();
	private Container		pane;
	/** the container the objects are in now, or null */
	private Container		shownIn;
	private SiteBase		site;

	/**
	 * @param pane		the site pane (may be null while loading)
	 * @param create	true for a new blank page, false when the page is about to be read
	 */
	public Page(SiteBase site, Container pane, boolean create) throws MyException
	{
		this.site = site;
		this.pane = pane;
		backgroundObject = new PageObject(site, pane, this, PageObject.kindBackground);
		background = new PageBackground(site, pane, backgroundObject);
		backgroundObject.setObject(background, true);
		// the background has its bounds before it reads its frame
		background.init(null, 0, 0, site.getProjectWidth(), site.getProjectHeight());
		if(create)
			id = site.getID();
	}

	public static String getFrameID()
	{
		return("page");
	}

	public long getID()
	{ return(id); }

	public String getName()
	{ return(name); }

	public void setName(String name)
	{
		this.name = name;
		site.setDirty(true);
	}

	/** every component of the page, the background first */
	private PageObjectInterface[] getComponents()
	{
		PageObjectInterface[] c = new PageObjectInterface[objects.size() + 1];
		c[0] = background;
		for(int i = 0; i < objects.size(); i++)
			c[i + 1] = ((PageObject)objects.elementAt(i)).getObject();
		return(c);
	}

	public void addPageObject(PageObject obj)
	{
		obj.setPage(this);
		objects.addElement(obj);
	}

	public void removePageObject(PageObject obj)
	{
		objects.removeElement(obj);
	}

	/** put the background and the objects into the pane, hidden until showObjects */
	public void addObjects(Container pane) throws MyException
	{
		shownIn = pane;
		background.addYourself(pane, false);
		for(int i = 0; i < objects.size(); i++)
			((PageObject)objects.elementAt(i)).getObject().addYourself(pane, false, 0);
	}

	public void showObjects()
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].showYourself();
	}

	/**
	 * Take the objects out of the container they were added to.
	 * @param stopScripts	false leaves the scripts running (the objects move to another pane)
	 * @param c				not used: the page knows where its objects are
	 */
	public void removeObjects(boolean stopScripts, Container c) throws MyException
	{
		if(stopScripts)
			stopScripts();
		if(shownIn == null)
			return;
		PageObjectInterface[] comps = getComponents();
		for(int i = comps.length - 1; i >= 0; i--)
			comps[i].removeYourself(false);
		shownIn = null;
	}

	/** a copy of the page with components of its own, for rendering off screen */
	public Page clonePage() throws MyException
	{
		try
		{
			RandomAccessOutputStream out = new RandomAccessOutputStream();
			writeObject(out, null, null, false, true);
			Page page = new Page(site, pane, false);
			page.readObject(new ByteInputFrame(new RandomAccessByteStream(out.toByteArray())),
				site.getZipFile());
			return(page);
		}
		catch(IOException ie)
		{
			throw new MyException(ie, MyException.cantCopy);
		}
	}

	/** the page as it shows now, in an image of its pane's size */
	public Image getPageImage() throws MyException
	{
		return(getPageImage(shownIn != null ? shownIn : pane));
	}

	/** the page rendered in an image of the panel's size */
	public Image getPageImage(Container panel) throws MyException
	{
		int w = site.getProjectWidth();
		int h = site.getProjectHeight();
		if(panel != null && panel.getWidth() > 0 && panel.getHeight() > 0)
		{
			w = panel.getWidth();
			h = panel.getHeight();
		}
		BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1),
			BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		try
		{
			paint(g);
		}
		finally
		{
			g.dispose();
		}
		return(image);
	}

	/** draw the background and the objects, back to front */
	public void paint(Graphics g)
	{
		g.setColor(background.getBackground());
		g.fillRect(0, 0, background.getWidth(), background.getHeight());
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
		{
			JComponent comp = (JComponent)c[i];
			Graphics cg = g.create(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight());
			try
			{
				if(!comp.isValid())
					layOut(comp);
				comp.print(cg);
			}
			finally
			{
				cg.dispose();
			}
		}
	}

	/** lay out an object that was not shown yet (a clone's text has a 0 x 0 scroll pane till then) */
	private static void layOut(Container c)
	{
		c.doLayout();
		for(int i = 0; i < c.getComponentCount(); i++)
			if(c.getComponent(i) instanceof Container)
				layOut((Container)c.getComponent(i));
	}

	public void repaint()
	{
		if(shownIn != null)
			shownIn.repaint();
	}

	public void flushMedia()
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].flushMedia();
	}

	public void loadMedia(boolean showSplash) throws MyException
	{
		incrementBusy();
		try
		{
			PageObjectInterface[] c = getComponents();
			for(int i = 0; i < c.length; i++)
				c[i].loadMedia(showSplash);
		}
		finally
		{
			decrementBusy();
		}
	}

	public void preloadMedia() throws MyException
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].preloadMedia();
	}

	public void setZipFile(ZipInput zip)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].setZipFile(zip);
	}

	/** start the actions of the page */
	public void start() throws MyException
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].start();
	}

	public void stopPageActions() throws MyException
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].stopPageActions();
	}

	public void stopSiteActions() throws MyException
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].stopSiteActions();
	}

	public void stopScripts()
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].stopScripts();
	}

	public void stopScrollActions(PageObject obj)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].stopScrollActions(obj);
	}

	/** the action of this page (at thisIndex) that leads to the page to, or null */
	public TransitionAction getTransitionTo(Page to, int toIndex, int thisIndex)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
		{
			TransitionAction action = c[i].getTransitionTo(to, toIndex, thisIndex);
			if(action != null)
				return(action);
		}
		return(null);
	}

	public JComponent getBackgroundObject()
	{ return(background); }

	public PageBackground getBackgroundComponent()
	{ return(background); }

	/** end the edits in progress */
	public void flush(boolean checkSpelling)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].flush(checkSpelling);
	}

	public void checkCursor(Point p)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			c[i].checkCursor(p);
	}

	/** open the image editor on the background image */
	public void editPageImage()
	{
		background.edit(true);
	}

	/** the object that has the keyboard focus, or null */
	public PageObject getFocusObject()
	{
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if(focus == null)
			return(null);
		for(int i = 0; i < objects.size(); i++)
		{
			PageObject obj = (PageObject)objects.elementAt(i);
			Component c = (Component)obj.getObject();
			if(c == focus || SwingUtilities.isDescendingFrom(focus, c))
				return(obj);
		}
		return(null);
	}

	public void getButtonImagesInUse(Vector out)
	{
		for(int i = 0; i < objects.size(); i++)
		{
			Object c = ((PageObject)objects.elementAt(i)).getObject();
			if(c instanceof PageButtonBase)
				((PageButtonBase)c).getButtonImagesInUse(out);
		}
	}

	/** @param kind	the kind of object, 0 for all */
	public PageObject[] getItems(int kind)
	{
		Vector items = new Vector();
		for(int i = 0; i < objects.size(); i++)
		{
			PageObject obj = (PageObject)objects.elementAt(i);
			if(kind == 0 || obj.getKind() == kind)
				items.addElement(obj);
		}
		PageObject[] result = new PageObject[items.size()];
		items.copyInto(result);
		return(result);
	}

	public String[] getItemNames(int kind)
	{
		PageObject[] items = getItems(kind);
		String[] names = new String[items.length];
		for(int i = 0; i < items.length; i++)
			names[i] = items[i].getName();
		return(names);
	}

	/** a name for a new object that no object of the page has */
	public String getUntitledName()
	{
		for(int n = objects.size() + 1; ; n++)
		{
			String name = Local.get("mscUntitledProjectName", Integer.toString(n));
			if(findPageObject(0, name, true) == null)
				return(name);
		}
	}

	/** @param kind	the kind of object, 0 for any */
	public PageObject findPageObject(int kind, String name, boolean caseSensitive)
	{
		for(int i = 0; i < objects.size(); i++)
		{
			PageObject obj = (PageObject)objects.elementAt(i);
			String objName = obj.getName();
			if((kind == 0 || obj.getKind() == kind) && objName != null
				&& (caseSensitive ? objName.equals(name) : objName.equalsIgnoreCase(name)))
				return(obj);
		}
		return(null);
	}

	public PageObject findPageObject(long id)
	{
		for(int i = 0; i < objects.size(); i++)
			if(((PageObject)objects.elementAt(i)).getID() == id)
				return((PageObject)objects.elementAt(i));
		return(null);
	}

	/** the object that had this ID before a paste gave it a new one */
	public PageObject findPageObjectByOldID(long oldID)
	{
		for(int i = 0; i < objects.size(); i++)
			if(((PageObject)objects.elementAt(i)).getOldID() == oldID)
				return((PageObject)objects.elementAt(i));
		return(null);
	}

	public synchronized void incrementBusy()
	{ busy++; }

	public synchronized void decrementBusy()
	{ busy--; }

	public synchronized boolean isBusy()
	{
		if(busy > 0)
			return(true);
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			if(c[i].isBusy())
				return(true);
		return(false);
	}

	public boolean isIDInUse(long id)
	{
		if(this.id == id || backgroundObject.getID() == id)
			return(true);
		for(int i = 0; i < objects.size(); i++)
			if(((PageObject)objects.elementAt(i)).getID() == id)
				return(true);
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			if(c[i] != null && c[i].isIDInUse(id))
				return(true);
		return(false);
	}

	public boolean isMediaFileInUse(String fileName)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			if(c[i].isMediaFileInUse(fileName))
				return(true);
		return(false);
	}

	public boolean isActionUsed(SiteAction action)
	{
		PageObjectInterface[] c = getComponents();
		for(int i = 0; i < c.length; i++)
			if(c[i].isActionUsed(action))
				return(true);
		return(false);
	}

	private PageObjectInterface getFocusComponent()
	{
		PageObject obj = getFocusObject();
		return(obj == null ? null : obj.getObject());
	}

	public void setFontBackground(Color color)
	{
		if(getFocusComponent() instanceof PageTextBase)
			((PageTextBase)getFocusComponent()).setFontBackground(color);
	}

	public void setFontForeground(Color color)
	{
		try
		{
			if(getFocusComponent() != null)
				getFocusComponent().setFontForeground(color);
		}
		catch(MyException me)
		{
			me.reportError(site.getSitePane());
		}
	}

	public void setFontJustification(int justification)
	{
		if(getFocusComponent() instanceof PageTextBase)
			((PageTextBase)getFocusComponent()).setFontJustification(justification);
	}

	public void setFontFamily(String family) throws MyException
	{
		if(getFocusComponent() != null)
			getFocusComponent().setFontFamily(family);
	}

	public void setFontSize(int size) throws MyException
	{
		if(getFocusComponent() != null)
			getFocusComponent().setFontSize(size);
	}

	public void setFontStyle(int style, boolean andMode) throws MyException
	{
		if(getFocusComponent() != null)
			getFocusComponent().setFontStyle(style, andMode);
	}

	public void setPane(Container pane)
	{
		this.pane = pane;
		backgroundObject.setPane(pane);
		for(int i = 0; i < objects.size(); i++)
			((PageObject)objects.elementAt(i)).setPane(pane);
	}

	public void setProjectSize(int width, int height)
	{
		background.setSize(width, height);
	}

	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		id = readID(in, "pgid", id);
		backgroundObject.setID(readID(in, "bgid", backgroundObject.getID()));
		name = in.getString("name");
		InputFrame frame = in.findFrame(PageBackgroundBase.getFrameID());
		if(frame != null)
			background.readObject(frame, zip);
		objects = new Vector();
		for(int i = 0; (frame = in.findFrame(PageObject.getFrameID(), i)) != null; i++)
		{
			Integer kind = frame.getInt("kind");
			if(kind == null)
				continue;
			PageObject obj = new PageObject(site, pane, this, kind.intValue());
			obj.readObject(frame, zip);
			objects.addElement(obj);
		}
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copyMedia, boolean embedded) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, getFrameID());
		writeID(out, "pgid", id);
		writeID(out, "bgid", backgroundObject.getID());
		if(name != null)
		{
			OutputFrame nameFrame = new OutputFrame(out, "name");
			nameFrame.writeString(name);
			nameFrame.close();
		}
		background.writeObject(out, zip, project, copyMedia, embedded);
		for(int i = 0; i < objects.size(); i++)
			((PageObject)objects.elementAt(i)).writeObject(out, zip, project, copyMedia, embedded);
		frame.close();
	}
}

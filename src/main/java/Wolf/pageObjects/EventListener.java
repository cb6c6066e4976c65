package Wolf.pageObjects;

import Wolf.actions.ProjectAction;
import Wolf.actions.SoundAction;
import Wolf.actions.TransitionAction;
import Wolf.io.ByteInputFrame;
import Wolf.io.ExportHTML;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessByteStream;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.scraps.ScrapInputFrame;
import Wolf.scraps.ScrapOutputFrame;
import Wolf.site.Page;
import Wolf.site.PageBase;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Session;

import basic.language.CompilerException;
import basic.mbinterface.MBObject;
import basic.mbinterface.MBSiteObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The actions of one owner (the site, a page background or a page object): they run when the
 * owner is clicked with the browser tool. The library entry of the site that stands for this
 * listener is its SiteAction (getActions).
 */

public class EventListener implements Writable
{
	public static final int		kindSite = 1;
	public static final int		kindBackground = 2;
	public static final int		kindPageObject = 3;

	/** one prototype of each kind of action, to read actions by their key */
	private static ProjectAction[]	prototypes = {new SoundAction(), new TransitionAction()};

	private Vector				actions = new Vector();
	/** the component the mouse listener is on, or null */
	private Component			clickComponent;
	private boolean				initialized = false;
	private int					kind;
	private int					loading = 0;
	private MouseAdapter		mouse = new MouseAdapter()
	{
		public void mouseClicked(MouseEvent e)
		{
			try
			{
				if(activeActions())
					run(e);
			}
			catch(MyException me)
			{
				me.reportError(site.getSitePane());
			}
		}
	};
	private PageObject			owner;
	private Page				page;
	private Container			pane;
	private SiteBase			site;
	private SiteAction			siteAction;

	/**
	 * @param kind		kindSite, kindBackground or kindPageObject
	 * @param c			the component clicks come from (null: the owner's component)
	 * @param pane		the pane the owner draws in
	 * @param create	true for a new listener, false when it is about to be read or pasted
	 */
	public EventListener(int kind, SiteBase site, Page page, PageObject owner, Container c,
		Container pane, boolean create)
	{
		this.kind = kind;
		this.site = site;
		this.page = page;
		this.owner = owner;
		this.pane = pane;
		if(create)
			siteAction = new SiteAction(site, this);
		// clicks come from the owner's component unless told otherwise
		if(c == null && owner != null && owner.getObject() instanceof Container)
			c = (Container)owner.getObject();
		if(c != null)
			listenTo(c);
	}

	public static String getFrameID()
	{
		return("evnt");
	}

	/** @return true when a click would run something */
	public boolean activeActions()
	{
		if(site.getTool() != SiteBase.toolBrowser || !site.getClickActionsEnabled())
			return(false);
		for(int i = 0; i < actions.size(); i++)
			if(((ProjectAction)actions.elementAt(i)).isEnabled())
				return(true);
		return(false);
	}

	public void addAction(ProjectAction action)
	{
		actions.addElement(action);
		site.setDirty(true);
	}

	/** run the actions as a click does */
	public void run(MouseEvent e) throws MyException
	{
		int context = (e == null) ? 1 : e.getClickCount();
		for(int i = 0; i < actions.size(); i++)
		{
			ProjectAction action = (ProjectAction)actions.elementAt(i);
			if(action.isEnabled())
				action.run(e, context, page, owner);
		}
	}

	private void listenTo(Component c)
	{
		if(clickComponent != null)
			clickComponent.removeMouseListener(mouse);
		clickComponent = c;
		if(c != null)
			c.addMouseListener(mouse);
	}

	/**
	 * Let clicks on the owner run the actions (idempotent).
	 * @param pane	the component to listen to, or null for the owner's component
	 */
	public void addMouseListener(int kind, PageObject owner, Page page, Container pane)
	{
		this.kind = kind;
		if(owner != null)
			this.owner = owner;
		if(page != null)
			this.page = page;
		if(pane != null)
			listenTo(pane);
		else if(this.owner != null && this.owner.getObject() instanceof Component)
			listenTo((Component)this.owner.getObject());
	}

	public void removeMouseListener(PageObject owner, Container pane)
	{
		listenTo(null);
	}

	/** put the library entry back in the site's library if it went missing */
	public void checkActionReferences()
	{
		if(siteAction != null && site.findAction(siteAction.getID()) == null)
			site.addAction(siteAction);
	}

	public void copyObject(StringBuffer out, Vector files) throws MyException
	{
		try
		{
			RandomAccessOutputStream bytes = new RandomAccessOutputStream();
			writeObject(bytes, null, null, false, true);
			ScrapOutputFrame frame = new ScrapOutputFrame(out, getFrameID());
			frame.writeString(new String(bytes.toByteArray(), "ISO-8859-1"));
			frame.close();
		}
		catch(IOException ie)
		{
			throw new MyException(ie, MyException.cantCopyScrap);
		}
	}

	public boolean pasteObject(ScrapInputFrame in) throws MyException
	{
		try
		{
			String data = in.readString();
			InputFrame frame = new ByteInputFrame(new RandomAccessByteStream(data.getBytes("ISO-8859-1")));
			siteAction = new SiteAction(site, this);
			readActions(frame, site.getZipFile());
		}
		catch(IOException ie)
		{
			throw new MyException(ie, MyException.badScrap);
		}
		return(true);
	}

	/** actions export no HTML of their own */
	public void exportHTML(ExportHTML html) throws IOException, MyException
	{
	}

	public void exportHTMLActionObjects(ExportHTML html, int where) throws IOException, MyException
	{
	}

	public void exportHTMLHeader(ExportHTML html) throws IOException, MyException
	{
	}

	/** @return the owner's component if it is the one given */
	public PageObjectInterface findActionPageObject(JComponent component)
	{
		if(owner != null && owner.getObject() == component)
			return(owner.getObject());
		return(null);
	}

	/** stop every action and release what it holds, the owner goes for good */
	public void flushActions() throws MyException
	{
		stopSiteActions();
	}

	public SiteAction getActions()
	{ return(siteAction); }

	/** the script object of a page object */
	public MBObject getPageObjectObject(PageObject obj)
		throws MyException, basic.language.RuntimeException, CompilerException
	{
		return(new MBObject(obj));
	}

	/** the script object of the site */
	public MBSiteObject getSiteObject(SiteBase site) throws CompilerException
	{
		return(new MBSiteObject(site));
	}

	/** the first go to page action that leads to the page given */
	public TransitionAction getTransitionTo(Page to, int toIndex, int thisIndex)
	{
		for(int i = 0; i < actions.size(); i++)
		{
			Object action = actions.elementAt(i);
			if(action instanceof TransitionAction
				&& ((TransitionAction)action).isTransitionTo(to, toIndex, thisIndex))
				return((TransitionAction)action);
		}
		return(null);
	}

	/** prepare the actions for the pane (load their media) */
	public void initActions(Container pane) throws MyException
	{
		this.pane = pane;
		initialized = true;
		for(int i = 0; i < actions.size(); i++)
			((ProjectAction)actions.elementAt(i)).init(owner, pane);
	}

	public boolean isActionUsed(SiteAction action)
	{
		return(siteAction != null && action != null && siteAction.getID() == action.getID());
	}

	public synchronized boolean isBusy()
	{
		return(loading > 0);
	}

	public boolean isIDInUse(long id)
	{
		return(siteAction != null && siteAction.getID() == id);
	}

	public boolean isMediaFileInUse(String name)
	{
		for(int i = 0; i < actions.size(); i++)
			if(((ProjectAction)actions.elementAt(i)).isMediaFileInUse(name))
				return(true);
		return(false);
	}

	/** the actions have no components of their own to layer: they move to the pane */
	public void layerActions(Container pane) throws MyException
	{
		this.pane = pane;
	}

	private synchronized void busy(int n)
	{
		loading += n;
	}

	public void loadMedia(boolean loadAll) throws MyException
	{
		busy(1);
		try
		{
			for(int i = 0; i < actions.size(); i++)
				((ProjectAction)actions.elementAt(i)).loadMedia(loadAll);
		}
		finally
		{
			busy(-1);
		}
	}

	public void preloadMedia() throws MyException
	{
		busy(1);
		try
		{
			for(int i = 0; i < actions.size(); i++)
				((ProjectAction)actions.elementAt(i)).preloadMedia();
		}
		finally
		{
			busy(-1);
		}
	}

	/** an object was pasted with a new ID: follow it to the library entry of the new ID */
	public void remap(long originalID, long newID)
	{
		if(siteAction != null && siteAction.getID() == originalID && site.findAction(newID) != null)
			siteAction = site.findAction(newID);
	}

	/** the owner leaves its pane: what the actions show stops */
	public void removeActionComponents(boolean deleted) throws MyException
	{
		stopPageActions();
		if(deleted)
			initialized = false;
	}

	public void setZipFile(ZipInput zip)
	{
		for(int i = 0; i < actions.size(); i++)
			((ProjectAction)actions.elementAt(i)).setZipFile(zip);
	}

	/** get the actions ready to run (there is no script engine to start) */
	public void start() throws MyException
	{
		if(!initialized)
			initActions(pane);
	}

	public void stopPageActions() throws MyException
	{
		for(int i = 0; i < actions.size(); i++)
			((ProjectAction)actions.elementAt(i)).stopPageActions();
	}

	/** the actions run no timers of their own */
	public void stopTimedActions() throws MyException
	{
	}

	/** there are no scripts to stop */
	public void stopScripts()
	{
	}

	/** no action follows scrolling */
	public void stopScrollActions(PageObject obj)
	{
	}

	public void stopSiteActions() throws MyException
	{
		for(int i = 0; i < actions.size(); i++)
			((ProjectAction)actions.elementAt(i)).stopSiteActions();
	}

	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		long id = PageBase.readID(in, "said", -1);
		siteAction = (id == -1) ? new SiteAction(site, this) : site.findAction(id);
		if(siteAction == null)
		{
			// the library entry of an ID it does not hold yet (reading is no change to save)
			siteAction = new SiteAction(site, false);
			siteAction.setID(id);
			site.getSiteActionsInUse().addElement(siteAction);
		}
		if(siteAction.getListener() == null)
			siteAction.setListener(this);
		readActions(in, zip);
	}

	/** read the "actn" frames, each by the prototype whose key it holds */
	private void readActions(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		actions = new Vector();
		InputFrame frame;
		for(int i = 0; (frame = in.findFrame("actn", i)) != null; i++)
		{
			for(int p = 0; p < prototypes.length; p++)
			{
				if(frame.findFrame(prototypes[p].key()) != null)
				{
					ProjectAction action = prototypes[p].getAction(site, siteAction);
					action.readObject(frame, zip);
					actions.addElement(action);
					break;
				}
			}
		}
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copy, boolean export) throws IOException, MyException
	{
		Session.log(10, true, true, "  Enter EventListener.writeObject");
		OutputFrame frame = new OutputFrame(out, getFrameID());
		if(siteAction != null)
			PageBase.writeID(out, "said", siteAction.getID());
		for(int i = 0; i < actions.size(); i++)
		{
			OutputFrame actionFrame = new OutputFrame(out, "actn");
			((ProjectAction)actions.elementAt(i)).writeObject(out, zip, project, copy, export);
			actionFrame.close();
		}
		frame.close();
	}
}

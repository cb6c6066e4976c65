/*
 * Draws the page's backmost layer, a background color with a WolfImage scaled over it, and ties it
 * to an EventListener that holds its click actions, scripts and HTML export. Persistence comes in
 * matching pairs, copyObject/pasteObject for scraps and writeObject/readObject for the project
 * stream, each built from a "bkgd" frame holding a "bkcl" color frame, an optional "flgs" frame,
 * the listener's frames and the image's frames. Undo recording is gated by undoCount: init opens
 * it, and bulk or replay operations wrap themselves in blockUndo/allowUndo so that replays through
 * the nested Undo class record no new edits. A busy counter on the component's own monitor lets
 * isBusy report when painting or reading is under way.
 */
package Wolf.pageObjects;

import Paint.ImageGrabber;
import Paint.SimpleObserver;

import Wolf.actions.TransitionAction;
import Wolf.io.ExportHTML;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.scraps.ScrapInputFrame;
import Wolf.scraps.ScrapOutputFrame;
import Wolf.site.Page;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.utils.Copyable;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.Session;
import Wolf.utils.SwingWorker;
import Wolf.widgits.WolfImage;

import basic.language.CompilerException;
import basic.mbinterface.MBObject;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.text.SimpleAttributeSet;

import localization.Local;
import localization.LocalizationKeys;

/**
 * Represents the image that is behind all the page objects on the page
 * @see Page
 */

public abstract class PageBackgroundBase extends JComponent implements
		PageObjectInterface, Writable, Copyable, LocalizationKeys
{
	/**
	 * Listener holding the background's click actions and scripts; null until init, readObject or
	 * pasteObject creates it, and several methods below use it without a null check.
	 */
	protected EventListener	actions;

	private String			backgroundName;

	/**
	 * Number of paint or readObject calls in progress; any value above zero makes isBusy true.
	 */
	protected int	busy		= 0;

	/**
	 * Because busyLock is this, raising busy shares one monitor with the synchronized
	 * decrementBusy and isBusy.
	 */
	protected Object		busyLock	= this;	// the lock decrementBusy and isBusy take

	protected WolfImage		image	= null;

	/**
	 * Changed only through lock, so each change can be undone; saved as bit 1 of the "flgs" frame.
	 */
	protected boolean		locked	= false;

	protected PageObject		ownerObject;

	protected Container			ownerPane;

	protected SiteBase			site;

	/**
	 * Undo gate: addUndo records only while this is negative. It starts at 0, so nothing is
	 * recorded until init calls allowUndo and brings it to -1. Each blockUndo adds 1 and each
	 * allowUndo takes 1 away but never below -1; from -1, two nested blockUndo calls give 1, and
	 * two allowUndo calls are then needed to reach -1 again.
	 */
	private int				undoCount = 0;

	/**
	 * Reachable only from subclasses; init must follow before the background is painted or its
	 * actions used.
	 */
	PageBackgroundBase(SiteBase site, Container pane, PageObject ownerObject)
	{
			this.site = site;
			ownerPane = pane;
			this.ownerObject = ownerObject;
	}
	
	
	// methods specific to PageBackgroundBase-----------------------------------------------
	
    /** call from an undoable event. O/w call addUndo(UndoableIDEdit undo) to remove the
	 * edit undo.
	 */
	public void addUndo() throws MyException
	{ addUndo(null); }
	
	
	/**
	 * Register an undo with the site unless undos are blocked
	 * @param undo the UndoableIDEdit to be registered
	 */
	public void addUndo(AbstractUndoableIDEdit undo) throws MyException
	{
		// With no explicit edit, a new Undo snapshots the present color, actions, image and lock
		// state, so callers must call addUndo before they change anything.
		if(undoCount < 0)
		{
			if(undo == null)
				undo = new Undo(this,site,this);
			site.addEdit(undo);
		}
	}

	public void addYourself (Container pane, boolean uniqueName, int index) throws MyException
	{
		addYourself(pane,uniqueName);
	}

	public void addYourself (Container pane, boolean uniqueName) throws MyException
	{
		blockUndo(); 	// want to block Edits since this may be
						// called from the undo/redo thread
		// set the actions to use this new pane
		if(actions != null)
			actions.initActions(pane);
		ownerPane = pane;
		// The component is left invisible here; showYourself must be called to display it.
		setVisible(false);
		try
		{
			if(image != null)
				image.getImage(); // starts the image load
				
			// add the object to the new paintPanel
			ownerPane.add(this,pane.getComponentCount());
		}catch(Exception ex){}
		
		allowUndo();
	}

	public void allowUndo()
	{
		// The guard stops the counter at -1, so an extra allowUndo cannot leave undos open through
		// a later blockUndo.
		if(undoCount >= 0)
			undoCount--;
	}

	public void blockUndo()
	{ undoCount++; }


	public boolean canChangeFont()
	{
		return(false);
	}


	public abstract boolean canCopyImage();


	public void checkActionReferences()
	{
		if(actions != null)
			actions.checkActionReferences();
	}


	public void checkCursor(Point p)
	{
	}


	public abstract void clearImage() throws MyException ;


	public abstract void copyImage() throws MyException ;


	public void copyObject(	StringBuffer out, Vector files)
		throws MyException 
	{
		// The scrap is one "bkgd" frame enclosing "bkcl", the listener's frames, an "flgs" frame
		// holding 1 only when locked, and the image's frames; pasteObject reads these back.
		// actions must be non-null here.
		ScrapOutputFrame pageObjectFrame = new ScrapOutputFrame(out, getFrameID());
	
		// save the background color
		ScrapOutputFrame workFrame = new ScrapOutputFrame(out,
				"bkcl");
			workFrame.writeColor(getBackground());
		workFrame.close();
		
		actions.copyObject(out,files);
		
		if(isLocked()) 
		{
			workFrame = new ScrapOutputFrame(out, "flgs");
			workFrame.writeInt(1);
			workFrame.close();
		}
		
		if(image != null)
			image.copyObject(out, files);

		pageObjectFrame.close();
	}


	/**
	 * notifyAll wakes any thread waiting on this component's monitor for the busy count to fall.
	 */
	protected synchronized void decrementBusy()
	{
		busy--;
		notifyAll();
	}

	
	public abstract boolean edit(boolean b) throws MyException;


	public boolean equals(JComponent comp)
	{
		if(comp == this)
			return(true);
		return(false);
	}

	
	public void exportHTML(ExportHTML html) throws IOException, MyException
	{
		ExportHTML.Tag div = html.multiLineTag("DIV", false);
		div.attribute("ID", "background");
		// The fixed 18px/19px offsets and Z-INDEX 0 place the div at the bottom of the stacking
		// order, sized to the component's current width and height.
		div.attribute("STYLE","position:absolute; TOP:18px; LEFT:19px; WIDTH:"+getWidth()+"px; HEIGHT:"+getHeight()+"px; Z-INDEX:0;");
		html.out.writeln(">");	// always want to do this or the DIV will not be closed correctly!
		
		if(actions != null)
			actions.exportHTML(html);
			
		if(image != null)
			image.exportHTML(html, ownerObject.getPage().getName());
		
		div.end();
		
		// add the action objects
		if(actions != null)
		{
			// Action objects are emitted in three passes: -1 from exportHTMLPreObjects, 0 here
			// after the background div is closed, and 1 from exportHTMLPostObjects.
			actions.exportHTMLActionObjects(html, 0);
		}
	}
	
	
	public void exportHTMLHeader(ExportHTML html) throws IOException, MyException
	{
		if(actions != null)
			actions.exportHTMLHeader(html);
	}


	public void exportHTMLPostObjects(ExportHTML html) throws IOException, MyException
	{
		if(actions != null)
			actions.exportHTMLActionObjects(html, 1);
	}


	
	public void exportHTMLPreObjects(ExportHTML html) throws IOException, MyException
	{
		if(actions != null)
			actions.exportHTMLActionObjects(html, -1);
	}


	
	public PageObjectInterface findActionPageObject(JComponent component)
	{
		if(actions != null)
			return(actions.findActionPageObject(component));
		return(null);
	}

	
	public void flipHorizontal()
	{
	}


	public void flipVertical()
	{
	}


	/** flush the current text and get ready for an editing session */
	public abstract void flush(boolean b);

	public void flushMedia()
	{
		if(image != null)
			image.flush();
	}


	public double getAngle()
	{ return 0.0; }


	public JComponent getBorderComponent()
	{
		return this;
	}


	public EventListener[] getClickActions()
	{
		// An empty array rather than null lets callers iterate without a check.
		if(actions == null)
			return(new EventListener[0]);
		
		EventListener[] a = {actions};
		return(a);
	}


	public SimpleAttributeSet getFontAttributes() 
	{ return(new SimpleAttributeSet()); }


	public int getHeight0() 
	{ 
		return getHeight(); 
	}

	
	public String getName()
	{
		return backgroundName;
	}


	public abstract Font getPaintFont();


	public abstract Color getPaintFontForeground();


	public Point getRotationOffset()
	{
		return(new Point(0,0));
	}


	public int getRotationSize()
	{
		return 0;
	}
	

	/**
	 * Frame tag for the whole background in both the scrap and the project stream.
	 */
	public static String getFrameID()
	{
		return("bkgd");
	}
	

	public EventListener getPageActions()
	{ return(actions); }


	// get the MBObject for the PageObject
	public MBObject getPageObjectObject()
		throws MyException, basic.language.RuntimeException, CompilerException 
	{
		if(actions == null)
			return(null);

		return(actions.getPageObjectObject(ownerObject));
	}


	public String getText()
	{
		return("");
	}


	public TransitionAction getTransitionTo(Page page, int actionFilter, int siteActionFilter)
	{
		return(actions.getTransitionTo(page, actionFilter, siteActionFilter));
	}


	/**
	 * Return an edit object 
	 * @return the edit object for this background's change
	 */
	public AbstractUndoableIDEdit getUndo() throws MyException
	{
		return(new Undo(this,site,this));
	}


	public int getWidth0() 
	{
		return getWidth();
	}


	public WolfImage getWolfImage()
	{
		return image;
	}


	// initializes the background's bounds, actions and image
	public void init(String name, int x, int y, int width, int height) throws MyException
	{
		backgroundName = name;
		setBounds(x, y, width, height);
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
			| AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setBackground(Color.white);
		actions = new EventListener(EventListener.kindBackground,
			site,ownerObject.getPage(),ownerObject,null,ownerPane,true);
		setWolfImage(new WolfImage(site,ownerPane,width,height,false),false);
		// allowUndo moves undoCount from its initial 0 to -1, opening undo recording;
		// setBackground and setWolfImage above ran while it was still 0, so they registered
		// nothing.
		allowUndo();
	}

	
	public boolean isActionUsed(SiteAction action)
	{
		return(actions.isActionUsed(action));
	}


	/** specialized function for media monitor */
	public synchronized boolean isBusy()
	{
		// True while a paint or readObject is running or the image reports busy; once a listener
		// exists, its answer decides the rest.
		if(busy > 0)
			return(true);
		if(image != null && image.isBusy())
			return(true);
		if(actions != null)
			return(actions.isBusy());
		return(false);
	}


	public boolean isFocusable()
	{
		// some site tools always need the background to take focus
		switch(site.getTool())
		{
			case SiteBase.toolLasso:
			case SiteBase.toolPaintSelect:
			case SiteBase.toolType:
				return true;
			default:
				return (super.isFocusable());
		}
	}


	public boolean isFlippedHorizontal()
	{
		return(false);
	}


	public boolean isFlippedVertical()
	{
		return(false);
	}


	public boolean isGrouped()
	{
		return(false);
	}


	public boolean isHidden()
	{
		return(false);
	}


	public boolean isIDInUse(long id)
	{
		// An ID counts as used if either the listener or the image holds it; either may be null.
		if(actions != null && actions.isIDInUse(id))
			return(true);
		if(image != null && image.isIDInUse(id))
			return(true);
		return(false);
	}


	public boolean isLocked()
	{
		return(locked);
	}


	public boolean isMediaFileInUse(String fileName)
	{
		if(actions.isMediaFileInUse(fileName))
			return(true);
		if(image.isMediaFileInUse(fileName))
			return(true);
		return(false);
	}


	public boolean isRotatable()
	{
		return(false);
	}


	public void layerActions(Container pane )
		throws MyException
	{
		if(actions != null)
			actions.layerActions(pane);
	}


	/**
	 * get the images from the media folder that match the ID's stored in them
	 */
	public void loadMedia(boolean showSplash) throws MyException
	{
		if(image != null)
			image.loadMedia(showSplash);
		if(actions != null)
			actions.loadMedia(showSplash);
	}



	public void lock(boolean b) throws MyException
	{
		if(b != locked)
		{
			// The snapshot is taken before locked changes, so undoing restores the old value;
			// blocking around the change keeps checkMenus and repaint from recording anything, and
			// addUndo then registers the snapshot only if undos were open before the call. Inside
			// readObject or pasteObject the outer block keeps it from being registered.
			Undo undo = new Undo(this,site,this);
			blockUndo(); 	// want to block Edits since this may be
							// called from the undo/redo thread
			locked = b;
			site.checkMenus(false);
			repaint();
			allowUndo();
			addUndo(undo);
		}
	}

	/**
	 * Static, so it is shared by all backgrounds: once a failed image draw has been reported,
	 * later failures are not.
	 */
	static boolean reported = false;
	
	
	public void paint(Graphics g)
	{
		synchronized(busyLock)
		{
			// Counted under busyLock and released in finally, so isBusy stays true for exactly the
			// span of the draw, even if it throws.
			busy++;
		}
		try
		{
			Rectangle bounds = getBounds();
			g.setColor(getBackground());
			// The color fills the whole component first and shows wherever the image does not
			// cover it.
			g.fillRect(0, 0, bounds.width, bounds.height);
			
			try
			{
				// if target is an image draw it scaled to the size shown on the screen
				if(image != null)
					image.drawImage(g,bounds.x,bounds.y,bounds.width,bounds.height);
			} 
			catch(final MyException me)
			{
				if(!reported)
				{
					// The report runs in a SwingWorker started from here instead of inside paint;
					// reported is set only once that worker runs.
					SwingWorker worker = new SwingWorker()
					{
						public Object construct()
						{
							me.reportError();
							reported = true;
							return null;
						}
					};
					worker.start();
				}
			}
		}
		finally
		{
			decrementBusy();
		}
	}


	public boolean pasteObject(ScrapInputFrame in) throws MyException
	{
		blockUndo(); 	// want to block Edits since this may be
						// called from the undo/redo thread
		ScrapInputFrame tempFrame = in.findFrame(EventListener.getFrameID());
		if(tempFrame != null)
		{
			actions = new EventListener(EventListener.kindBackground,
				site,ownerObject.getPage(),ownerObject,null,ownerPane,
				false);
			actions.pasteObject(tempFrame);
		}
		
		//get the PageBackground's color
		Color c = in.getColor("bkcl");
		if(c != null)
			setBackground(c);
			
		Integer flagsInt = in.getInt("flgs");
		if(flagsInt != null)
		{
			int flags = flagsInt.intValue();
			// Only bit 1 is tested; lock runs while undos are blocked, so it registers no edit of
			// its own.
			if((flags & 1) != 0)
				lock(true);
		}

		tempFrame = in.findFrame(WolfImage.getFrameID(),0);
		if(tempFrame != null)
		{
			// The old image is flushed, then a new blank image of the component's size receives
			// the pasted pixels.
			if(image != null)
				image.flush();
			
			image = new WolfImage(site,ownerPane,getWidth(),getHeight(),false);

			image.pasteObject(tempFrame);
		}
		
		// Marks the site changed; the paste always reports true.
		site.setDirty(true);
		allowUndo();
		return(true);

	}


	/** call this from subclass above it edits text by its self*/
	public abstract void pasteText() throws MyException;


	/** preload the media */
	public void preloadMedia() throws MyException
	{
		if(image != null)
			image.preloadMedia();
		if(actions != null)
			actions.preloadMedia();
	}

	public void print(Graphics g, PageFormat pageFormat)
	{
	}
	
	public void readObject(InputFrame in, ZipInput zip)
		throws IOException, MyException
	{
		synchronized(busyLock)
		{
			// busy stays raised for the whole read, so the media monitor sees the background as
			// busy until finally.
			busy++;
		}
		try
		{
			blockUndo(); 	// want to block Edits since this may be
							// called from the undo/redo thread
			InputFrame tempFrame = in.findFrame(EventListener.getFrameID());
			if(tempFrame != null)
			{
				actions = new EventListener(EventListener.kindBackground,
					site,ownerObject.getPage(),ownerObject,null,ownerPane,
					false);
				actions.readObject(tempFrame, zip);
			}
			
			//get the PageBackground's color
			Color c = in.getColor("bkcl");
			if(c != null)
				setBackground(c);
			Integer flagsInt = in.getInt("flgs");
			if(flagsInt != null)
			{
				int flags = flagsInt.intValue();
				if((flags & 1) != 0)
					lock(true);
			}
			try
			{
				tempFrame = in.findFrame(WolfImage.getFrameID(),0);
				// Stored pixels are read into the existing WolfImage rather than a new one; with
				// no image, the frame is skipped.
				if((tempFrame != null) && (image != null))
				{
					image.readObject(tempFrame, zip);
					setWolfImage(image, false);
				}
			}
			// if the media load had problems continue and run the app without the picture
			catch(MyException me)
			{
				// On a failed image read the background falls back to a blank image of its present
				// size so painting can continue; errors are shown only outside the player.
				if(!Platform.isPlayer())
					me.reportError();
				image = new WolfImage(site,ownerPane,getWidth(),getHeight(),false);
			}
			catch(Exception ex)
			{
				if(!Platform.isPlayer())
					// wolf.errE8=Media Load Exception
					MyException.reportError(ex, null, MyException.cantReadFrom, Local.get("errE8"));
				image = new WolfImage(site,ownerPane,getWidth(),getHeight(),false);
			}
		}
		finally
		{
			// Both counters are restored even when reading throws, keeping the undo gate and the
			// busy count balanced.
			allowUndo();
			decrementBusy();
		}
	}

	
	public void remap(long originalID, long newID)
	{
		if(actions != null)
			actions.remap(originalID,newID);
	}


	public void removeYourself(boolean deleted) throws MyException
	{
		// Actions are stopped on every removal; the listener and image are flushed only when the
		// background is deleted, so a plain removal keeps its media.
		stopPageActions();

		if(actions != null)
		{
			if(deleted)
					actions.flushActions();
			actions.removeActionComponents(deleted);
		}
		
		if(deleted && (image != null))
		{
			image.flush();
		}
		
		ownerPane.remove(this);
	}
	

	public void setActions(EventListener actions) throws MyException
	{
		// Called first so the snapshot records the old listener before it is replaced.
		addUndo();
		if(this.actions != actions)
		{
			if(this.actions != null)
			{
				// The old listener's components, mouse listener and site registration are removed
				// before the new one is wired to the pane, the owner object and the site.
				this.actions.removeActionComponents(true);
				this.actions.removeMouseListener(ownerObject,null);
				site.removeAction(this.actions.getActions().getID());
			}
			this.actions = actions;
			if(actions != null)
			{
				actions.initActions(ownerPane);
				actions.addMouseListener(EventListener.kindBackground,ownerObject,ownerObject.getPage(),null);
				site.addAction(actions.getActions());
			}
		}
	}


	public void setAngle(double angle, boolean addUndo)
	{
	}


	public void setBackground(Color c)
	{
		try
		{
			// Each color change records an undo of the prior state while undos are open; an error
			// here is reported and the color is still applied.
			addUndo();
		}
		catch(MyException me)
		{
			me.reportError(site.getSitePane());
		}
		
		super.setBackground(c);
	}


	public abstract void setFontFamily(String family) throws MyException ;


	public abstract void setFontForeground(Color color) throws MyException ;


	public abstract void setFontSize(int size) throws MyException ;


	public abstract void setFontStyle(int style, boolean andMode) throws MyException ;


	public void setHidden(boolean b)
	{
	}


	public void setName(String name)
	{
		backgroundName = name;
		site.setDirty(true);
	}


	public void setOwnerObject(PageObject ownerObject)
	{
		this.ownerObject = ownerObject;
	}


	public void setPane(Container pane)
	{
		ownerPane = pane;
		// set up the image to be used properly on paint
		if(image != null)
			image.setPane(pane);
	}


	public void setSize(int w, int h)
	{
		try
		{
			// The image is resized and set again with a repaint, then the component itself is
			// resized; a failure is reported and the component size still changes.
			getWolfImage().setSize(w,h);
			setWolfImage(getWolfImage(), true);
		}
		catch(MyException me)
		{ me.reportError(); }
		super.setSize(w,h);
	}


	public void setText(String s)
	{
	}


	public void setZipFile(ZipInput zipInput)
	{
		// Neither actions nor image is checked for null, so both must exist before this call.
		actions.setZipFile(zipInput);
		image.setZipFile(zipInput);
	}


	public void setWolfImage(WolfImage image, boolean repaint) throws MyException
	{
		// Records the prior image state before the reference is replaced.
		addUndo();
		this.image = image;
		if(repaint)
			repaint();
	}


	public void showYourself()
	{
		setVisible(true);
	}


	// sets up the scripts for start() and the tweeners for running
	public void start() throws MyException
	{
		if(actions != null)
			actions.start();
	}
	
	/**
	 * Prepare the image for saving
	 * @param newMediaFolder true if saving to a new media folder
	 */
	public void startSave(boolean newMediaFolder)  
	{
		if(image != null)
			image.startSave(newMediaFolder);
	}


	public void stopPageActions() throws MyException
	{
		if(actions != null)
			{
			actions.stopPageActions();
			actions.stopTimedActions(); // stop any active non-tweener timers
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


	public void updateUI()
	{
		// Any overridden setter reached through the Swing update, such as setBackground, is kept
		// from recording an edit.
		blockUndo(); 	// want to block Edits since this may be
						// called from the undo/redo thread
		super.updateUI();
		allowUndo();
	}


	public void writeObject(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export)
		throws IOException, MyException
	{
		Session.log(10,true,true,"  Enter PageBackgroundBase.writeObject");
		// Project layout: a "bkgd" frame holding the listener first, then "bkcl", then "flgs" only
		// when locked, then the image. actions must be non-null here.
		OutputFrame backgroundFrame = new OutputFrame(out,getFrameID());
		
		actions.writeObject(out, zip, project ,copy, export);
	
		// save the background color
		OutputFrame workFrame = new OutputFrame(out,"bkcl");
			workFrame.writeColor(getBackground());
		workFrame.close();
		
		if(isLocked()) 
		{
			workFrame = new OutputFrame(out, "flgs");
			out.writeInt(1);
			workFrame.close();
		}
		
		if(image != null)
			image.writeObject(out, zip, project, copy, export);
		
		backgroundFrame.close();
		Session.log(10,true,true,"  Exit PageBackgroundBase.writeObject");
	}
	
	/**
	 * Snapshot of a background's color, listener, image pixels and lock state. undo and redo both
	 * call exchangeState, which swaps the snapshot with the live state, so one object toggles back
	 * and forth on each call.
	 */
	protected static class Undo extends AbstractUndoableIDEdit
	{
		private static final long serialVersionUID = 42L;

		private EventListener actions;
		private Color backgroundColor;
		private Image image;
		private boolean locked;
		private PageBackgroundBase owner;
		
		public Undo(PageBackgroundBase base, SiteBase site, PageBackgroundBase owner) throws MyException
		{
			super(site);
			this.owner = owner;
			backgroundColor = owner.getBackground();
			actions = owner.actions;
			// owner must be set before getBackgroundImage, which reads the image through it.
			image = getBackgroundImage();
			locked = owner.isLocked();
		}
		
		public boolean actionUsed(SiteAction action)
		{
			return(owner.isActionUsed(action));
		}
		
		public void exchangeState() throws MyException
		{
			ImageObserver observer = new SimpleObserver();

			boolean redraw = false;
			Color tColor;
			owner.blockUndo(); 	// want to block Edits since this may be
							// called from the undo/redo thread
			// swap the PageBackground color
			tColor = owner.getBackground();
			// Only values that differ are applied; redraw records whether any visible change was
			// made.
			if(!backgroundColor.equals(tColor))
			{
				redraw = true;
				owner.setBackground(backgroundColor);
				backgroundColor = tColor;
			}

			EventListener tActions = owner.actions;
			// restore the prior state, use setActions() to handle add/remove
			// event setup
			owner.setActions(actions);
			actions = tActions;
			
			// swap the WolfImage. Annoying, we can only manipulate the raw image, so
			// take a time hit and swap the raw pixels...
			Image tImage = getBackgroundImage();
			if(image != null)
			{
				if((owner.getWolfImage() != null)
					&& (owner.getWolfImage().getImage() != null))
				{
					redraw = true;
					Graphics g = owner.getWolfImage().getImage().getGraphics();
					g.drawImage(image,0,0,observer);
					g.dispose();
					if(owner.getWolfImage() != null)
						owner.getWolfImage().setDirty(true);
				}
			}
			image = tImage;
			
			boolean tLocked = owner.isLocked();
			if(tLocked != locked)
			{
				// lock blocks and reopens undos around its own change, so with the outer block
				// still held it records nothing.
				owner.lock(locked);
				locked = tLocked;
			}

			if(redraw)
				owner.repaint();
			owner.allowUndo();
			super.exchangeState();
		}
		
		private Image getBackgroundImage() throws MyException
		{
			Image image = null;
			if(owner.getWolfImage() != null)
			{
				image = owner.getWolfImage().getImage();
				if(image != null)
			   		image = ImageGrabber.cloneImage(image);
			}
			return(image);
		}
		
		public String getPresentationName()
		{
			// The label for this edit comes from the "undoPageBackground" localization key.
			return Local.get("undoPageBackground");
		}
		
		public boolean idInUse(long id)
		{
			return(owner.isIDInUse(id));
		}
	
		public void redo()
		{
			try
			{
				Session.log(10,true,true,"  Redo Undo.redo");
				// Errors from the swap are reported, and super.redo still runs.
				exchangeState();
			}
			catch(MyException me){me.reportError(site.getSitePane());}
			super.redo();
		};
		
		public void undo()
		{
			try
			{
				Session.log(10,true,true,"  Undo Undo.undo");
				// Errors from the swap are reported, and super.undo still runs.
				exchangeState();
			}
			catch(MyException me){me.reportError(site.getSitePane());}
			super.undo();
		};
	}

}

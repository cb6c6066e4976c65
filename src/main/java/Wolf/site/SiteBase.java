package Wolf.site;

import Paint.SimpleObserver;

import Wolf.WolfBase;
import Wolf.Wolf_2;
import Wolf.actions.ProjectAction;
import Wolf.actions.TransitionAction;
import Wolf.alerts.About;
import Wolf.alerts.Progress;
import Wolf.io.Cache;
import Wolf.io.ExportHTML;
import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.io.ftp.FTPFile;
import Wolf.io.ftp.FileFactory;
import Wolf.pageObjects.AbstractUndoableIDEdit;
import Wolf.pageObjects.AbstractUndoableWolfEdit;
import Wolf.pageObjects.EventListener;
import Wolf.pageObjects.PageButton;
import Wolf.pageObjects.PageGraphic;
import Wolf.pageObjects.PageObject;
import Wolf.pageObjects.PageText;
import Wolf.pageObjects.PageTextBase;
import Wolf.pageObjects.SelectionInterface;
import Wolf.scraps.WolfClipboard;
import Wolf.transitions.TransitionInterface;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.PreferenceManager;
import Wolf.utils.Session;
import Wolf.utils.SwingWorker;
import Wolf.utils.Utils;
import Wolf.widgits.WolfColorPalette;

import WolfEditor.JumpToPage;

import basic.language.CompilerException;
import basic.mbinterface.MBSiteObject;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import localization.Local;
import localization.LocalizationKeys;

/**
 * 	Manage a site, which is a collection of Pages.
 *	@see Wolf.pageObjects.PageObject
 *	@see Wolf.pageObjects.PageButton
 *	@see Wolf.pageObjects.PageGraphic
 *	@see Wolf.pageObjects.PageText
 */

public abstract class SiteBase extends UndoManager implements Printable, Writable, LocalizationKeys
{
	//
	// public site constants
	//

	/** force the use of signed applets by the player. */
	public static final boolean		FORCE_SIGNED_PLAYER = true;

	/**
	 * Tool numbers are compared with == and used in switch cases, so each must stay distinct.
	 */
	public static final int			toolBrowser = 1;
	public static final int			toolSelect = 2;
	public static final int			toolButton = 3;
	public static final int			toolBox = 4;
	public static final int			toolBrush = 5;
	public static final int			toolDropper = 6;
	public static final int			toolEraser = 7;
	public static final int			toolFill = 8;
	public static final int			toolLasso = 9;
	public static final int			toolLine = 10;
	public static final int			toolOval = 11;
	public static final int			toolPencil = 12;
	public static final int			toolPaintSelect =13;
	public static final int			toolSpray = 14;
	public static final int			toolText = 15;
	public static final int			toolType = 16;
	public static final int			toolPolygon = 17;
	public static final int			toolDragCreate = 18;

	/**
	 * Bit flags that can be combined. Bold with underline is 5.
	 */
	public static final int			fontStyleBold = 1;
	public static final int			fontStyleItalic = 2;
	public static final int			fontStyleUnderline = 4;

	/**
	 * Bit values, like the font styles.
	 */
	public static final int			fontJustificationLeft = 1;
	public static final int			fontJustificationCenter =  2;
	public static final int			fontJustificationRight = 4;
	public static final int			fontJustificationFill = 8;

	public static final int			loadImmediately = 1;
	public static final int			loadByPage = 2;

	//
	// protected and private site constants
	//

	protected static final	int		PRINT_PAGE = 0;
	protected static final	int		PRINT_PROJECT = 1;
	protected static final	int		PRINT_SELECTION = 2;

	/** the smallest project width allowed */
	public static final int			minProjectWidth = 80;

	/** the smallest project height allowed */
	public static final int			minProjectHeight = 40;

	/** the default preferred project width */
	private static int				defaultProjectWidth = 640;

	/** the default preferred project height */
	private static int				defaultProjectHeight = 480;

	/** the largest project width allowed */
	public static final int			maxProjectWidth = 1280;

	/** the largest project height allowed */
	public static final int			maxProjectHeight = 1024;

	/**
	 * readObject rejects any file whose version is higher than this.
	 */
	private static final int		fileVersion = 2;

	protected static Dimension[]	standardProjectSizes;

	/** The default URL for the applet.jar file contining the Player for the project.*/
	protected static String			defaultAppletURL;

	/** The default value for cleaning up media files on File Save. */
	protected static boolean		defaultCleanMedia = true;

	/** The default value for copying media files on File Save. */
	protected static boolean		defaultCopyMedia = true;

	/** The default value for using JPEG instead of PNG to save images. */
	protected static boolean		defaultSaveAsJPEG = false;

	/**The default value for saving project in a single file .wlz file. */
	protected static boolean		defaultSingleFile = true;

	//
	// >> test these and make protected
	//
	private Vector					activeActions =				// a list of actions currently running
										new Vector();

	/** a list of all the actions defined for the site */
	protected Vector				actionLibrary = new Vector();

	/** a list of site actions as defined by an EventListener */
	protected EventListener			actions;

	private boolean					actionsRunning = false;

	/** the URL for the applet to be used when displaying the site. */
	protected String				appletURL = defaultAppletURL;

	/**
	 * Once set, deferred page-change tasks stop adding objects to the pane.
	 */
	private boolean					projectClosed = false;

	/** a list of interested button shape change listeners */
	protected static Vector 		buttonShapeChangeListeners = new Vector();

	/** the cache fort he site */
	private Cache					cache = new Cache();		// >> test

	/** is this site to have its media files cleaned up at File Save */
	protected boolean				cleanMedia = defaultCleanMedia;

	/**
	 * Static, so this and the other static flags and colours are shared by every site in the
	 * process.
	 */
	private static boolean			clickActionsEnabled = true;	// >> test

	private URL						codeBaseURL;				// >> test

	/** is this site to have its media files copied at File Save */
	protected boolean				copyMedia = defaultCopyMedia;

	/** the page object currently being created */
	private PageObject				creatingObject;
	private TransitionInterface		currentTransition;			// >> test
	private Page					currentTransitionPage;		// >> test
	private JComponent				currentTransitionPanel;		// >> test

	/**	size based on the current screen's size */
	protected static boolean		defaultSizeBasedOnScreenSize = true;

	private boolean					dirty;

	private Vector					fontAttributeChangeListeners =
										new Vector();				// >> test

	private JFrame					frame;

	private static boolean			hyperlinksEnabled = true;				// >> test
	/**
	 * getID pre-increments this, so the first ID handed out is 1.
	 */
	private long					nextSiteObjectID = 0; 		// >> test

	/** the default font for newly created objects */
	private static Font				objectDefaultFont;			// >> test

	/** the fill color for newly created objects */
	private static Color			objectFillColor =
										new Color(207, 207, 207);

	/** a list of interested object fill color listeners */
	private static Vector			objectFillColorListeners =
										new Vector();				// >> test

	/** the line color for newly created objects */
	private static Color			objectLineColor = Color.black;

	/** a list of interested object line color listeners */
	private static Vector			objectLineColorListeners =
										new Vector();				// >> test

	/** does the site exist on disk */
	protected boolean				onDisk = false;

	/** the Panel used by the site for display */
	protected JComponent			ownerPane;

	/**does the site exist on the Web */
	protected boolean				onWeb = false;

	private WolfColorPalette		palette;					// >> test

	private Vector					pageAddRemoveListener =
										new Vector();				// >> test

	private Vector					pageChangeListener =
										new Vector();				// >> test

	protected PageHistory			pageHistory = new PageHistory();// >> test
	/** a list of all the Pages in the site */
	protected Vector				pages = new Vector();

	private boolean					paletteVisible = true;		// >> test

	/** the last presentation color */
	protected Color					presentationColor = Color.black;

	protected boolean				presentationMode = false;   // >> test

	protected int					printKind;					// >> test

	private Progress				progress = null;			// >> test

	/** the path to the project on disk */
	private String					projectBase;				// >> test

	/** the height of the project in pixel */
	protected int					projectHeight = -1;

	/** the width of the project in pixel */
	protected int					projectWidth = -1;

	protected boolean 				saveAsJPEG = defaultSaveAsJPEG;
	protected boolean 				saving = false;				// >> test

	/** should windows show a menu bar ? */
	private boolean					showMenuBar = true;

	/** should this project be written to a single .wlz file ? */
	protected boolean				singleFile = defaultSingleFile;

	/** the file that was used to create this site, if it exists on disk */
	protected File					siteFile = null;

	/** the file that was used to create this site, if it exists on WEB */
	protected URL					siteURL = null;

	/** the current text fill color */
	private static Color			textFillColor = Color.white;

	/** a list of interested text fill color listeners */
	private static Vector			textFillColorListeners =
										new Vector();				// >> test

	/** the current font for newly created text objects */
	private static Font				textFont =
										new Font("Arial", Font.PLAIN, 14);

	/** the current text line color */
	private static Color			textLineColor = Color.black;

	/** a list of interested text line color listeners */
	private static Vector			textLineColorListeners =
										new Vector();			// >> test

	/** an object that manages a list of thumbnails for a site */
	protected ThumbnailManager		thumbnails;

	private static boolean			timerActionsEnabled = true;	// >> test

	private boolean					tipPaletteVisible = true;	// >> test

	/** the current tool */
	protected int					tool = toolBrowser;

	/** a list of interested tool change listeners */
	private Vector					toolChangeListeners =
										new Vector();				// >> test

	private ActionListener			transitionListener;			// >> test

	/** is repainting done when in a transition to be transparent ? */
	private boolean					transparentRepaintEnabled = true;

	private Page					transitionPage;				// >> test

	/** the number of undo actions to block */
	protected int					undoCount = 0;

	/** the number untitled projects (to generate unique names) */
	protected static int			untitledCount = 0;

	/** should this project use a signed player */
	protected boolean				useSigned = true;

	/** a list of interested visible page change listeners */
	private Vector					visiblePageChangeListener =
										new Vector();				// >> test

	/** the index of the currently visible Page in the Vector of pages */
	protected int					visiblePageIndex = 0;

	/** a counter for how many levels of busy cursor should be displayed */
	private static int				waitCounter = 0;						// >> test

	/**
	 * Closed by close and setZipFile. preloadMedia and readObject replace it without closing the
	 * old one.
	 */
	private ZipInput				zip;

	//
	// static section
	//

	static
	{
		// Ordered by width, smallest first. setDefaultProjectSize scans from the end and so takes
		// the widest size that fits the screen.
		standardProjectSizes = new Dimension[7];
		standardProjectSizes[0] = new Dimension(320, 240);
		standardProjectSizes[1] = new Dimension(611, 334);
		standardProjectSizes[2] = new Dimension(640, 480);
		standardProjectSizes[3] = new Dimension(771, 454);
		standardProjectSizes[4] = new Dimension(800, 600);
		standardProjectSizes[5] = new Dimension(995, 624);
		standardProjectSizes[6] = new Dimension(1024, 768);

		// Must run after the table above is filled, because setDefaultProjectSize picks from
		// standardProjectSizes when given sizes below the minimum.
		setDefaultProjectSize(-1, -1);
	}

	public SiteBase ()
	{
	}

	/**
	 * 	Create a new site and initialize it.
	 * 	@param	frame	the frame that that site lives in
	 * 	@param	pane	the panel that the site draws on
	 * 	@param	codeBase	the code base of the classes used to implement the site.
	 *	@param	width		the default width for a project to use
	 *	@param	height		the default height for a project to use
	 * 	@param	setup	true if this is during a programmer setup
	 * 	@exception MyException thrown if an error occurs while initializing
	 */

	public SiteBase (JFrame frame, JComponent pane, URL codeBase, int width, int height, boolean setup) throws MyException
	{
		super ();

		this.frame = frame;

		// Stored before setPane, which resizes the pane to these values.
		projectHeight = height;
		projectWidth = width;

		setPane (pane);

		try
		{
			// The code base is unescaped with FileNames.removeEsc. If the result is malformed, the
			// URL given is kept as it was.
			codeBaseURL = new URL (FileNames.removeEsc (codeBase.toString ()));
		}
		catch (MalformedURLException mu)
		{
			Session.logIgnoredException (mu);

			codeBaseURL = codeBase;
		}

		palette = new WolfColorPalette (5);

		// Gives a new site the next untitled name and sets the frame title.
		setSiteFileName (null, true, false);

		actions = new EventListener (EventListener.kindSite,
				this,
				null,
				null,
				getSitePane (),
				getSitePane (),
				true);

		setDirty (false);

		// Turns undo recording on (0 to -1). Everything done earlier in the constructor is kept
		// out of the undo history.
		allowUndo ();

		//>> Where is defaultSingleFile set for applets?
		if (Wolf_2.isApplet ())
		{
			// Applets never save as a single file, whatever the default says.
			singleFile = false;
		}
		else
		{
			singleFile = defaultSingleFile;
		}
	}

	/**
	 *	Display an About dialog for the site.
	 *	@exception MyException	thrown and error occurs
	 */

	public void about () throws MyException
	{
		About		message = new About (getFrame ());

		try
		{
			message.initComponents (getCodeBase ());

			Utils.setLocationRelativeTo (message, getSitePane ());
			Utils.showDialogPause ();
			message.setVisible (true);
		}
		catch (Exception e)
		{
			throw new MyException (e, MyException.oom);
		}
	}

	/**
	 *	@return true of all actions have completed
	 */

	public boolean actionsDone ()
	{
		// Only a running page transition counts as unfinished work here.
		if (currentTransition == null)
		{
			return true;
		}

		return false;
	}

	/**
	 *	Add an action to the list of actions for this site.
	 *	This may be called while reading an existing site, so
	 *	some mangers such as the undo and redo manger are not
	 *	able to yet be initialized for a call to UndoableEditEvent
	 *	@param	action	the new action
	 */

	public void addAction (SiteAction action)
	{
		// Only debug builds check for a duplicate ID, and even then it is only printed; the action
		// is still added.
		if (WolfBase.getDebug ())
		{
			SiteAction		existingAction;

			for (int i = 0; i < actionLibrary.size (); i++)
			{
				existingAction = (SiteAction) actionLibrary.elementAt (i);

				if (existingAction.getID () == action.getID ())
				{
					System.err.println ("A duplicate action is being installed");
					Thread.dumpStack ();
				}
			}
		}

		// New actions go to the front, so findAction returns the most recently added action when
		// IDs repeat.
		actionLibrary.insertElementAt (action, 0);

		setDirty (true);
	}

	/**
	 *	Add a button shape change listener to the list of interested lister for this site
	 *	@param	listener	the new listener
	 */

	public static void addButtonShapeChangeListener (ChangeListener listener)
	{
		buttonShapeChangeListeners.addElement (listener);
	}

	/**
	 *	Add an edit to the list of undoable edits.  Override the inherited methods
	 *	to add the editing of the state to the array of UndoableEditListeners.
	 *	@param anEdit the UndoableEdit to be added
	 */

	public boolean addEdit (UndoableEdit anEdit)
	{
		// Menus are refreshed on every recorded edit so that the undo and redo items stay current.
		boolean		result = super.addEdit (anEdit);

		checkMenus (false);

		return result;
	}

	public void addFontAttributeChangeListener (ChangeListener listener)
	{
		fontAttributeChangeListeners.addElement (listener);
	}

	public static void addObjectFillColorListener (ChangeListener listener)
	{
		objectFillColorListeners.addElement (listener);
	}

	public static void addObjectLineColorListener (ChangeListener listener)
	{
		objectLineColorListeners.addElement (listener);
	}

	public static void addTextFillColorListener (ChangeListener listener)
	{
		textFillColorListeners.addElement (listener);
	}

	public static void addTextLineColorListener (ChangeListener listener)
	{
		textLineColorListeners.addElement (listener);
	}

	/**
	 *	Add a page to the site.  A call to visiblePageChanged() is done for
	 * 	the scripting system.
	 *	@param	obj				the new Page
	 *	@param	afterIndex		insert after this index or at the end if
	 *							behind the last page
	 */

	public void addPage (Page obj, int afterIndex)
	{
		// The first page starts the history and becomes visible.
		if (pages.size () == 0)
		{
			pages.insertElementAt (obj, 0);

			pageHistory.addPage (obj.getID ());

			visiblePageIndex = 0;

			checkMenus (false);
		}
		else
		{
			// Inserted after afterIndex, clamped to the end. afterIndex 2 in a 3-page site appends
			// at 3, and -1 inserts at the front.
			pages.insertElementAt (obj, Math.min (afterIndex + 1, pages.size ()));

			// An insert at or before the visible page moves it up one.
			if (afterIndex < visiblePageIndex)
			{
				visiblePageIndex++;
			}
		}

		setDirty (true);

		notifyPageAddRemoveListeners ();
	}

	/**	Add a page add/remove state change listener to the list of interested listeners for this site.
	 *	@param	listener	the new listener
	 */

	public void addPageAddRemoveListener (ChangeListener listener)
	{
		pageAddRemoveListener.addElement (listener);
	}

	/**	Add a page state change listener to the list of interested listeners for this site.
	 *	@param	listener	the new listener
	 */

	public void addPageChangeListener (ChangeListener listener)
	{
		pageChangeListener.addElement (listener);
	}

	/**
	 *	Add a tool change listener to the list of interested lister for this site
	 *	@param	listener	the new listener
	 */

	public void addToolChangeListener (ChangeListener listener)
	{
		toolChangeListeners.addElement (listener);
	}

	/**
	 *	Add an add/remove page state change to the list of undoable edits.
	 *	@param	pageIndex	the index of the page adding or removing
	 *	@param	isAdded		true if the page is being added, false if
	 * 						being removed
	 */

	public void addUndoAddRemovePage (int pageIndex, boolean isAdded)
	{
		// Page add and remove edits are recorded only while undo is allowed. Edits replayed by
		// undo or redo block undo first, so they never record new edits.
		if (undoCount < 0)
		{
			addEdit (new UndoAddRemovePage (this, this, pageIndex, isAdded));
		}
	}

	/**
	 *	Add a page move state change to the list of undoable edits.
	 */

	public void addUndoMove ()
	{
		if (undoCount < 0)
		{
			addEdit (new UndoMove (this, this));
		}
	}

	/**
	 *	Add an add/remove site characteristics change to the list of undoable edits.
	 */

	public void addUndoSiteCharacteristics ()
	{
		addUndoSiteCharacteristics (null);
	}
	/**
	 *	Add an add/remove site characteristics change to the list of undoable edits.
	 *	@param	oldUndo		don't create a new undo, but use this one
	 */

	public void addUndoSiteCharacteristics (UndoSiteCharacteristics oldUndo)
	{
		if (undoCount < 0)
		{
			if (oldUndo == null)
			{
				oldUndo = new UndoSiteCharacteristics (this, this);
			}

			addEdit (oldUndo);
		}
	}

	/**	Add a visible page state change listener to the list of listeners for this site.
	 *	@param	listener	the new listener
	 */

	public void addVisiblePageChangeListener (ChangeListener listener)
	{
		// Notifies every registered listener, not just the new one, so the new listener starts out
		// with the current page.
		visiblePageChangeListener.addElement (listener);

		notifyVisiblePageChangeListeners ();
	}

	/**
	 *	Decrement the counter for changes to disallow action from being done.
	 */

	public void allowUndo ()
	{
		// The guard stops the counter at -1, so extra allowUndo calls cannot build up credit that
		// would hide a later blockUndo.
		if (undoCount >= 0)
		{
			undoCount--;
		}
	}

	/**
	 * 	Display the previous page in the history.
	 * 	@param	transition	the transition effect to use
	 * 	@exception MyException thrown if an error occurs
	 */

	public void backPage (TransitionInterface transition) throws MyException
	{
		// A -1 from the history means nothing further back, and no page change happens.
		long		newPageID = pageHistory.getBackID ();

		if (newPageID != -1)
		{
			gotoPageByID (newPageID, transition, false);

			checkMenus (false);
		}
	}

	/**
	 *	Increment the counter for changes to disallow action from being done.
	 */

	public void blockUndo ()
	{
		// Nested blocks stack. From -1, two blockUndo calls give 1, and recording resumes only
		// after two allowUndo calls bring it back to -1.
		undoCount++;
	}

	/**
	 *	@return true if a copy can be done for the selection
	 */

	public boolean canCopySelection ()
	{
		if (tool == toolBrowser)
		{
			PageObject		object = getVisiblePage ().getFocusObject ();

			if (object != null)
			{
				return object.canCopySelection ();
			}
		}

		return false;
	}

	/**
	 *	@return	true if history contains a previous page
	 */

	public boolean canMoveBack ()
	{
		return pageHistory.canMoveBack ();
	}

	/**
	 *	@return	true if history contains a later page
	 */

	public boolean canMoveForward ()
	{
		return pageHistory.canMoveForward ();
	}

	/**
	 *	@return true if something can be pasted
	 */

	public boolean canPaste ()
	{
		if (WolfBase.getClipboard ().getContents (this) != null)
		{
			return true;
		}

		return false;
	}

	/*
	*	@return true if something can be paste as a page object
	 */

	public boolean canPasteAsObject ()
	{
		return false;
	}

	protected void changePage (int pageIndex, TransitionInterface transition) throws MyException
	{
		changePage (pageIndex, transition, true);
	}
	/**
	 *	Display a different page within the site.
	 *	@param	pageIndex		the index of the new page to be display
	 *	@param	transition		the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 *	@exception MyException	thrown if an error occurs
	 */

	protected void changePage (int pageIndex, TransitionInterface transition, boolean recordHistory) throws MyException
	{
		Image			fromImage = null;

		// Set before the page switch. stopSiteActions clears it, and the deferred page start below
		// is skipped when that happens in between.
		actionsRunning = true;

		// A transition still running is stopped and finished first, so its page objects and
		// snapshot label are removed before the next change begins.
		if (currentTransition != null)
		{
			try
			{
				currentTransition.stop ();
				finishTransition ();
			}
			catch (MyException ignore)
			{
				Session.logIgnoredException (ignore);
			}
		}

		currentTransition = transition;

		// currentTransition is replaced even when the project is closed, so a closed site keeps
		// the new value but shows nothing.
		if (projectClosed)
		{
			return;
		}

		waitCursor ();
		try
		{
			transparentRepaintEnabled = false;

			//
			// estimate the memory needed and check to see if it is available
			//

			try
			{
				// Four bytes per pixel for one page image plus 4096. At 640 x 480 that is
				// 1,228,800 + 4096 = 1,232,896 bytes. A shortage is only reported; the page change
				// still goes ahead.
				checkRAM (projectHeight * projectWidth *4 + 4096);
			}
			catch (MyException me)
			{
				me.reportError (getSitePane ());
			}

			// Recorded while visiblePageIndex still names the old page, which is what UndoMove
			// captures.
			addUndoMove ();

			flush ();

			if (transition != null)
			{
				transitionPage = getVisiblePage ();

				// On platform code 1 the outgoing image is rendered from a clone placed in a
				// throwaway offscreen panel. Elsewhere the visible page renders its own image.
				if (Platform.getOS () == 1)
				{
					final JComponent			panel;

					panel = new JPanel ();

					panel.setLayout (null);
					panel.setSize (new Dimension (projectWidth, projectHeight));
					panel.addNotify ();
					panel.validate ();
					panel.setVisible (true);


					final Page		fromPage = transitionPage.clonePage ();

					fromPage.addObjects (panel);

					Runnable set = new Runnable ()
					{
						public void run ()
						{
							fromPage.showObjects ();
						}
					};

					SwingUtilities.invokeLater (set);

					fromImage = fromPage.getPageImage (panel);

					fromPage.removeObjects (true, panel);

					fromPage.flushMedia ();

					panel.removeNotify ();
				}
				else
				{
					fromImage = transitionPage.getPageImage ();
				}

				// The new index must be set before getVisiblePage so that currentTransitionPage is
				// the target page.
				visiblePageIndex = pageIndex;
				currentTransitionPage = getVisiblePage ();
				currentTransitionPage.loadMedia (false);
				currentTransitionPanel = new JLabel (new ImageIcon (fromImage));

				// Fires when the transition ends and posts finishTransition to the event thread.
				// transparentRepaintEnabled is restored even if finishing fails.
				transitionListener = new ActionListener () {
					public void actionPerformed (ActionEvent e)
					{
						final ActionListener	listener = this;

						Runnable update = new Runnable ()
						{
							public void run ()
							{
								try
								{
									// The transition may already have been finished by a later
									// changePage before this task runs; only its own listener ends it.
									if (currentTransition != null && transitionListener == listener)
									{
										finishTransition ();
									}
								}
								catch (MyException me)
								{
									me.reportError ();
								}
								finally
								{
									transparentRepaintEnabled = true;
								}
							}
						};

						SwingUtilities.invokeLater (update);
					}
				};

				transition.addDoneListener (transitionListener);

				final JComponent				panel;

				panel = new JPanel ();

				panel.setLayout (null);
				panel.setSize (new Dimension (projectWidth, projectHeight));
				panel.addNotify ();
				panel.validate ();
				panel.setVisible (true);

				currentTransitionPage.addObjects (panel);

				Runnable set = new Runnable ()
				{
					public void run ()
					{
						currentTransitionPage.showObjects ();
					}
				};

				SwingUtilities.invokeLater (set);

				final Image			toImage;

				toImage = currentTransitionPage.getPageImage (panel);

				panel.removeNotify ();

				// Scripts of the outgoing page stop before the animation starts, not when it ends.
				transitionPage.stopPageActions ();

				final Image			finalFromImage = fromImage;

				Runnable update = new Runnable ()
				{
					public void run ()
					{
						try
						{
							currentTransitionPanel.setLayout (null);
							currentTransitionPanel.setSize (new Dimension (projectWidth, projectHeight));
							currentTransitionPanel.setVisible (true);
							// The snapshot label goes into the pane before the old page's objects
							// are removed, so the pane shows the snapshot while the objects
							// change.
							ownerPane.add (currentTransitionPanel);

							transitionPage.removeObjects (true, currentTransitionPanel);
							transitionPage.flushMedia ();

							ownerPane.setCursor (null);

							currentTransition.run (currentTransitionPanel, finalFromImage, toImage);
						}
						catch (MyException me)
						{
							me.reportError ();
						}
					}
				};

				SwingUtilities.invokeLater (update);
			}
			else
			{
				final Page			fromPage;
				final Page			toPage;
				final int			fromPageIndex;

				fromPage = getVisiblePage ();
				fromPageIndex = visiblePageIndex;

				visiblePageIndex = pageIndex;
				toPage = getVisiblePage ();

				// Media is loaded for the target page only when the page actually changes.
				// Re-showing the same page must not load it twice or flush it afterwards.
				if (fromPageIndex != visiblePageIndex)
				{
					toPage.loadMedia (false);
				}

				fromPage.stopPageActions ();

				final Runnable update = new Runnable ()
				{
						public void run ()
					{
						try
						{
							fromPage.removeObjects (true, null);
	
							unselect ();
	
							if (!projectClosed)
							{
								toPage.addObjects (getSitePane ());
								toPage.showObjects ();
	
								Runnable startActions = new Runnable ()
								{
									public void run ()
									{
										try
										{
											// Page scripts start only in the browser tool, and
											// only if no stopSiteActions ran while this task was
											// queued.
											if (tool == toolBrowser && actionsRunning)
											{
												toPage.start ();
											}
	
											getVisiblePage ().getBackgroundObject ().grabFocus ();
										}
										catch (MyException me)
										{
											me.reportError ();
										}
									}
								};
	
								SwingUtilities.invokeLater (startActions);
	
								// Skipped when re-showing the same page, because the from-page and
								// to-page are then the same object and its media is in use.
								if (fromPageIndex != visiblePageIndex)
								{
									fromPage.flushMedia ();
								}
	
								transparentRepaintEnabled = true;
							}
						}
						catch (MyException me)
						{
							me.reportError ();
						}
					}
				};

				SwingUtilities.invokeLater (update);
			}

			// backPage and forwardPage pass false so that moving through the history does not
			// rewrite it.
			if (recordHistory)
			{
				pageHistory.addPage (getVisiblePage ().getID ());

				checkMenus (false);
			}

			notifyVisiblePageChangeListeners ();
		}
		finally
		{
			// Pairs with the waitCursor above. The early return for a closed project comes before
			// waitCursor, so nothing is left unpaired there.
			normalCursor ();
		}
	}

	/**
	 *	Called by a save thread to wait for it to complete to ensure
	 * 	that the data in the Site is not modifies until the project is saved.
	 *	@param	waitForSave	true if the caller should be blocked until the save completes
	 * 	@exception MyException	throw if an error occurs
	 *	@return	true if no save is pending
	 */

	public synchronized boolean checkForSave (boolean waitForSave) throws MyException
	{
		// Here no save is ever pending.
		return true;
	}

	/**
	 *	Cause the menu bar choices to be updated.
	 *	@param	checkScrapMenus	update scrap menu choices
	 */

	public void checkMenus (boolean checkScrapMenus)
	{
		WolfBase.getApplet ().checkMenus (checkScrapMenus);
	}

	/**
	 *	Try to estimate if enough RAM is available for the operation about to
	 *	be performed.  Using maxMemory does not prevent overruns as the
	 *	allocation would be forced using virtual memory.
	 *	@param	extraBytes	an estimate of how many byte are needed
	 * 	@exception MyException	thrown if their does not seem to be
	 *	enough RAM for the operation and if the operation is not done
	 */

	public void checkRAM (int extraBytes) throws MyException
	{
		Runtime		rt = Runtime.getRuntime ();

		// No check is needed while the heap can still grow by more than Platform.minRAM before
		// reaching its maximum.
		if (rt.totalMemory () + Platform.minRAM () < Platform.maxMemory ())
		{
			return;
		}

		// Negative estimates count as 0. The minRAM margin is still required.
		if (extraBytes < 0)
		{
			extraBytes = 0;
		}

		// The margin is added to every request. For example, 2048 bytes with a 1,000,000-byte
		// margin means 1,002,048 bytes must be free.
		extraBytes += Platform.minRAM ();

		//
		// check to see if garbage collection can recover enough space
		//

		if (rt.freeMemory () < extraBytes)
		{
			rt.gc ();
		}

		//
		// if no space left, try to allocate the space which will force some garbage collection
		//

		if (rt.freeMemory () < extraBytes)
		{
			byte[] 		test;

			try
			{
				// A trial allocation of the full amount. If it fails, it shows there is not enough
				// memory without waiting for a real allocation to fail mid-operation.
				test = new byte[extraBytes];

				test[0] = 0;		// make sure GCJ really allocates array
			}
			catch (Throwable t)
			{
				// Throwable is caught because a failed allocation raises OutOfMemoryError, which
				// is not an Exception.
				throw new MyException (t, MyException.lom);
			}
			finally
			{
				test = null;
			}
		}
	}

	/**
	 *	Clear the active page of all objects
 	 *	@exception MyException	thrown if an error occurs
	 */

	public void clearPage () throws MyException
	{
		flush ();

		// Recorded before the removal, because the edit captures the page at this index when it is
		// created.
		addUndoAddRemovePage (visiblePageIndex, false);

		getVisiblePage ().removeObjects (true, null);

		pages.removeElementAt (visiblePageIndex);

		// Removing the last page steps the visible index back one.
		if (visiblePageIndex >= pages.size ())
		{
			visiblePageIndex--;				// account for last page deleted (happen when undoing a paste?)
		}

		// The site is never left with zero pages; a blank page replaces the last one removed.
		if (pages.size () == 0)
		{
			addPage (new Page (this, ownerPane, true), 0);
			visiblePageIndex = 0;
		}

		final Page		page;

		page = getVisiblePage ();

		page.addObjects (getSitePane ());

		Runnable set = new Runnable ()
		{
			public void run ()
			{
				page.showObjects ();
			}
		};

		SwingUtilities.invokeLater (set);

		if (tool == toolBrowser)
		{
			page.start ();
		}

		checkMenus (false);

		notifyVisiblePageChangeListeners ();
		notifyPageAddRemoveListeners ();

		SwingUtilities.invokeLater
		(
			new Runnable ()
			{
				public void run ()
				{
					getVisiblePage ().getBackgroundObject ().grabFocus ();
				}
			}
		);

		setDirty (true);
	}

	/**
	 *	Clear the specified page of all objects
	 *	@param	pageIndex	the index of the page to clear
 	 *	@exception MyException	thrown if an error occurs
	 */

	public void clearPage (int pageIndex) throws MyException
	{
		Page			page;

		if (pageIndex == visiblePageIndex)
		{
			clearPage ();
		}
		else
		{
			flush ();

			// Recorded before the removal for the same reason as in clearPage().
			addUndoAddRemovePage (pageIndex, false);

			page = getPage (pageIndex);

			page.removeObjects (true, null);

			pages.removeElementAt (pageIndex);

			// Keeps the same page visible when a page before it is removed.
			if (visiblePageIndex > pageIndex)
			{
				visiblePageIndex--;
			}

			checkMenus (false);

			notifyVisiblePageChangeListeners ();
			notifyPageAddRemoveListeners ();

			setDirty (true);
		}
	}

	/**
	 *	Cause the current selection to be cleared.
	 * 	@exception MyException	throw if an error occurs
	 */

	public void clearSelection () throws MyException
	{
		if (tool == toolBrowser)
		{
			PageObject		object = getVisiblePage ().getFocusObject ();

			if (object != null)
			{
				object.clear ();
			}
		}

		checkMenus (false);
	}

	/**
	 *	Close the site in preparation of changing sites or
	 * 	quiting the program.
	 */

	public void close ()
	{
		// Set first, so event-thread tasks already queued by a page change skip re-adding objects
		// to the pane.
		projectClosed = true;

		if (currentTransition != null)
		{
			try
			{
				currentTransition.stop ();
			}
			catch (MyException ignore)
			{
				Session.logIgnoredException (ignore);
			}
		}

		if (zip != null)
		{
			zip.close ();
			zip = null;
		}

		// The next site shares the pane, so this site's click listener leaves it.
		if (actions != null)
		{
			actions.removeMouseListener (null, getSitePane ());
		}
	}

	/**
	 * 	Copy objects from the selection to the palette.
	 * 	@exception MyException	throws if an error occurs
	 */

	public void copySelection () throws MyException
	{
		if (tool == toolBrowser)
		{
			PageObject		object = getVisiblePage ().getFocusObject ();

			if (object != null)
			{
				object.copy ();
			}

		}
		checkMenus (true);
	}

	/**
	 * 	Cut object from the selection to the palette.
	 *	Called by the File menu
	 * 	@exception MyException	throws if an error occurs
	 */

	public void cutSelection () throws MyException
	{
		// Cut is copy followed by clear, both through the focused object and only in the browser
		// tool.
		copySelection ();

		clearSelection ();
	}

	/**
	 *	Open the native image editor on the current background image
	 * 	(edit or create if you have one)
	 */

	public void editPageImage ()
	{
		flush ();

		getVisiblePage ().editPageImage ();
	}

	/**
	 * enable site specific menus choices
	 */

	public void enableStandardMenus ()
	{
		WolfBase.getApplet ().enableStandardMenus ();
	}

	/**
	 *	Export the HTML for a site to a file.  A call to visiblePageChanged() is done for
	 * 	the scripting system.
	 *	@param	html		an HTML string writer to export the data to.
	 * 	@exception IOException	throw if an error occurs
	 */

	public void exportHTML (ExportHTML html) throws IOException
	{
	}

	/**
	 *	Export the HTML header information for a site to a file.  A call to visiblePageChanged() is done for
	 * 	the scripting system.
	 *	@param	html		an HTML string writer to export the data to.
	 * 	@exception IOException	throw if an error occurs
	 * 	@exception MyException	throw if an error occurs
	 */

	public void exportHTMLHeader (ExportHTML html) throws IOException, MyException
	{
	}

	/**
	 * Return a SiteAction object with the matching ID.
	 * @param	ID		the ID to search for
	 */

	public SiteAction findAction (long ID)
	{
		SiteAction		action = null;

		if (actionLibrary != null)
		{
			Enumeration			e;
			boolean 			done;

			e = actionLibrary.elements ();

			done = false;

			while (!done)
			{
				if (e.hasMoreElements ())
				{
					action = (SiteAction)e.nextElement ();

					if (action.getID () == ID)
					{
						done = true;
					}
				}
				else
				{
					action = null;
					done = true;
				}
			}

			return action;
		}
		else
		{
			return action;
		}
	}

	/**
	 * Return a PageObject with the matching ID.
	 * @param	pageID		the ID of the page to search
	 * @param	kind		the kind of object the object is (button, graphic, text)
	 * @param	name		the name of the object to search for
	 */

	public PageObject findPageObject (long pageID,
									  int kind,
									  String name)
	{
		return findPageObject (pageID, kind, name, true);
	}

	/**
	 * Return a PageObject with the matching ID.
	 * @param	pageID			the ID of the page to search (-1 for visible page)
	 * @param	kind			the kind of object the object is (button, graphic, text)
	 * @param	name			the name of the object to search for
	 * @param	caseSensitive	should the name make case sensitive
	 */

	public PageObject findPageObject (long pageID,
									  int kind,
									  String name,
									  boolean caseSensitive)
	{
		int			pageIndex;

		// -1 means the visible page. An ID not found leaves the index at -1 and the result is
		// null.
		if (pageID == -1)
		{
			pageIndex = visiblePageIndex;
		}
		else
		{
			for (pageIndex = pages.size () - 1; pageIndex >= 0; pageIndex--)
			{
				if (pageID == ((Page) pages.elementAt (pageIndex)).getID ())
				{
					break;
				}
			}
		}

		if (pageIndex < 0)
		{
			return null;
		}

		Page		page = (Page) pages.elementAt (pageIndex);

		return page.findPageObject (kind, name, caseSensitive);
	}

	/**
	 * Return a PageObject with the matching ID.
	 * @param	pageID		the ID of the page the object lives on
	 * @param	itemId		the ID of the object be searched for
	 */

	public PageObject findPageObject (int pageID,
									  long itemId)
	{
		int			pageIndex;

		if (pageID == -1)
		{
			pageIndex = visiblePageIndex;
		}
		else
		{
			for (pageIndex = pages.size () - 1; pageIndex >= 0; pageIndex--)
			{
				if (pageID == ((Page) pages.elementAt (pageIndex)).getID ())
				{
					break;
				}
			}
		}

		if (pageIndex < 0)
		{
			return null;
		}

		Page		page = (Page) pages.elementAt (pageIndex);

		return page.findPageObject (itemId);
	}

	/**
	 * Return a PageObject with the matching ID.
	 * @param	pageID		the ID of the Page the object lives on
	 * @param	itemId		the ID of the object be searched for
	 */

	public PageObject findPageObjectByOldID (int pageID,
									         long itemId)
	{
		int pageIndex;

		if (pageID == -1)
		{
			pageIndex = visiblePageIndex;
		}
		else
		{
			for (pageIndex = pages.size () - 1; pageIndex >= 0; pageIndex--)
			{
				if (pageID == ((Page) pages.elementAt (pageIndex)).getID ())
				{
					break;
				}
			}
		}

		if (pageIndex < 0)
		{
			return null;
		}

		Page		page = (Page) pages.elementAt (pageIndex);

		return page.findPageObjectByOldID (itemId);
	}

	private void finishTransition () throws MyException
	{
		// false leaves the page's scripts running while its objects move from the offscreen panel
		// to the site pane.
		currentTransitionPage.removeObjects (false, null); // don't stop the scripts

		// Detached so the listener cannot fire this method a second time for the same transition.
		currentTransition.removeDoneListener (transitionListener);

		if (!projectClosed)
		{
			currentTransitionPage.addObjects (getSitePane ());
			currentTransitionPage.showObjects ();

			unselect ();

			Runnable startActions = new Runnable ()
			{
				public void run ()
				{
					try
					{
						if (tool == toolBrowser && actionsRunning)
						{
							currentTransitionPage.start ();
						}

						getVisiblePage ().getBackgroundObject ().grabFocus ();
					}
					catch (MyException me)
					{
						me.reportError ();
					}
				}
			};

			SwingUtilities.invokeLater (startActions);
		}

		// Runs even for a closed project, so the snapshot label never stays in the pane.
		ownerPane.remove (currentTransitionPanel);

		transitionPage = null;

		// After this, actionsDone reports true and a new changePage no longer tries to stop this
		// transition.
		currentTransition = null;
	}

	/**
	 *	Display the first page in the site.
	 *	@param	transition	the transition effect to use
	 *	@exception MyException thrown if an error occurs
	 */

	public void firstPage (TransitionInterface transition) throws MyException
	{
		changePage (0, transition);
	}

	/**
	 *	Display the first page in the site.
	 *	@param	transition	the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 *	@exception MyException thrown if an error occurs
	 */

	public void firstPage (TransitionInterface transition, boolean recordHistory) throws MyException
	{
		changePage (0, transition, recordHistory);
	}

	/**
	 *	Cause the site's visible page (and all sub pages) to stop and
	 * 	end any edits in progress.
	 *	@param	checkSpelling	if a text object is being edit, check the spelling
	 */

	public void flush (boolean checkSpelling)
	{
		if (getVisiblePage () != null)
		{
			getVisiblePage ().flush (checkSpelling);
		}

		try
		{
			stopPageActions ();
		}
		catch (MyException ignore)
		{
			Session.logIgnoredException (ignore);
		}
	}

	/**
	 *	Cause the site's visible page (and all sub pages) to stop and
	 * 	end any edits in progress.
	 */

	public void flush ()
	{
		flush (true);
	}

	/**
	 *	Put the view of an object on the site.
	 *	@param	obj		does a setLocation to fit the object inside the owner pane and put its center ordinate inside
	 */

	public void forceOnPage (final JComponent obj)
	{
		final int			projectWidth = getProjectWidth ();
		final int			projectHeight = getProjectHeight ();

		final int			leftX = obj.getX ();
		final int			leftY = obj.getY ();
		final int			width = obj.getWidth ();
		final int			height = obj.getHeight ();

		// An object that lies wholly inside the project is never moved.
		if (leftX >= 0 && leftY >= 0 && leftX + width <= projectWidth && leftY + height <= projectHeight)
		{
			return;
		}

		//
		// determine what sides of the object and outside of the project view
		//

		final boolean		fromTop = leftY + height > projectHeight;
		final boolean		fromBottom = leftY < 0;
		final boolean		fromLeft = leftX + width > projectWidth;
		final boolean		fromRight = leftX < 0;

		int					closestX = leftX + width / 2;
		int					closestY = leftY + height / 2;

		//
		// use the center of the object if it is contained within the object
		//

		if (obj.contains (width / 2, height / 2))
		{
			// If the centre pixel belongs to the object and is at least 5 pixels inside every
			// edge, the object is still reachable and stays where it is.
			if (closestX >= 5 && closestX <= projectWidth - 5 && closestY >= 5 && closestY <= projectHeight - 5)
			{
				return;
			}
		}

		// Starts with the centre as the best candidate. The side scans below replace it with any
		// contained pixel that lies closer to the project area.
		int				closestDist = getDistanceSquared (projectWidth, projectHeight, closestX, closestY);

		//
		// see what points are contained within the object from the top
		//

		if (fromTop)
		{
			// The object hangs below the bottom edge. Each column is scanned downward to its
			// topmost contained pixel, which is the pixel nearest the project area in that column.
			for (int dx = 0; dx < width; dx++)
			{
				int			dy = 0;
				boolean		done = false;

				while (!done)
				{
					if (obj.contains (dx, dy))
					{
						done = true;

						int		dist = getDistanceSquared (projectWidth, projectHeight, leftX + dx, leftY + dy);

						// Any contained pixel already 5 or more pixels inside the project means
						// the user can grab the object, so nothing moves.
						if (leftX + dx >= 5 && leftX + dx <= projectWidth - 5 && leftY + dy >= 5 && leftY + dy <= projectHeight - 5)
						{
							return;
						}

						if (dist < closestDist)
						{
							closestX = leftX + dx;
							closestY = leftY + dy;
							closestDist = dist;
						}
					}
					else
					{
						done = ++dy == height;
					}
				}
			}
		}

		//
		// see what points are contained within the object from the bottom
		//

		if (fromBottom)
		{
			// The object rises above the top edge. Each column is scanned upward from the bottom
			// for the lowest contained pixel.
			for (int dx = 0; dx < width; dx++)
			{
				int			dy = height - 1;
				boolean		done = false;

					while (!done)
				{
					if (obj.contains (dx, dy))
					{
						done = true;

						int		dist = getDistanceSquared (projectWidth, projectHeight, leftX + dx, leftY + dy);

						if (leftX + dx >= 5 && leftX + dx <= projectWidth - 5 && leftY + dy >= 5 && leftY + dy <= projectHeight - 5)
						{
							return;
						}

						if (dist < closestDist)
						{
							closestX = leftX + dx;
							closestY = leftY + dy;
							closestDist = dist;
						}
					}
					else
					{
						done = --dy < 0;
					}
				}
			}
		}

		//
		// see what points are contained within the object from the left
		//

		if (fromLeft)
		{
			// The object sticks out past the right edge. Each row is scanned from the left for its
			// first contained pixel.
			for (int dy = 0; dy < height; dy++)
			{
				int			dx = 0;
				boolean		done = false;

				while (!done)
				{
					if (obj.contains (dx, dy))
					{
						done = true;

						int		dist = getDistanceSquared (projectWidth, projectHeight, leftX + dx, leftY + dy);

						if (leftX + dx >= 5 && leftX + dx <= projectWidth - 5 && leftY + dy >= 5 && leftY + dy <= projectHeight - 5)
						{
							return;
						}

						if (dist < closestDist)
						{
							closestX = leftX + dx;
							closestY = leftY + dy;
							closestDist = dist;
						}
					}
					else
					{
						done = ++dx == width;
					}
				}
			}
		}

		//
		// see what points are contained within the object from the right
		//

		if (fromRight)
		{
			// The object sticks out past the left edge. Each row is scanned from the right for its
			// last contained pixel.
			for (int dy = 0; dy < height; dy++)
			{
				int			dx = width - 1;
				boolean		done = false;

				while (!done)
				{
					if (obj.contains (dx, dy))
					{
						done = true;

						int		dist = getDistanceSquared (projectWidth, projectHeight, leftX + dx, leftY + dy);

						if (leftX + dx >= 5 && leftX + dx <= projectWidth - 5 && leftY + dy >= 5 && leftY + dy <= projectHeight - 5)
						{
							return;
						}

						if (dist < closestDist)
						{
							closestX = leftX + dx;
							closestY = leftY + dy;
							closestDist = dist;
						}
					}
					else
					{
						done = --dx < 0;
					}
				}
			}
		}

		//
		// now that we know what point is closest to the project view, do the location change
		//

		int			dx = 0;
		int			dy = 0;

		// Moves the object just enough to bring the chosen pixel 5 pixels inside the edge. A pixel
		// at x = -20 gives dx = 25. A pixel at x = 700 in a 640-wide project gives dx = 640 - 5 -
		// 700 = -65.
		if (closestX < 5)
		{
			dx = 5 - closestX;
		}
		else if (closestX > projectWidth - 5)
		{
			dx = projectWidth - 5 - closestX;
		}

		if (closestY < 5)
		{
			dy = 5 - closestY;
		}
		else if (closestY > projectHeight - 5)
		{
			dy = projectHeight - 5 - closestY;
		}

		obj.setLocation (obj.getX () + dx, obj.getY () + dy);
	}

	/**
	 *	Display the next page in the history.
	 * 	@exception MyException thrown if an error occurs
	 */

	public void forwardPage () throws MyException
	{
		long		newPageID = pageHistory.getForwardID ();

		if (newPageID != -1)
		{
			// recordHistory is false, so moving forward does not cut off the rest of the history.
			gotoPageByID (newPageID, null, false);

			checkMenus (false);
		}
	}

	/**
	 * 	Return the URL for the applet to be used when displaying this site.
	 *	@return	href of the URL
	 */

	public String getAppletURL ()
	{
		return appletURL;
	}

	/**
	 *	Return a list of all the button images (normal, rollover and pressed)
	 * 	in use by buttons.
	 *	@return	a colelction of images
	 */

	public Vector getButtonImagesInUse ()
	{
		Vector			fileVector = new Vector ();

		for (int i = 0; i < pages.size (); i++)
		{
			((Page) pages.elementAt (i)).getButtonImagesInUse (fileVector);
		}

		return fileVector;
	}

	/**
	 *	Return the cache for the site.
	 *	@return	the cache
	 */

	public Cache getCache ()
	{
		return cache;
	}

	/**
	 *	@return	true if cleaning up media at File Save
	 */

	public boolean getCleanMedia ()
	{
		return cleanMedia;
	}

	/**
	 *	Return the flag value of whether click actions are enabled.
	 *	@return	true if click actions are enabled
	 */

	public boolean getClickActionsEnabled ()
	{
		return clickActionsEnabled;
	}

	/**
	 *	Return the clipboard (scrap) or WOLF.
	 *	@return		the clipboard
	 */

	public WolfClipboard getClipboard ()
	{
		return WolfBase.getClipboard ();
	}

	/**
	 * 	Return the current code base for this site's classes.
	 *	@return		the current code base of this site's class
	 */

	public URL getCodeBase ()
	{
		return codeBaseURL;
	}

	/**
	 *	@return true if copying media at File Save
	 */

	public boolean getCopyMedia ()
	{
		return copyMedia;
	}

	/**
	 *	Return the default height for projects.
	 * 	@return	the preferred height
	 */

	public static int getDefaultProjectHeight ()
	{
		return defaultProjectHeight;
	}

	/**
	 *	Return the default width for projects.
	 * 	@return	the preferred width
	 */

	public static int getDefaultProjectWidth ()
	{
		return defaultProjectWidth;
	}

	private int getDistanceSquared (int pageWidth, int pageHeight, int x, int y)
	{
		// Returns 0 for a point on or inside the page. The value is used only to rank candidate
		// points in forceOnPage.
		int		dist = 0;

		if (x < 0)
		{
			if (y < 0)
			{
				dist = x * x + y * y;
			}
			else if (y <= pageHeight)
			{
				dist = x * x;
			}
			else
			{
				dist = x * x + (y - pageHeight) * (y - pageHeight);
			}
		}
		else if (x <= pageWidth)
		{
			if (y < 0)
			{
				dist = y * y;
			}
			else if (y > pageHeight)
			{
				dist = (y - pageHeight) * (y - pageHeight);

				x = pageWidth;
			}
		}
		else
		{
			if (y < 0)
			{
				dist = (x - pageWidth) * (x - pageWidth) + y * y;

				x = pageWidth;
			}
			else if (y <= pageHeight)
			{
				dist = (x - pageWidth) * (x - pageWidth);

				x = pageWidth;
			}
			else
			{
				dist = (x - pageWidth) * (x - pageWidth) + (y - pageHeight)
							* (y - pageHeight);

				x = pageWidth;
			}
		}

		return dist;
	}

	/**
	 *	@return	the file for the site on disk
	 */

	public File getFile ()
	{
		if (onDisk)
		{
			return siteFile;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 	Return the frame to use when displaying a file dialog.
	 * 	@return	the frame to use
	 */

	public Frame getFileDialogFrame ()
	{
		if (getFrame () != null)
		{
			return getFrame ();
		}

		return JOptionPane.getFrameForComponent (null);			// >> test
	}

	/**
	 * 	Return the object on this site's visible page that has focus.
	 *	@return	the object with focus
	 */

	public PageObject getFocusObject ()
	{
		return getVisiblePage ().getFocusObject ();
	}

	/**
	 * 	Return the frame in which this site is hosted.
	 *	@return	the current frame
	 */

	public JFrame getFrame ()
	{
		return frame;
	}

	/**
	 *	Return the IDs to use to frame various sections of the
	 * 	site when reading and writing to the disk.
	 *	@return	ID for the top level frame
	 */

	public static String getFrameID ()
	{
		return null;
	}

	/**
	 *	@return true if hyperlinks are enabled
	 */

	public boolean getHyperlinksEnabled ()
	{
		return hyperlinksEnabled;  // >> test
	}

	/**
	 *	Return the next ID value to be used by this site for an object.
	 * 	@return	the next ID
	 */

	public long getID ()
	{
		// Pre-increments, so 0 is never handed out and the first ID is 1. Candidates are skipped
		// until one is unused by pages, site actions, undo history and every library action.
		boolean			done;

		done = false;

		while (!done)
		{
			done = true;

			nextSiteObjectID++;

			if (isIDInUse (nextSiteObjectID))
			{
				done = false;
			}

			if (done)
			{
				// Library actions are checked only after the rest of the site has cleared the
				// candidate.
				for (int i = 0; done && i < actionLibrary.size (); i++)
				{
					SiteAction 		action = (SiteAction) actionLibrary.elementAt (i);

					if (action.isIDInUse (nextSiteObjectID))
					{
						done = false;
					}
				}
			}
		}

		return nextSiteObjectID;
	}

	/**
	 * 	Return a list of the names of all the PageObjects on the visible page,
	 *	preceded by the object currently being created, if any.
	 *	@return	An array of object names.
	 */

	public String[] getItemNames ()
	{
		return getItemNames (0);
	}

	/**
	 * 	Return a list of the names of the PageObjects of a kind on the visible page,
	 *	preceded by the object currently being created, if it is of that kind.
	 *	@param	kind		Return items of this kind (button, graphic, text) or 0 for all kinds of objects
	 *	@return	An array of object names.
	 */

	public String[] getItemNames (int kind)
	{
		String[]		names;
		String[]		allNames;

		names = getVisiblePage ().getItemNames (kind);

		// Kind 0 matches every object. The object being created always comes first in the result.
		if (creatingObject != null && (kind == 0 || kind == creatingObject.getKind ()))
		{
			allNames = new String[names.length + 1];

			allNames[0] = creatingObject.getName ();

			for (int i = 0; i < names.length; i++)
			{
				allNames[i + 1] = names[i];
			}

			names = allNames;
		}

		return names;
	}

	/**
	 * 	Return the PageObjects of a kind on the visible page,
	 *	preceded by the object currently being created, if it is of that kind.
	 *	@param	kind	Return items of this kind (button, graphic, text) or 0 for all kinds of objects
	 *	@return				PageObjects
	 */

	public PageObject[] getItems (int kind)
	{
		PageObject[]		objects;
		PageObject[]		allObjects;

		objects = getVisiblePage ().getItems (kind);

		if (creatingObject != null && (kind == 0 || kind == creatingObject.getKind ()))
		{
			allObjects = new PageObject[objects.length + 1];

			allObjects[0] = creatingObject;

			for (int i = 0; i < objects.length; i++)
			{
				allObjects[i + 1] = objects[i];
			}

			objects = allObjects;
		}

		return objects;
	}

	/**
	 * 	Return the name of the folder in which this site's media files are stored.
	 *	@return	the path to this site
	 */

	public String getMediaFolderName ()
	{
		// The media folder sits next to the project file. Project "demo" in base B uses
		// "B/demomedia".
		return FileNames.concatPath (getProjectBase (), getProjectName () + "media");
	}

	/** Return the current object being created (for callers listening for PageButton creation) */
	public PageObject getNewObject ()
	{
		return creatingObject;
	}

	/**
	 *	Return the default font for new objects.
	 * 	@return	the font
	 */

	public Font getObjectDefaultFont ()
	{
		return objectDefaultFont;
	}

	/**
	 *	Return the current fill color for newly created objects.
	 */

	public Color getObjectFillColor ()
	{
		return objectFillColor;
	}

	/**
	 *	Returns the current line color for newly created objects.
	 */

	public Color getObjectLineColor ()
	{
		return objectLineColor;
	}

	/**
	 * 	Return the Page at index.
	 *	@param	index	index of the Page to return
	 *	@return			the PageBase
	 */

	public Page getPage (int index)
	{
		return (Page) pages.elementAt (index);
	}

	/**
	 * 	Return the Page with the specified ID or null if not found.
	 *	@param		id		the ID of the page to get
	 *	@return					the PageBase
	 * 	@exception MyException	throw if the specified page cannot be found
	 */

	public Page getPageByID (long id) throws MyException
	{
		int			index;

		for (index = pages.size () - 1; index >= 0; index--)
		{
			if (id == ((Page) pages.elementAt (index)).getID ())
			{
				break;
			}
		}

		if (index < 0)
		{
			return null;
		}

		return (Page) pages.elementAt (index);
	}

	/**
	 * 	Return the page with the specified name or null if not found.
	 *	@param	name			name of the page to look for
	 *	@param	caseSensitive	should the name make case sensitive
	 *	@return					the PageBase
	 * 	@exception MyException	throw if the specified page cannot be found
	 */

	public Page getPageByName (String name, boolean caseSensitive)
			 throws MyException
	{
		if (!caseSensitive)
		{
			name = name.toLowerCase ();
		}

		for (int i = 0; i < pages.size (); i++)
		{
			if (caseSensitive)
			{
				if (name.equals (((Page) pages.elementAt (i)).getName ()))
				{
					return (Page) pages.elementAt (i);
				}
			}
			else
			{
				if (name.equals (((Page) pages.elementAt (i)).getName ().toLowerCase ()))
				{
					return (Page) pages.elementAt (i);
				}
			}
		}

		return null;
	}

	/**
	 * 	Return the number of pages in the site.
	 *	@return	the page count
	 */

	public int getPageCount ()
	{
		return pages.size ();
	}

	/**
	 * 	Render the requested page and return the image.
	 *	@return			The Image of the page
	 *	@param	index
	 * 	@exception MyException	thrown if an error occurs
	 */

	public Image getPageImage (int index) throws MyException
	{
		Image		image = null;

		// The visible page is painted straight into a new image. Other pages are cloned and
		// rendered offscreen.
		if (index == getVisiblePageIndex ())
		{
			image = Platform.createImage (getSitePane (), getProjectWidth (), getProjectHeight ());

			getVisiblePage ().paint (image.getGraphics ());
		}
		else
		{
			final Page		imagePage;
			// Loading a clone's media can mark the site dirty. The flag is restored, because
			// producing an image changes nothing to save.
			final boolean	oldDirty = dirty;

			imagePage = getPage (index).clonePage ();
			imagePage.loadMedia (false);

			dirty = oldDirty;

			final JComponent			panel;

			panel = new JPanel ();

			panel.setLayout (null);
			panel.setSize (new Dimension (projectWidth, projectHeight));
			panel.addNotify ();
			panel.validate ();
			panel.setVisible (true);

			Runnable doTask = new Runnable ()
			{
				public void run ()
				{
					try
					{
						imagePage.addObjects (panel);
						imagePage.showObjects ();
					}
					catch (MyException me)
					{
						me.reportError ();
					}
				}
			};

			SwingUtilities.invokeLater (doTask);

			image = imagePage.getPageImage (panel);

			//
			// wait until the page image is completely loaded
			//

			MediaTracker	tracker = new MediaTracker (new JLabel ());

			// The tracker ID is arbitrary; it only has to match between addImage and waitForID.
			tracker.addImage (image, 31415);

			try
			{
				tracker.waitForID (31415);
			}
			catch (InterruptedException e)
			{
				Session.logIgnoredException (e);
			}

			imagePage.removeObjects (true, null);
			imagePage.flushMedia ();

			panel.removeNotify ();

			getVisiblePage ().getBackgroundComponent ().usePaintTools (getSitePane ());
		}

		return image;
	}

	/**
	 * 	Get the page number (pages are 1 based)
	 * 	@param	page	The page object
	 * 	@return			The page number of the page
	 */

 	public int getPageNumber (PageBase page)
 	{
 		// 1-based. A page not in the site gives 0.
 		return 1 + pages.indexOf (page);
 	}

	/**
	 * 	Return the palette for the site.
	 *	@return	the palette
	 */

	public WolfColorPalette getPalette ()
	{
		return palette;
	}

	/**
	 *	@return	the default presentation color
	 */

	public Color getPresentationColor ()
	{
		return presentationColor;
	}

	/**
	 * 	Return the path of the directory where the project file exists.
	 *	@return	the path to the project directory
	 */

	public String getProjectBase ()
	{
		return projectBase;
	}

	/**
	 * 	Return the height of the site.
	 *	@return	the current height
	 */

	public int getProjectHeight ()
	{
		return projectHeight;
	}

	/**
	 * 	Return the name of the site.
	 * @return		the site name
	 */

	public String getProjectName ()
	{
		String		name;

		if (siteFile != null)
		{
			name = siteFile.getName ();
		}
		else if (siteURL != null)
		{
			name = FileNames.getName (siteURL);
		}
		else
		{
			// The empty name for an unsaved site also gives a media folder named just "media".
			return "";
		}

		int			i;					// >> what about ".wlz"

		// Cuts at the first dot after the first character, so a leading dot is kept. "demo.v2.prj"
		// gives "demo", and ".prj" stays ".prj".
		for (i = 1; i < name.length (); i++)
		{
			if (name.charAt (i) == '.')
			{
				break;
			}
		}

		return name.substring (0, i);
	}

	/**
	 * 	Return the width of the site.
	 *	@return	the current project width
	 */

	public int getProjectWidth ()
	{
		return projectWidth;
	}

	/**
	 *	@return The string for the redo menu
	 */

	public String getRedoPresentationName ()
	{
		UndoableEdit	nextEdit = editToBeRedone ();

		String			name = Local.get ("menuEditRedo");

		if (nextEdit != null)
		{
			name += " " + nextEdit.getPresentationName ();
		}

		return name;
	}

	/**
	 *	Return sample text used for testing in various classes.
	 *	@return		the sample text
	 */

	public String getSampleText ()
	{
		return Wolf_2.getApplet ().getSampleText ();
	}

	/**
	 *	@return true if saving images as JPEG rather than as PNG
	 */

	public boolean getSaveAsJPEG ()
	{
		return saveAsJPEG;
	}

	public abstract Font getSelectedObjectFont ();

	public abstract Color getSelectedObjectFontForeground ();

	public abstract PageObject[] getSelectedObjects ();

	public abstract SelectionInterface getSelectionObject ();

	/**
	 *	@return true if writing the project as a single .wlz file
	 */

	public boolean getSingleFile ()
	{
		return singleFile;
	}

	/**
	 *	Return the list of actions for this site.
	 * 	@return	the EventListener
	 */

	public EventListener getSiteActions ()
	{
		return actions;
	}

	/**
	 *	Return the list of all the actions defined for the site.
	 *	@return	the current list of actions
	 */

	public Vector getSiteActionsInUse ()
	{
		return actionLibrary;
	}

	public MBSiteObject getSiteObject () throws CompilerException
	{
		if (actions == null)
		{
			return null;
		}

		return actions.getSiteObject (this);
	}

	/**
	 * 	Return the owner Panel for the site.
	 *	@return	the panel hosting this site
	 */

	public Container getSitePane ()
	{
		return ownerPane;
	}

	/**
	 *	Return a list of standard project sizes to be used for
	 * 	non default projects.
	 *	@return	the list
	 */

	public static Dimension[] getStandardProjectSizes ()
	{
		return standardProjectSizes;
	}

	/**
	 *	Return the current fill color used for new text objects.
	 * 	@return	the color
	 */

	public Color getTextFillColor ()
	{
		return textFillColor;
	}

	/**
	 *	Return the default font (size, family and style) to be used for new PageText objects.
	 *	@return		the font
	 */

	public Font getTextFont ()
	{
		return textFont;
	}

	/**
	 *	Return the current line color used for new text objects.
	 *	@return	the color
	*/

	public Color getTextLineColor ()
	{
		return textLineColor;
	}

	/** look up a thumbnail for the specified page object and ensure an image exists.
	 *	@param	index	the index of the page whose thumbnail is desired
	 *	@param	width	the width of the thumbnail
	 *	@param	height	the height of the thumbnail
	 *	@return			the thumbnail for a page in the site
	 *  @throws MyException thrown when the thumbnail cannot be found on disk.
	 */

	public Image getThumbnail (int index, int width, int height) throws MyException
	{
		if (thumbnails == null)
		{
			return null;
		}

		Page			page = getPage (index);

		if (page == null)
		{
			return null;
		}

		return  thumbnails.getThumbnail (page.getID (), width, height);
	}

	/**
	 *	@return true if timer actions are enabled
	 */

	public boolean getTimerActionsEnabled ()
	{
		return timerActionsEnabled;  // >> test
	}

	/**
	 *	@return the current tool
	 */

	public int getTool ()
	{
		return tool;
	}

	/**
	 * 	Return a transition for use when switching to the given Page, or return
	 * 	null if no transition.
	 *	@param	to		a request for a transition effect to the given PageBase is made
	 *	@return			the transition
	 */

	public TransitionAction getTransitionTo (Page to)
	{
		TransitionAction		info;
		int						toIndex;

		// -2 is passed to each page when the target is not in this site.
		toIndex = -2;

		for (int i = 0; i < pages.size (); i++)
		{
			if (to.getID () == ((Page) pages.elementAt (i)).getID ())
			{
				toIndex = i;
				break;
			}
		}

		for (int i = 0; i < pages.size (); i++)
		{
			Page		page;

			page = (Page) pages.elementAt (i);

			// Pages are asked in order, and the first non-null transition wins.
			info = page.getTransitionTo (to, toIndex, i);

			if (info != null)
			{
				return info;
			}
		}

		return null;
	}

	/**
	 *	Get something to undo and append its name to the string.
	 *	@return		the name of the action to be undone
	 */

	public String getUndoPresentationName ()
	{
		UndoableEdit		nextEdit = editToBeUndone ();

		String				name = Local.get ("menuEditUndo");

		if (nextEdit != null)
		{
			name += " " + nextEdit.getPresentationName ();
		}

		return name;
	}

	/**
	 * 	Return the current visible page.
	 * @return	the currently visible Page or null if the site has no pages
	 */

	public Page getVisiblePage ()
	{
		// Callers that dereference the result need at least one page in the site.
		if (pages.size () == 0)
		{
			return null;
		}

		return (Page) pages.elementAt (visiblePageIndex);
	}

	/**
	 *	Return the index of the current visible page.
	 * 	@return	the index of teh current page
	 */

	public int getVisiblePageIndex ()
	{
		return visiblePageIndex;
	}

	public ZipInput getZipFile ()
	{
		return zip;
	}

	/**
	 *	Prompt the user for a page number to jump to.
 	 *	@exception MyException	thrown and error occurs
	 */

	public void gotoPage () throws MyException
	{
		int			pageIndex;
		JumpToPage	dialog = new JumpToPage (this);

		try
		{
			dialog.initComponents ();

			Utils.setLocationRelativeTo (dialog, getSitePane ());
			Utils.showDialogPause ();
			dialog.setVisible (true);

			pageIndex = dialog.getIndex ();

			if (pageIndex != -1)
			{
				// The dialog returns a 1-based number, or -1 for cancel. Numbers past the end go
				// to the last page: 12 in a 5-page site becomes index 4.
				if (pageIndex > pages.size ())
				{
					pageIndex = pages.size ();
				}

				pageIndex -= 1;

				gotoPageByIndex (pageIndex);
			}
		}
		catch (Exception ex)
		{
			throw new MyException (ex, MyException.oom);
		}
	}

	/**
	 *	Display the specified virtual page by ID in the site.
	 *	@param	id				the ID of the requested page
	 *	@param	transition		the transition effect to use
	 *	@exception MyException	thrown if an error occurs
	 */

	public void gotoPageByID (long id, TransitionInterface transition) throws MyException
	{
		gotoPageByID (id, transition, true);
	}

	/**
	 *	Display the specified virtual page by ID in the site.
	 *	@param	id				the ID of the requested page
	 *	@param	transition		the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 *	@exception MyException	thrown if an error occurs
	 */

	private void gotoPageByID (long id, TransitionInterface transition, boolean recordHistory)
			 throws MyException
	{
		int		index;

		for (index = pages.size () - 1; index >= 0; index--)
		{
			if (id == ((Page) pages.elementAt (index)).getID ())
			{
				break;
			}
		}

		// An unknown page ID leaves the site unchanged, with no error.
		if (0 <= index)
		{
			changePage (index, transition, recordHistory);
		}
	}

	/**
	 *  Display the specified virtual page in the site.
	 *	@param	index 			the index of the requested page
	 *	@exception MyException	thrown if an error occurs
	 */

	public void gotoPageByIndex (int index) throws MyException
	{
		// Out-of-range indexes are clamped to the first or last page rather than rejected.
		if (index < 0)
		{
			index = 0;
		}
		else if (index >= pages.size ())
		{
			index = pages.size () - 1;
		}

		changePage (index, null);
	}

	/**
	 * 	Open the project at the given path or URL.
	 *	@param	fileOrURL		file path as String or as a URL
	 *	@param	checkForSave 	do a check for an unsaved current project
	 * 	@exception MyException	thrown if an error occurs
	 */

	public synchronized void gotoProject (Object fileOrURL, boolean showProgress, boolean checkForSave) throws MyException
	{
		Site			newSite = null;

		// Running actions stop before the save prompt, so they cannot change the project while the
		// user decides.
		stopSiteActions ();

		//
		// check to see if the current project needs to be saved if not null?
		//

		if (checkForSave && !checkForSave (true))
		{
			return;
		}

		//
		// try to load the new project
		//

		try
		{
			newSite = WolfBase.getApplet ().load (fileOrURL ,showProgress);

			if (newSite != null)
			{
				newSite.progressSetMessage (Local.get ("dlgProgressRendering"));

				WolfBase.getApplet ().setSite (newSite, false);

				// A project loaded without a zip may have its media folder elsewhere, so the
				// buried-project search is done only then.
				newSite.setFile (fileOrURL, newSite.getZipFile () == null);

				if (WolfBase.getApplet ().isShowStoryboard () && WolfBase.isStoryBoardAtStartup ())
				{
					newSite.storyboard ();
				}

				WolfBase.getApplet ().startSite ();
			}
		}
		finally
		{
			// The progress dialog belongs to the new site and is closed even when starting it
			// fails.
			if (newSite != null)
			{
				newSite.progressClose ();
			}
		}
	}

	/**
	 *	Hide the active page.
	 *	@exception MyException	thrown if an error occurs
	 */

	public void hidePage () throws MyException
	{
		getVisiblePage ().removeObjects (true, null);

		unselect ();
	}

	/**
	 *	Display the last page in the site.
	 *	@param	transition	the transition effect to use
	 * 	@exception MyException	thrown if an error occurs
	 */

	public void lastPage (TransitionInterface transition) throws MyException
	{
		changePage (pages.size () - 1, transition);
	}

	/**
	 *	Display the last page in the site.
	 *	@param	transition	the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 * 	@exception MyException	thrown if an error occurs
	 */

	public void lastPage (TransitionInterface transition, boolean recordHistory)
			throws MyException
	{
		changePage (pages.size () - 1, transition, recordHistory);
	}

	/**
	 *	@return true if the site as any busy Pages
	 */

	public boolean isBusy ()
	{
		for (int p = 0; p < pages.size (); p++)
		{
			Page		page;

			page = (Page) pages.elementAt (p);

			if (page.isBusy ())
			{
				return true;
			}
		}

		return false;
	}

	public static boolean isDefaultSizeBasedOnScreenSize ()
	{
		return defaultSizeBasedOnScreenSize;
	}

	/**
	 *	@return	true if the site has any changes not yet saved
	 */

	public boolean isDirty ()
	{
		return dirty;
	}

	private boolean isIDInUse (long id)
	{
		if (actions != null && actions.isIDInUse (id))
		{
			return true;
		}

		for (int i = 0; i < pages.size (); i++)
		{
			if (((Page) pages.elementAt (i)).isIDInUse (id))
			{
				return true;
			}
		}

		// IDs held by edits in the undo history count as in use. An object removed and later
		// restored by undo therefore keeps an ID that nobody else has been given.
		if (AbstractUndoableIDEdit.isIDInUse (id))
		{
			return true;
		}

		return false;
	}

	//
	// see if the name of a media file is being used by the site
	//

	public boolean isMediaFileInUse (String name)
	{
		if (actions != null && actions.isMediaFileInUse (name))
		{
			return true;
		}

		for (int i = 0; i < pages.size (); i++)
		{
			if (((Page) pages.elementAt (i)).isMediaFileInUse (name))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * 	Are windows to display the menu bar when they open ?
	 * 	@return	true if OK to show menu bar
	 */

	public boolean isMenuBarShowing ()
	{
		// An applet always reports the menu bar as shown, whatever the stored flag. The palette,
		// tip palette and presentation flags below work the same way.
		if (!showMenuBar && !Platform.isApplet ())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *	@return true if the ubiquitous palette is to be shown
	 */

	public boolean isPaletteVisible ()
	{
		if (!paletteVisible && !Platform.isApplet ())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *	Return true if the site is in presentation mode.
	 *	@return	true if in presentation mode
	 */

	public boolean isPresentationMode ()
	{
		if (!presentationMode && !Platform.isApplet ())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *	@return true if saving the project
	 */

	public synchronized boolean isSaving ()
	{
		return saving;
	}

	/**
	 *	Are windows to display the tip palette when they open ?
	 * 	@return	true if OK to show tip palette
	 */

	public boolean isTipPaletteVisible ()
	{
		if (!tipPaletteVisible && !Platform.isApplet ())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *	@return true if repaints during a transition should be transparent
	 */

	public boolean isTransparentRepaintEnabled ()
	{
		return transparentRepaintEnabled;
	}

	/**
	 * @return true if a wait cursor is being displayed
	 */

	public boolean isWaitCursor ()
	{
		if (waitCounter > 0)
		{
			return true;
		}
		return false;
	}

	/** return the way the project should be load for video playback at runtime */

	public int loadMethod ()
	{
		return loadByPage;
	}

	/**
	 * 	Insert a new Page after the currently visible page.
	 * 	@exception MyException	thrown if an error occurs
	 */

	public void newPage () throws MyException
	{
		flush ();

		//
		// esitmate the memory needed and check to see if it is available
		//

		checkRAM (projectHeight * projectWidth * 8 + 4096);

		getVisiblePage ().removeObjects (true, null);

		final Page 			newPage = new Page (this, ownerPane, true);

		// Marks the new page busy while it is being set up, so isBusy reports true until the
		// finally block.
		newPage.incrementBusy ();

		try
		{
			// Inserted directly after the visible page, which the next line then makes visible.
			pages.insertElementAt (newPage, Math.min (visiblePageIndex + 1, pages.size ()));

			visiblePageIndex++;

			newPage.removeObjects (true, null);
			newPage.addObjects (getSitePane ());

			SwingUtilities.invokeLater (new Runnable ()
			{
				public void run ()
				{
					newPage.showObjects ();
				}
			});

			newPage.start ();

			unselect ();

			pageHistory.addPage (getVisiblePage ().getID ());

			checkMenus (false);

			// These listeners have interaction with the UI, so they should execute just before return.
			SwingUtilities.invokeLater
			(
				new Runnable ()
				{
					public void run ()
					{
						notifyVisiblePageChangeListeners ();
						notifyPageAddRemoveListeners ();
					}
				}
			);

			setDirty (true);

			// Recorded after the insert with the page's new index. An add edit reads the page when
			// it is undone, not now.
			addUndoAddRemovePage (visiblePageIndex, true);
		}
		finally
		{
			newPage.decrementBusy ();
		}
	}

	/**
	 * 	Create a new PageButton and make it the currently visible Site on this Page. The
	 * 	bounds of the button will be set up to fill from around the site origin.
	 * 	@exception MyException	thrown if an error occurs
	 */

	public void newPageButton () throws MyException
	{
		int			x;
		int			y;
		int			w;
		int			h;
		int			oldTool;

		flush ();

		checkRAM (2048);

		// Creation runs with the select tool. The previous tool is restored at the end when the
		// object is created normally.
		oldTool = getTool ();

		setTool (toolSelect);

		//
		// constrain an empty button to at most the size of the project
		//

		w = 100;

		// The default 100 x 30 button is shrunk to fit the project and then centred. In a 640 x
		// 480 project it lands at (270, 225).
		if (w > getProjectWidth ())
		{
			w = getProjectWidth ();
		}

		h = 30;

		if (h > getProjectHeight ())
		{
			h = getProjectHeight ();
		}

		//
		// center the button on the page
		//

		x = (getProjectWidth () - w) / 2;
		y = (getProjectHeight () - h) / 2;

		PageObject 			obj = new PageObject (this, ownerPane, getVisiblePage (), PageObject.kindButton);

		PageButton			button = new PageButton (this, ownerPane, obj);

		obj.setObject (button, true);

		// While set, getItems and getItemNames list this object first, so it is visible during
		// init.
		creatingObject = obj;

		button.init (getVisiblePage ().getUntitledName (), x, y, w, h, true, true);

		if (button.created ())
		{
			getVisiblePage ().addPageObject (obj);
			setDirty (true);

			if (button.getNormalImage () != null || button.getRolloverImage () != null
					|| button.getPressedImage () != null)
			{
				// Buttons with images may have changed size in init, so they are centred again at
				// their real size. Irregular shapes keep their position.
				if (!button.isIrregularShape ())
				{
					x = (getProjectWidth () - button.getWidth ()) / 2;
					y = (getProjectHeight () - button.getHeight ()) / 2;

					button.setLocation (x, y);
				}
			}

			notifyPageChangeListeners ();
		}
		else
		{
			// A cancelled creation takes the unused object back out.
			obj.removeYourself (true);
		}

		creatingObject = null;

		setTool (oldTool);
	}

	/**
	 * 	Create a new PageGraphic and make it the visible Site on this Page.
	 * 	@return			the new PageObject
	 * 	@exception MyException	thrown if an error occurs
	 */

	public PageObject newPageGraphic () throws MyException
	{
		return newPageGraphic (null);
	}

	/**
	 * 	Create a new PageGraphic and make it the visible PageObject on this Page.
	 * 	@param		image			the image to show in the new PageGraphic
	 * 	@return						the new PageObject
	 * 	@exception MyException	thrown if an error occurs
	 */

	public PageObject newPageGraphic (Image image) throws MyException
	{
		int			oldTool;
		int			x;
		int			y;
		int			w;
		int			h;

		flush ();

		checkRAM (50 * 1024);

		oldTool = getTool ();

		setTool (toolSelect);

		if (image == null)
		{
			w = 100;
			h = 30;

		}
		else
		{
			SimpleObserver		observer = new SimpleObserver ();

			// Image.getWidth and getHeight return -1 while the size is not yet known. The centring
			// below then uses that value.
			w = image.getWidth (observer);
			h = image.getHeight (observer);
		}

		x = (getProjectWidth () - w) / 2;
		y = (getProjectHeight () - h) /  2;

		PageObject 			obj = new PageObject (this, ownerPane, getVisiblePage (), PageObject.kindGraphic);

		PageGraphic			graphic = new PageGraphic (this, ownerPane, obj);

		obj.setObject (graphic, true);

		creatingObject = obj;

		graphic.init
		(
			getVisiblePage ().getUntitledName (),
			x,
			y,
			w,
			h,
			image == null,
			true
		);

		try
		{
			if (image != null)
			{
				graphic.setNormalImage (image);
			}
		}
		catch (MyException me)
		{
			// The image is cleared before the error is passed on.
			graphic.setNormalImage ((URL)null);

			throw (me);
		}

		if (graphic.created ())
		{
			x = (getProjectWidth () - graphic.getWidth ()) / 2;
			y = (getProjectHeight () - graphic.getHeight ()) / 2;

			graphic.setLocation (x, y);

			getVisiblePage ().addPageObject (obj);
			setDirty (true);

			notifyPageChangeListeners ();
		}
		else
		{
			obj.removeYourself (true);
		}

		unselect ();

		creatingObject = null;

		setTool (oldTool);

		return obj;
	}

	/**
	 * 	Create a new PageText and make it the visible PageObject on this Page.
	 *	@param	doEdit			cause the new object to be edit after it is made
	 *	@return					the new PageObject
	 * 	@exception MyException	thrown if an error occurs
	 */

	public PageObject newPageText (boolean doEdit) throws MyException
	{
		int			oldTool;
		int			x;
		int			y;
		int			w;
		int			h;

		flush ();

		checkRAM (27 * 1024);

		oldTool = getTool ();

		setTool (toolSelect);

		// The default 300 x 400 text box is shrunk to fit and centred. In a 640 x 480 project it
		// lands at (170, 40).
		w = 300;

		if (w > getProjectWidth ())
		{
			w = getProjectWidth ();
		}

		h = 400;

		if (h > getProjectHeight ())
		{
			h = getProjectHeight ();
		}

		x = (getProjectWidth () - w) / 2;
		y = (getProjectHeight () - h) /  2;

		PageObject 			obj = new PageObject (this, ownerPane, getVisiblePage (), PageObject.kindText);

		PageText			text = new PageText (this, ownerPane, obj);

		obj.setObject (text, false);

		creatingObject = obj;

		text.init
		(
			getVisiblePage ().getUntitledName (),
			x,
			y,
			w,
			h,
			doEdit,
			true
		);

		obj.setObject (text, true);

		if (text.created ())
		{
			getVisiblePage ().addPageObject (obj);
			setDirty (true);

			notifyPageChangeListeners ();
		}
		else
		{
			obj.removeYourself (true);
		}

		creatingObject = null;

		setTool (oldTool);

		return obj;
	}

	/**
	 *	Display the next page in the site.
	 *	@param	transition	the transition effect to use
	 *	@exception MyException thrown if an error occurs
	 */

	public void nextPage (TransitionInterface transition) throws MyException
	{
		nextPage (transition, true);
	}

	/**
	 *	Display the next page in the site.
	 *	@param	transition	the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 *	@exception MyException thrown if an error occurs
	 */

	public void nextPage (TransitionInterface transition, boolean recordHistory) throws MyException
	{
		int			index;

		index = visiblePageIndex + 1;

		// Wraps from the last page to the first.
		if (index >= pages.size ())
		{
			index = 0;
		}

		changePage (index, transition, recordHistory);
	}

	/**
	 *	Restore the default cursor for the Site.
	 */

	public void normalCursor ()
	{
		// Unpaired calls throw the counter off, and the cursor is restored only when every
		// waitCursor has been matched.
		waitCounter--;

		try
		{
			// The wait cursor is cleared only when the outermost caller finishes, so nested
			// operations keep it up.
			if (waitCounter == 0)
			{
				if (getFrame () != null)
				{
					getFrame ().setCursor (null);
				}
				else
				{
					getSitePane ().setCursor (null);
				}

				getVisiblePage ().checkCursor (null);
			}
		}
		catch (Throwable ignore)
		{
			Session.logIgnoredException (ignore);
		}
	}

	/**
	 *	Notify all listers that an object on a page has changed.  The value returned
	 * 	is the currently visibled page's index.
	 */

	public void notifyPageAddRemoveListeners ()
	{
		// The event source is the visible page index as an Integer, which listeners must unbox.
		ChangeEvent 	e = new ChangeEvent (new Integer (visiblePageIndex));

		for (int i = 0; i < pageAddRemoveListener.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)pageAddRemoveListener.elementAt (i);

			listener.stateChanged (e);
		}
	}

	/**
	 *	Notify all listers that an object on a page has changed.  The value returned
	 * 	is the currently visibled page's index.
	 */

	public void notifyPageChangeListeners ()
	{
		ChangeEvent 	e = new ChangeEvent (new Integer (visiblePageIndex));

		for (int i = 0; i < pageChangeListener.size (); i++)
		{
			ChangeListener listener =
				(ChangeListener)pageChangeListener.elementAt (i);

			listener.stateChanged (e);
		}
	}

	/**
	 *	Notify all listers that a new page has become visible.  The value returned
	 * 	is the currently visibled page's index.
	 */

	protected void notifyVisiblePageChangeListeners ()
	{
		ChangeEvent 	e = new ChangeEvent (new Integer (visiblePageIndex));

		for (int i = 0; i < visiblePageChangeListener.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)visiblePageChangeListener.elementAt (i);

			listener.stateChanged (e);
		}

		updatePageInfo ();
	}

	/**
	 *	Notify all listeners that the tool has change. The value returned
	 * 	is the current tool.
	 */

	protected void notifyToolChangeListeners ()
	{
		for (int i = 0; i < toolChangeListeners.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)toolChangeListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (new Integer (tool)));
		}
	}

	/**
	 * 	Open the URL in a separate browser window.
	 *	@param	url		a webpage linked to the site
	 * 	@exception MyException	control is transferred to the Site that showed the problem
	 */

	public void openWebPage (String url) throws MyException
	{
		try
		{
			setToolTipInfo (Local.get ("mscOpeningWebPage", url));

			if (WolfBase.isApplet ())
			{
				WolfBase.getApplet ().getAppletContext ().showDocument (
					new URL (url), Local.get ("mscWebPageTitle"));
			}
			else
			{
				if ("file".equals (FileNames.getProtocol (url)))
				{
					url = FileNames.stripProtocol (url);

					if (Platform.getOS () == 3)
					{
						if (Platform.getOSVersion ().startsWith ("10.3."))
						{
							url = FileNames.encode (url);
						}

						if (Platform.getOSVersion ().startsWith ("10.1.")
								|| Platform.getOSVersion ().startsWith ("10.2.")
								|| Platform.getOSVersion ().startsWith ("10.3."))
						{
							url = "file://localhost" + url;
						}
					}
				}

				BrowserLauncher.openURL (url);
			}
		}

		catch (Exception ex)
		{
			// Opening a Web page in a browser has been known to
			// fail.  If it does, notify the user.

			throw new MyException (ex, MyException.cantLaunch, url);
		}
		finally
		{
			// The tool tip is cleared whether the browser opened or not.
			setToolTipInfo ("");
		}
	}

	/**
	 * 	Open the URL in a separate browser window.
	 *	@param	url		a webpage linked to the site
	 *	@exception MyException	control is transferred to the Site that showed the problem
	 */

	public void openWebPage (URL url) throws MyException
	{
		try
		{
			setToolTipInfo (Local.get ("mscOpeningWebPage", url.toString ()));

			if (WolfBase.isApplet ())
			{
				WolfBase.getApplet ().getAppletContext ().showDocument (url, "_blank");
			}
			else
			{
				String		urlString = url.toString ();

				if (FileNames.getProtocol (urlString).equals ("file"))
				{
					urlString = FileNames.stripProtocol (urlString);

					if (Platform.getOS () == 3
							&& (Platform.getOSVersion ().startsWith ("10.1.")
							|| Platform.getOSVersion ().startsWith ("10.2.")
							|| Platform.getOSVersion ().startsWith ("10.3.")))
					{
						urlString = "file://localhost" + urlString;
					}

					if (Platform.getOSVersion ().startsWith ("10.3."))
					{
						urlString = FileNames.encode (urlString);
					}

					BrowserLauncher.openURL (urlString);
				}
				else
				{
					BrowserLauncher.openURL (url.toString ());
				}
			}
		}

		catch (Exception ex)
		{
			// Opening a Web page in a browser has been known to
			// fail.  If it does, notify the user.

			throw new MyException (ex, MyException.cantLaunch, url.toString ());
		}
		finally
		{
			setToolTipInfo ("");
		}
	}

	/**
	 *	Display the Page Setup box.
	 *	@exception MyException	throwns and error occurs
	 */

	public void pageSetup () throws MyException
	{
		Platform.pageSetup ();
	}

	/**
	 * 	Paste based on the current tool point.
	 * 	@exception MyException	throws if an error occurs
	 */

	public void paste () throws MyException
	{
		pasteText ();
	}

	/**
	* 	Paste based on the current tool point.
	*  @exception MyException	throws if an error occurs
	 */

	public void pasteAsObject () throws MyException
	{
	}

	/**
	 * 	Paste based on the current tool point.
	 * 	@exception MyException	throws if an error occurs
	 */

	protected void pasteText () throws MyException
	{
		// Tools other than browser and type ignore a paste.
		switch (tool)
		{
			case toolBrowser:

				flush ();

				PageObject		object = getVisiblePage ().getFocusObject ();

				if (object != null)
				{
					object.paste ();
				}
				break;

			case toolType:
				getVisiblePage ().getBackgroundComponent ().pasteText ();
				break;
		}
	}

	/**
	 *	Flag that all the media should be held in cache so the actual data may be
	 * 	released to the GC for memory management.
	 *	@param	zip		Zip file in which the media files reside
	 * 	@exception MyException		control is transferred to the offending site
	 */

	public void preloadMedia (ZipInput zip) throws MyException
	{
		if (zip != null)
		{
			try
			{
				// The zip is kept for later reads. A failure while caching is only logged.
				this.zip = zip;

				getCache ().cacheAll (zip);
			}
			catch (IOException ignore)
			{
				Session.logIgnoredException (ignore);
			}
		}
	}

	/**
	 *	Display the previous page in the site.
	 *	@param	transition		the transition effect to use
	 *	@exception MyException thrown if an error occurs
	 */

	public void previousPage (TransitionInterface transition) throws MyException
	{
		previousPage (transition, true);
	}

	/**
	 *	Display the previous page in the site.
	 *	@param	transition		the transition effect to use
	 *  @param	recordHistory	should the page change be placed in the history
	 *	@exception MyException thrown if an error occurs
	 */

	public void previousPage (TransitionInterface transition, boolean recordHistory)
			throws MyException
	{
		int			index;

		index = visiblePageIndex - 1;

		// Wraps from the first page to the last.
		if (index < 0)
		{
			index = pages.size () - 1;
		}

		changePage (index, transition, recordHistory);
	}

	/**
	 *	Callback from the operating system for printing with heavy weight print dialog.
	 *	This callback procsses a page at a time of the printing process for a single Page
	 *	on the visible Page of the site.
	 *	@param		g			context with which to print
	 *	@param		pageFormat	page format object
	 *	@param		pageIndex	the page number to print
	 * 	@return		Printable.PAGE_EXISTS if the page printed otherwise Printable.NO_SUCH_PAGE (to indicate end of the page list)
	 */

	public int print (Graphics g, PageFormat pageFormat, int pageIndex)
	{
		Session.log (40, false, true, "SiteBase.print: page " + pageIndex);

		//
		// get the printable rectangle for the printer and draw the page to scal if needed
		//

		int 	printerPageX = (int)pageFormat.getImageableX ();
		int 	printerPageY = (int)pageFormat.getImageableY ();
		int 	printerPageHeight = (int)pageFormat.getImageableHeight ();
		int 	printerPageWidth = (int)pageFormat.getImageableWidth ();

		//
		// determine the manipulated width and height of the page image when scaled
		//

		Dimension		pageSize = getSitePane ().getSize ();
		boolean			scaled = false;
		int 			scaledWidth = pageSize.width;
		int 			scaledHeight = pageSize.height;
		double			scale;

		// Shrinks to fit the printable width while keeping the aspect ratio. An 800 x 600 pane in
		// a 468-wide area scales by 0.585 to 468 x 351.
		if (scaledWidth > printerPageWidth)
		{
			scale = (double)printerPageWidth / pageSize.width;
			scaledWidth = (int)(pageSize.width * scale);
			scaledHeight = (int)(pageSize.height * scale);
			scaled = true;
		}

		// Tested after the width fit and recomputed from the original size, so the tighter of the
		// two scales wins. 640 x 480 in a 600 x 300 area ends at 400 x 300.
		if (scaledHeight > printerPageHeight)
		{
			scale = (double)printerPageHeight / pageSize.height;
			scaledWidth = (int)(pageSize.width * scale);
			scaledHeight = (int)(pageSize.height * scale);
			scaled = true;
		}

		Image 		pageImage;

		switch (printKind)
		{
			case PRINT_PAGE:
				Session.log (40, false, true, "SiteBase.print: printKind = PRINT_PAGE");

				// A single-page print has only page 0. Returning NO_SUCH_PAGE for any later index
				// ends the job.
				if (pageIndex == 0)
				{
					try
					{
						pageImage = getPageImage (visiblePageIndex);

						// Centres the image in the printable area. A 468 x 351 image in a 468 x
						// 648 area at (72, 72) is drawn at (72, 220).
						g.translate (printerPageX + (printerPageWidth - scaledWidth) / 2,
							printerPageY + (printerPageHeight - scaledHeight) / 2);

						if (scaled)
						{
							g.drawImage (pageImage, 0, 0, scaledWidth, scaledHeight, getSitePane ());
						}
						else
						{
							g.drawImage (pageImage, 0, 0, getSitePane ());
						}

						// On platform code 3 the image is flushed by a one-shot Swing timer 20
						// seconds later instead of at once.
						if (Platform.getOS () == 3)
						{
							//
							// flush the image after a delay
							//

							final Image finalImage = pageImage;

							ActionListener		task;
							Timer 				t;

							task = new ActionListener ()
							{
								public void actionPerformed (ActionEvent evt)
								{
									finalImage.flush ();
								}
							};

							t = new Timer (20 * 1000, task);

							t.setRepeats (false);
							t.start ();
						}
						else
						{
							pageImage.flush ();
						}
					}
					catch (MyException ignore)
					{
						Session.logIgnoredException (ignore);
					}

					Session.log (40, false, true, "SiteBase.print: printKind = PRINT_PAGE, exiting with PAGE_EXISTS");

					// Reported as printed even when rendering failed and was only logged, so the
					// job still gets a (blank) page.
					return Printable.PAGE_EXISTS;
				}
				break;

			case PRINT_PROJECT:
				Session.log (40, false, true, "SiteBase.print: printKind = PRINT_PROJECT");

				// PrinterJob may call print more than once for the same index, so each call
				// renders that page again.
				if (pageIndex < pages.size ())
				{
					progressSetMessage (Local.get ("dlgProgressPrinting", Integer.toString (1 + pageIndex)));
					progressSetProgress (pageIndex);

					try
					{
						Session.log (40, false, true, "SiteBase.print: Get the page image");

						pageImage = getPageImage (pageIndex);

						Session.log (40, false, true, "SiteBase.print: Translate the drawing area");

						g.translate (printerPageX + (printerPageWidth - scaledWidth) / 2,
							printerPageY + (printerPageHeight - scaledHeight) / 2);

						Session.log (40, false, true, "SiteBase.print: Paint the page image");

						if (scaled)
						{
							g.drawImage (pageImage, 0, 0, scaledWidth, scaledHeight, getSitePane ());
						}
						else
						{
							g.drawImage (pageImage, 0, 0, getSitePane ());
						}

						Session.log (40, false, true, "SiteBase.print: Save the image");

						if (Platform.getOS () == 3)
						{
							//
							// flush the image after a delay
							//

							final Image finalImage = pageImage;

							ActionListener		task;
							Timer 				t;

							task = new ActionListener ()
							{
								public void actionPerformed (ActionEvent evt)
								{
									finalImage.flush ();
								}
							};

							t = new Timer (5 * 1000, task);

							t.setRepeats (false);
							t.start ();
						}
						else
						{
							pageImage.flush ();
						}
					}
					catch (MyException ignore)
					{
						Session.logIgnoredException (ignore);
					}

					Session.log (40, false, true, "SiteBase.print: printKind = PRINT_PROJECT, exiting with PAGE_EXISTS");

					return Printable.PAGE_EXISTS;
				}
				break;
		}

		Session.log (40, false, true, "SiteBase.print: exiting with NO_SUCH_PAGE");

		return Printable.NO_SUCH_PAGE;
	}

	/**
	 *	Print the current visible page.
	 *	@exception MyException	thrown and error occurs
	 */

	public void printPage () throws MyException
	{
		flush ();

		// print reads printKind, so it must be set before the worker starts the job.
		printKind = PRINT_PAGE;

		final SiteBase		site = this;

		SwingWorker			worker;

		// Runs on a worker thread, so the print dialog and the rendering do not hold up the
		// caller.
		worker = new SwingWorker ()
		{
			public Object construct ()
			{
				try
				{
					PrinterJob		job = Platform.getPrinterJob ();

					job.setPrintable (site, Platform.getPageFormat (job));

					if (job.printDialog ())
					{
						job.print ();
					}
				}
				catch (PrinterException pe)
				{
					Session.logIgnoredException (pe);
				}

				return null;
			}
		};

		worker.start ();
	}

	/**
	 *	Print all the pages of the project.
	 *	@exception MyException	thrown and error occurs
	 */

	public void printProject () throws MyException
	{
		flush ();

		progressOpen (Local.get ("dlgProgressPrintingTitle"), true, false);
		progressSetMessage ("");
		progressSetRange (pages.size ());

		printKind = PRINT_PROJECT;

		final SiteBase		site = this;

		SwingWorker			worker;

		worker = new SwingWorker ()
		{
			public Object construct ()
			{
				try
				{
					PrinterJob		job = Platform.getPrinterJob ();

					job.setPrintable (site, Platform.getPageFormat (job));

					if (job.printDialog ())
					{
						job.print ();
					}
				}
				catch (PrinterException pe)
				{
					Session.logIgnoredException (pe);
				}
				finally
				{
					site.progressClose ();
				}

				return null;
			}
		};

		worker.start ();
	}

	/**
	 * 	Print tramsfrom selection area to a page format.
	 * 	@exception MyException	throws if an error occurs
	 */

	public void printSelection () throws MyException
	{
		flush ();

		if (tool == toolBrowser)							// >> test
		{
			PageObject		object = getVisiblePage ().getFocusObject ();

			if (object != null)
			{
				object.printSelection ();
			}
		}
	}

	public void progressClose ()
	{
		if (progress != null)
		{
			try
			{
				progress.close ();
			}
			catch (Throwable t)
			{
				Session.logIgnoredException (t);
			}

			progress = null;
		}
	}

	public void progressOpen (String title, boolean hasMessage, boolean modal)
	{
		// Only one progress dialog exists at a time; a second open is ignored.
		if (progress == null)
		{
			try
			{
				progress = new Progress (getFrame (), title, hasMessage, modal);

				progress.initComponents ();

				try
				{
					Utils.setLocationRelativeTo (progress, getSitePane ());
				}
				catch (NoSuchMethodError ne)
				{
					// When Utils.setLocationRelativeTo is missing, the dialog is centred by hand.
					// A 300 x 100 dialog on a pane at (100, 50) sized 640 x 480 goes to (270,
					// 240).
					Session.logIgnoredException (ne);

					final Dimension		dialogSize = progress.getSize ();
					int					x;
					int					y;

					if (getSitePane () != null)
					{
						final Point		ownerPaneLocation = getSitePane ().getLocationOnScreen ();
						final Dimension	ownerPaneSize = getSitePane ().getSize ();

						x = ownerPaneLocation.x + (ownerPaneSize.width - dialogSize.width) / 2;
						y = ownerPaneLocation.y + (ownerPaneSize.height - dialogSize.height) / 2;

						progress.setLocation (x, y);
					}
					else
					{
						final Dimension		screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();

						x = (screenSize.width - dialogSize.width) / 2;
						y = (screenSize.height - dialogSize.height) / 2;

						progress.setLocation (x, y);
					}
				}

				SwingUtilities.invokeLater (new Runnable ()
				{
					public void run ()
					{
						Utils.showDialogPause ();

						if (progress != null)
						{
							try
							{
								progress.setVisible (true);
							}
							catch (NullPointerException ignore)
							{
							}
						}
					}
				});

			}
			catch (Exception ignore)
			{
				Session.logIgnoredException (ignore);

				// After a failure progress stays null, so the other progress calls do nothing.
				progress = null;
			}
		}
	}

	public void progressSetMessage (String message)
	{
		final String		finalMessage = message;

		Runnable update = new Runnable ()
		{
			public void run ()
			{
				try
				{
					// Checked inside the task because the dialog may have closed between posting
					// and running.
					if (progress != null)

					{
						progress.setMessage (finalMessage);
					}
				}
				catch (Throwable ignore)
				{
					Session.logIgnoredException (ignore);
				}
			}
		};

		SwingUtilities.invokeLater (update);
	}

	public void progressSetRange (int value)
	{
		// Unlike the message and progress setters, this runs on the caller's thread, not on the
		// event thread.
		if (progress != null)
		{
			progress.setRange (value);
		}
	}

	public void progressSetProgress (int value)
	{
		final int				finalValue = value;

		Runnable update = new Runnable ()
		{
			public void run ()
			{

				if (progress != null)
				{
					progress.setProgress (finalValue);
				}
			}
		};

		SwingUtilities.invokeLater (update);
	}

	//
	// exit the program
	//

	public void quit () throws MyException
	{
		WolfBase.getApplet ().quit (false);
	}

	/**
	 *	Read the Web page information for the site.
	 *	@param	siteFrame			frame that defines the object
	 *	@param	zip					zip file, if any, to read media from
	 *	@exception MyException		throws if an error occurs
	 * 	@exception IOException		thrown by called methods
	 */

	public void readObject (InputFrame siteFrame, ZipInput zip) throws IOException, MyException
	{
		InputFrame					workFrame;
		Integer						value;
		int							flags;
		Integer						version;
		int							height;
		int							width;
		Color						c;
		String						message = null;
		int							pageWeight = 5;

		this.zip = zip;

		if (siteFile != null)
		{
			message = siteFile.getName ();
		}
		else if (siteURL != null)
		{
			message = siteURL.getFile ();
		}

		progressSetMessage (Local.get ("dlgProgressReading", message));

		int			progress = 1;
		int			progressRange;

		MyException.reportOnce (true);

		try
		{
			// Reading must not record undo edits. allowUndo near the end of the try turns
			// recording back on.
			blockUndo ();

			// A file without a "vers" entry is rejected with its file or URL in the message.
			// Versions above fileVersion (2) are rejected as newer than this reader.
			version = siteFrame.getInt ("vers");

			if (version == null)
			{
				Object			f = siteFile;

				if (f == null)
				{
					f = siteURL;
				}

				throw new MyException (null, MyException.cantReadFrom, f.toString ());
			}

			if (version.intValue () > fileVersion)
			{
				throw new MyException (null, MyException.badVersion);
			}

			//
			// get the counts of things so that the progress bar can be displaye progerssively
			//

			progressRange = 4;

			// "acnt" and "pcnt" let the progress range be known before anything is read. When
			// either is missing, the frames are counted by probing instead.
			value = siteFrame.getInt ("acnt");

			if (value == null)
			{
				boolean				done;
				InputFrame			siteActionFrame;

				done = false;

				while (!done)
				{
					siteActionFrame = siteFrame.findFrame (SiteAction.getFrameID (),
									progressRange - 4);

					if (siteActionFrame == null)
					{
						done = true;
					}
					else
					{
						progressRange++;
					}
				}
			}
			else
			{
				// The range is 4 base steps, plus one per action, plus 5 per page. For example, 3
				// actions and 4 pages give 4 + 3 + 20 = 27.
				progressRange += value.intValue ();
			}

			value = siteFrame.getInt ("pcnt");

			if (value == null)
			{
				boolean				done;
				InputFrame			pageFrame;

				pages = new Vector ();

				done = false;

				int					index = 0;

				while (!done)
				{
					pageFrame = siteFrame.findFrame (Page.getFrameID (), index);

					if (pageFrame == null)
					{
						done = true;
					}
					else
					{
						progressRange += pageWeight;

						index++;
					}
				}
			}
			else
			{
				progressRange += value.intValue () * pageWeight;
			}

			progressSetRange (progressRange);

			//
			// read site information to set the screen size before the other items
			//

			workFrame = siteFrame.findFrame ("size");

			// Older projects may lack a "size" frame and get the current default size.
			if (workFrame == null)			// some projects may not have size information >> test
			{
				height = getDefaultProjectHeight ();
				width = getDefaultProjectWidth ();
			}
			else
			{
				width = workFrame.readInt ();
				height = workFrame.readInt ();
			}

			// The size is set before pages and actions are read, so they are built at the project
			// size.
			setFrameSize (width, height, false);

			value = siteFrame.getInt ("flgs");

			if (value != null)
			{
				// Bit layout shared with writeObject: 0x01 copy media, 0x08 presentation, 0x10
				// hide menu bar, 0x20 hide palette, 0x40 hide tip palette, 0x80 JPEG, 0x100 clean
				// media, 0x200 single file. For example, 0x281 means copy media, JPEG and single
				// file, with everything shown.
				flags = value.intValue ();

				copyMedia = (flags & 0x01) == 0x01;
				// Bit 0x04 is written but ignored here; a read always leaves the signed player on.
				useSigned = true;
				presentationMode = (flags & 0x08) == 0x08;
				// The menu bar bit applies only where Platform reports that menus can be hidden.
				if (Platform.canHideMenus ())
				{
					setMenuBarShowing ((flags & 0x10) != 0x10);
				}
				setPaletteVisible ((flags & 0x20) != 0x20);
				setTipPaletteVisible ((flags & 0x40) != 0x40);
				saveAsJPEG = (flags & 0x80) == 0x80;
				cleanMedia = (flags & 0x100) == 0x100;
				singleFile = (flags & 0x200) == 0x200;
			}

			c = siteFrame.getColor ("pclr");

			if (c != null)
			{
				presentationColor = c;
			}

			appletURL = siteFrame.getString ("aurl");

			// An empty applet URL means none. writeObject omits "aurl" when it is null, so saving
			// and reloading stays consistent.
			if (appletURL != null && appletURL.length () == 0)
			{
				appletURL = null;
			}

			visiblePageIndex = 0;

			if (thumbnails != null)
			{
				progressSetMessage (Local.get ("dlgProgressReadingThumbnails"));

				workFrame = siteFrame.findFrame (ThumbnailManager.getFrameID ());

				if (workFrame != null)
				{
					thumbnails.readObject (workFrame, zip);
				}
			}

			progress++;
			progressSetProgress (progress);
			progressSetMessage (Local.get ("dlgProgressReadingActions"));

			//
			// read all site actions
			//

			actionLibrary = new Vector ();

			boolean				done;
			InputFrame			siteActionFrame;
			int					index;

			done = false;
			index = 0;

			while (!done)
			{
				siteActionFrame = siteFrame.findFrame (SiteAction.getFrameID (), index);

				if (siteActionFrame != null)
				{
					// A damaged site action is reported and skipped so the rest of the project
					// still loads. A failing page, by contrast, ends the read.
					try
					{
						SiteAction 			siteAction = new SiteAction (this, false);

						siteAction.readObject (siteActionFrame, zip);
						actionLibrary.addElement (siteAction);
					}
					catch (MyException me)
					{
						me.reportError ();
					}
				}
				else
				{
					done = true;
				}

				index++;

				progress++;
				progressSetProgress (progress);
			}

			workFrame = siteFrame.findFrame (EventListener.getFrameID ());

			if ((workFrame != null))
			{
				actions = new EventListener (EventListener.kindSite,
						this,
						null,
						null,
						getSitePane (),
						getSitePane (),
						false);

				actions.readObject (workFrame, zip);

				actions.initActions (getSitePane ());
			}

			//
			// read all the pages
			//

			pages = new Vector ();

			done = false;
			index = 0;

			while (!done)
			{
				InputFrame			pageFrame;

				pageFrame = siteFrame.findFrame (Page.getFrameID (), index);

				if (pageFrame != null)
				{
					progressSetMessage (Local.get ("dlgProgressReadingPage", Integer.toString (index + 1)));

					Page			page = new Page (this, ownerPane, false);

					page.readObject (pageFrame, zip);
					pages.addElement (page);

					progress += pageWeight;
					progressSetProgress (progress);
				}
				else
				{
					done = true;
				}

				index++;
			}

			// Runs after all pages are read, so that actions referenced from pages count as in
			// use.
			removeUnusedActions ();

			setTool (SiteBase.toolBrowser);

			allowUndo ();

			// At least one page must have been read; getVisiblePage returns null on an empty site.
			pageHistory.addPage (getVisiblePage ().getID ());

			checkMenus (false);

			notifyVisiblePageChangeListeners ();

			// Queued after the event-thread tasks posted while loading, so the project ends up
			// clean even if those tasks mark it dirty.
			SwingUtilities.invokeLater (new Runnable ()
			{
				public void run ()
				{
					setDirty (false);
				}
			});
		}
		catch (MyException me)
		{
			Session.logIgnoredException (me);

			progressClose ();

			throw (me);
		}
		catch (IOException ie)
		{
			Session.logIgnoredException (ie);

			progressClose ();

			throw (ie);
		}
		finally
		{
			// Pairs with reportOnce(true) before the try.
			MyException.reportOnce (false);
		}
	}

	/**
	 *	Redo cause actions can do their thing.
	 */

	public void redo () throws CannotRedoException
	{
		super.redo ();

		checkMenus (false);

		updatePageInfo ();					// in case a Page was removed or added

		// Same text refresh as in undo.
		PageObject[]	objects = getItems (PageObject.kindText);

		for (int i = 0; i < objects.length; i++)
		{
			PageTextBase	t = (PageTextBase)objects[i].getObject ();

			t.setDirtyText ();
		}
	}

	//
	// Not in use ?
	//

	public void refresh ()
	{
		if (Platform.getOS () == 1)
		{
			if (Platform.getJavaVersion () == 10301)
			{
				Runnable			set = new Runnable ()
				{
					public void run ()
					{
						waitCursor ();

						try
						{
							Page		page = getVisiblePage ();

							page.removeObjects (true, null);
							page.addObjects (getSitePane ());
							page.showObjects ();
			 				unselect ();

							if (tool == toolBrowser)
							{
								page.start ();
							}
						}
						catch (Exception ignore)
						{
							Session.logIgnoredException (ignore);
						}
						finally
						{
							normalCursor ();
						}

					}
				};

				SwingUtilities.invokeLater (set);
			}
		}
	}

	/**
	 *	Register the specified action as active.
	 *	@param	action		the active action
	 */

	public void registerAction (ProjectAction action)
	{
		activeActions.addElement (action);
	}

	public void removeAction (long id)
	{
		// Removes every action with this ID, walking backwards so that removals do not skip
		// entries.
		for (int i = actionLibrary.size () - 1; i >= 0; i--)
		{
			if (id == ((SiteAction) actionLibrary.elementAt (i)).getID ())
			{
				actionLibrary.removeElementAt (i);
			}
		}
	}

	public static void removeButtonShapeChangeListener (ChangeListener listener)
	{
		buttonShapeChangeListeners.removeElement (listener);
	}

	public static void removeObjectFillColorListener (ChangeListener listener)
	{
		objectFillColorListeners.removeElement (listener);
	}

	public static void removeObjectLineColorListener (ChangeListener listener)
	{
		objectLineColorListeners.removeElement (listener);
	}

	/**	Remove a page add/remove state change listener from the list of interested listeners for this site.
	 *	@param	listener	the listener to remove
	 */

	public void removePageAddRemoveListener (ChangeListener listener)
	{
		pageAddRemoveListener.removeElement (listener);
	}

	/**	Remove a page state change listener from the list of interested listeners for this site.
	 *	@param	listener	the listener to remove
	 */

	public void removePageChangeListener (ChangeListener listener)
	{
		pageChangeListener.removeElement (listener);
	}

	public static void removeTextFillColorListener (ChangeListener listener)
	{
		textFillColorListeners.removeElement (listener);
	}

	public static void removeTextLineColorListener (ChangeListener listener)
	{
		textLineColorListeners.removeElement (listener);
	}

	public void removeUnusedActions ()
	{
		// An action is kept only if the site listener, a page or an undo edit still uses its ID.
		for (int i = actionLibrary.size () - 1; i >= 0; i--)
		{
			long			id = ((SiteAction) actionLibrary.elementAt (i)).getID ();

			if (!isIDInUse (id))
			{
				actionLibrary.removeElementAt (i);
			}
		}
	}

	/**
	 *	Remove a listener to this site's tooll change list of interested listeners.
	 */

	public void removeToolChangeListener (ChangeListener listener)
	{
		if (toolChangeListeners.contains (listener))
		{
			toolChangeListeners.removeElement (listener);
		}
	}

	/**	Remove a visible page change listener from the list of interested listeners for this site.
	 *	@param	listener	the listener to remove
	 */

	public void removeVisiblePageChangeListener (ChangeListener listener)
	{
		visiblePageChangeListener.removeElement (listener);
	}


	/**
	 *	@return	true if an error occured while saving
	 */

	public abstract boolean saveError ();

	/**
	 * 	Set the current selection to the given object.  The select in done
	 *  based on the current tool point
	 *	@param	object		the object to select in the Page
	 *	@param	add			if false, just add to selection
	 *	@exception MyException thrown if an error occurs
	 */

	public void select (JComponent object, boolean add) throws MyException
	{
		flush ();
	}

	/**
	 * 	Set the current selection to the given object.  The select in done
	 *  based on the current tool point
	 *	@param	object			the object to select in the Page
	 *	@param	add				true if add new object else bring up just one at a time
	 *	@exception MyException	thrown if an error occurs
	 */

	public void select (PageObject object, boolean add) throws MyException
	{
		flush ();
	}

	/**
	 * 	Set the current selection to the point passed in.  The select in done
	 *  based on the current tool point
	 *	@param	x,y				this method is called by a Page
	 *	@param	add				true if add new object else bring up just one at a time
	 *	@exception MyException thrown if an error occurs
	 */

	public void select (int x, int y, boolean add) throws MyException
	{
		flush ();
	}

	/*
	 *	Handle screen rectangular selections of Things.
	 * 	@param	startPoint		the start of a drag selection
	 * 	@param	endPoint		the end of a drag selection
	 * 	@param	add				true if add to existing selection
	 * 	@exception MyException		control is used by this method to inform the caller that it is an abnormal condition
	 */

	public void select (Point startPoint, Point endPoint, boolean add) throws MyException
	{
		flush ();
	}

	/**
	 *	Select the next object in the order on the current visible page.
	 */

 	public void selectNextPageObject ()
 	{
 	}

	/**
	 *	Set the URL for the applet to be used when displaying this site.
	 */

	public void setAppletURL (String url)
	{
		appletURL = url;
	}

	/**
	 *	@param	flag		the new state for cleaning media at File Save;
	 */

	public void setCleanMedia (boolean flag)
	{
		cleanMedia = flag;
	}

	/**
	 *	Set the state for click actions to enabled.
	 *	@param	enable		enable click actions
	 */

	public void setClickActionsEnabled (boolean enable)
	{
		clickActionsEnabled = enable;
	}

	/**
	 *	@param	flag		true if media files should be copied at File Save
	 */

	public void setCopyMedia (boolean flag)
	{
		copyMedia = flag;
	}

	public static void setDefaultAppletURL (String url)
	{
		defaultAppletURL = url;
	}

	/**
	 *	@param		flag	the new default for cleaning media at File Save
	 */

	public static void setDefaultCleanMedia (boolean flag)
	{
		defaultCleanMedia = flag;
	}

	/**
	 *	@param		flag		the flag defining if media should be copied at File Save
	 */

	public static void setDefaultCopyMedia (boolean flag)
	{
		defaultCopyMedia = flag;
	}

	/**
	 *	Set the default width for projects.
	 * 	@param	width		the new width
	 *  @param	height		the new height
	 */

	public static void setDefaultProjectSize (int width, int height)
	{
		int			xSpace = 90;			// room left around the project on the screen
		int			ySpace = 90;

		// Either dimension below the minimum means the size is chosen from the screen rather than
		// taken as given.
		if (width < minProjectWidth || height < minProjectHeight)
		{
			Dimension		screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
			Dimension		standard;

			//
			// see what projects will fit on this display
			//

			int				index = standardProjectSizes.length - 1;

			// Walks from the widest standard size down to the first one that fits the screen less
			// 90 pixels each way. A 1024 x 768 screen allows 934 x 678 and gets 800 x 600.
			while (index >= 0 && width < minProjectWidth)
			{
				standard = standardProjectSizes[index--];

				if (standard.width <= screenSize.width - xSpace
						&& standard.height <= screenSize.height - ySpace)
				{
					width = standard.width;
					height = standard.height;
				}
			}

			// If no standard size fits, the smallest, 320 x 240, is used anyway.
			if (width < minProjectWidth || height < minProjectHeight)
			{
				standard = standardProjectSizes[0];

				width = standard.width;
				height = standard.height;
			}

			defaultSizeBasedOnScreenSize = true;
		}
		else
		{
			defaultSizeBasedOnScreenSize = false;
		}

		defaultProjectWidth = width;
		defaultProjectHeight = height;

		PreferenceManager.setDirty (true);
	}

	/**
	 *	@param		flag			true if saving images as JPEG rather than PNG
	 */

	public static void setDefaultSaveAsJPEG (boolean flag)
	{
		defaultSaveAsJPEG = flag;
	}

	/**
	 *	@param		flag		true if exporting as the default as .wjz file
	 */

	public static void setDefaultSingleFile (boolean flag)
	{
		defaultSingleFile = flag;
	}

	/**
	 *	Cause the site to update IO and other climate change handler that the
	 * 	environment has changed.
	 *	@param	dirty		has the site seen a change it would need to save
	 */

	public void setDirty (boolean dirty)
	{
		this.dirty = dirty;

		// On platform code 3 the flag is also set as the root pane's "windowModified" client
		// property. Any failure, such as a missing frame, is ignored.
		if (Platform.getOS () == 3)			// >> test, >> move to a Platfrom window manager
		{
			try
			{
				getFrame ().getRootPane ().putClientProperty ("windowModified", new Boolean (dirty));
			 }
			catch (Exception e)
			{
			}
		}
	}

	/**
	 *	Set the path or URL and internal name to use for this site.
	 *	@param	fileOrURL				file path to use or url
	 *	@param	checkForBurriedProject	look for a media folder at other levels of the path
	 */

	public void setFile (Object fileOrURL, boolean checkForBurriedProject)
	{
		// file URLs become a File and ftp URLs an FTPFile, and both count as on disk. Any other
		// URL is kept as a web location.
		if (fileOrURL.getClass () == URL.class)
		{
			String			protocol =
									FileNames.getProtocol (fileOrURL.toString ());

			if (protocol.equals ("file"))
			{
				fileOrURL = new File (FileNames.stripProtocol (fileOrURL.toString ()));
			}
			else if (protocol.equals ("ftp"))
			{
				fileOrURL = new FTPFile (fileOrURL.toString ());
			}
		}

		// Other object types leave siteFile and siteURL unchanged, but the name is still set from
		// them below.
		if (fileOrURL.getClass () == FTPFile.class || fileOrURL instanceof File)
		{
			siteFile = (File) fileOrURL;
			siteURL = null;
			onDisk = true;
			onWeb = false;
		}
		else if (fileOrURL.getClass () == URL.class)
		{
			siteURL = (URL) fileOrURL;
			siteFile = null;
			onDisk = false;
			onWeb = true;
		}

		setSiteFileName (fileOrURL, true, checkForBurriedProject);
	}

	/**
	 *	Set the current background color for a text object with focus.
	 *	@param	color			the note color
	 */

	public void setFontBackground (Color color)
	{
		getVisiblePage ().setFontBackground (color);
	}

	/**
	 * 	Set the current foreground color for a text object with focus.
	 *	@param	color			the note color
	 */

	public void setFontForeground (Color color)
	{
		getVisiblePage ().setFontForeground (color);
	}

	/**
	 *	Set the current font family for a text object with focus.
	 *	@param	family 			the family name
	 *	@exception MyException	thrown if an error occurs
	 */

	public void setFontFamily (String family) throws MyException
	{
		getVisiblePage ().setFontFamily (family);
	}

	/**
	 *	Set the current text justification for a text object with focus.
	 *	@param	justification	the justification flag
	 */

	public  void setFontJustification (int justification)
	{
		getVisiblePage ().setFontJustification (justification);
	}

	/**
	 *	Set the current sample size for a text object with focus.
	 *	@param	size			the point size
	 *	@exception MyException	thrown if an error occurs
	 */

	public void setFontSize (int size) throws MyException
	{
		getVisiblePage ().setFontSize (size);
	}

	/**
	 *	Set the flag values for selected object with focus style attributes.
	 *	@param	styleFlag		the style flag (bold, italic etc.)
	 *	@exception MyException thrown if an error occurs
	 */

	public void setFontStyle (int styleFlag, boolean andMode) throws MyException
	{
		getVisiblePage ().setFontStyle (styleFlag, andMode);
	}

	/**
	 * 	Set the frame to use when displaying this site.
	 */

	public void setFrame (JFrame frame)
	{
		this.frame = frame;
	}

	/**
	 *	Set the frame size to the specified width and height.
	 * 	@param	width		the width
	 *  @param	height		the height
	 *	@param	forceUpdate	force the call to call setPreferredSize
	 */

	public void setFrameSize (int width, int height, boolean forceUpdate)
	{
		// Without a pane the size is stored as given, with no clamping; setPane clamps it later.
		if (ownerPane == null)
		{
			projectHeight = height;
			projectWidth = width;
		}
		else
		{
			// Clamped to 80..1280 by 40..1024. For example, 2000 x 10 becomes 1280 x 40.
			if (width < minProjectWidth)
			{
				width = minProjectWidth;
			}

			if (height < minProjectHeight)
			{
				height = minProjectHeight;
			}

			if (width > maxProjectWidth)
			{
				width = maxProjectWidth;
			}

			if (height > maxProjectHeight)
			{
				height = maxProjectHeight;
			}


			// The pane is resized only on a real change unless forceUpdate is set.
			if (height != projectHeight || width != projectWidth || forceUpdate)
			{
				projectHeight = height;
				projectWidth = width;

				ownerPane.setSize (width, height);
				ownerPane.setPreferredSize (new Dimension (width, height));
			}
		}
	}

	/**
	 *	Set the state for hyperlinks to enabled.
	 *	@param	enable		enable hyperlinks
	 */

	public void setHyperlinksEnabled (boolean enable)
	{
		hyperlinksEnabled = enable;
	}

	/** set the current object being created (for callers listening for PageButton creation)
	 */

	public void setNewObject (PageObject obj)
	{
		creatingObject = obj;
	}

	/**
	 *	Set the default font for new objects.
	 * 	@param	font		the new font
	 */

	public void setObjectDefaultFont (Font font)
	{
		objectDefaultFont = font;
	}

	/**
	 *	Set the current fill color for newly created objects.
	 */

	public void setObjectFillColor (Color color)
	{
		objectFillColor = color;

		for (int i = 0; i < objectFillColorListeners.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)objectFillColorListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (objectFillColor));
		}
	}

	/**
	 *	Set the current line color for newly created objects.
	 */

	public void setObjectLineColor (Color color)
	{
		objectLineColor = color;

		for (int i = 0; i < objectLineColorListeners.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)objectLineColorListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (objectLineColor));
		}
	}

	/**
	 * 	Set the panel to use for the site's visual representation.
	 *	@param	pane	the parent for the site
	 * 	@exception MyException thrown if an error occurs
	 */

	public void setPane (JComponent pane) throws MyException
	{
		ownerPane = pane;

		for (int i = 0; i < pages.size (); i++)
		{
			Page		page = (Page)pages.elementAt (i);

			page.setPane (pane);
		}

		if (ownerPane != null)
		{
			setToolCursor ();

			// The site's listener may have been made before the pane was known.
			if (actions != null)
			{
				actions.initActions (pane);
				actions.addMouseListener (EventListener.kindSite, null, null, pane);
			}

			// The page size is set to the pane's actual size first. setFrameSize then sees a
			// difference and resizes the pane to the wanted size instead of skipping it as
			// unchanged.
			int 		width = projectWidth;
			int 		height = projectHeight;
			Dimension 	size = ownerPane.getSize ();

			projectWidth = size.width;
			projectHeight = size.height;

			setFrameSize (width, height, false);

			Page 		page = getVisiblePage ();

			if (page != null)
			{
				page.getBackgroundComponent ().usePaintTools (pane);
			}
		}
	}

	/**
	 * 	Set the flag for saving images as JPEG rather than PNG.
	 *	@param	flag		the new value
	 */

	public void setSaveAsJPEG (boolean flag)
	{
		saveAsJPEG = flag;
	}

	/**
	 *	Set the current font family for a text object with focus.
	 *	@param	family 			the family name
	 *	@exception MyException	thrown if an error occurs
	 */

	public abstract void setSelectedObjectFontFamily (String family)
			throws MyException;

	/**
	 *	Set the current text justification for a text object with focus.
	 *	@param	justification	the justification flag
	 */

	public  abstract void setSelectedObjectFontJustification (int justification);

	/**
	 *	Set the current sample size for a text object with focus.
	 *	@param	size			the point size
	 *	@exception MyException	thrown if an error occurs
	 */

	public abstract void setSelectedObjectFontSize (int size) throws MyException;

	/**
	 *	Set the flag values for selected object with focus style attributes.
	 *	@param	styleFlag		the style flag (bold, italic etc.)
	 *	@exception MyException thrown if an error occurs
	 */

	public abstract void setSelectedObjectFontStyle (int styleFlag, boolean andMode)
			throws MyException;

	/**
	 * 	Set whether sites are to be saved as single files.
	 *	@param	flag	the new value
	 */

	public void setSingleFile (boolean flag)
	{
		singleFile = flag;
	}

	/**
	 *	Set the current fill color used for new text objects.
	 * 	@param	color		the new fill color
	 */

	public void setTextFillColor (Color color)
	{
		textFillColor = color;

		for (int i = 0; i < textFillColorListeners.size (); i++)
		{
			ChangeListener 		listener =
					(ChangeListener)textFillColorListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (textFillColor));
		}
	}

	/**
	 * 	Set the default font to use for new PageText objects.
	 * 	@param	font		teh new font
	 */

	public void setTextFont (Font font)
	{
	}

	/**
	 *	Set the current line color used for new text objects.
	 *	@param	color					the new color
	 *	@param	changeSelectedObject	not used
	 */

	public void setTextLineColor (Color color,
								  boolean changeSelectedObject)
	{
		textLineColor = color;

		for (int i = 0; i < textLineColorListeners.size (); i++)
		{
			ChangeListener 		listener =
				(ChangeListener)textLineColorListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (textLineColor));
		}
	}

	public void setMenuBarShowing (boolean showing)
	{
		showMenuBar = showing;
	}

	/**
	 * 	Set the string in the pageInfo panel.
	 *	@param	info	the new info string to display
	 */

	public void setPageInfo (String info)
	{
		WolfBase.getApplet ().setPageInfo (info);
	}

	/**
	 *	Set the presence of the Palette.
	 * 	@param	flag	the new value
	 */

	public void setPaletteVisible (boolean flag)
	{
		paletteVisible = flag;
	}

	/**
	 *	Set the presentation color for the site.
	 *	@param	color	the new default presentation color to be used for a blank background.
	 */

	public void setPresentationColor (Color color)
	{
		presentationColor = color;
	}

	/**
	 * 	Set the site to presentation mode or authoring modem.
	 *	@param	flag	true for presentation mode
	 */

	public void setPresentationMode (boolean flag)
	{
		presentationMode = flag;
	}

	/**
	 * 	Set the string in the projectInfo panel.
	 *	@param	info	the new info string to display
	 */

	public void setProjectInfo (String info)
	{
		WolfBase.getApplet ().setProjectInfo (info);
	}

	/**
	 * 	Set the title of the parent frame in which the site is hosted.
	 */

	public void setFrameTitle (String title)
	{
		Frame 		frame = Wolf_2.getApplet ().getFrame ();

		if (frame != null)
		{
			if (Platform.getOS () == 1)
			{
				frame.setTitle (Local.get ("mainAppName") + " - " + title);
			}
			else
			{
				frame.setTitle (title);
			}
		}
	}

	/**
	 *	Set the size of the active Page and do any scaling to edit box objects.
	 * 	@param	width				the new width
	 *  @param	height				the new height
	 *	@exception MyException			thrown if anerror occurs
	 */

	public void setProjectSize (int width, int height) throws MyException
	{
		// Recorded before the size check, so an edit is added even when the size does not change.
		// setSiteActions, called when the edit is replayed, gets undo blocked by exchangeState.
		addUndoSiteCharacteristics ();

		if (height != projectHeight || width != projectWidth)
		{
			flush ();

			// Only the visible page has objects in the pane. They are taken down before every page
			// is resized and then put back at the new size.
			getVisiblePage ().removeObjects (true, null);

			setFrameSize (width, height, false);

			//
			// update the pages
			//

			for (int i = 0; i < pages.size (); i++)
			{
				((Page) pages.elementAt (i)).setProjectSize (width, height);
			}

			final Page 		page = getVisiblePage ();

			page.addObjects (getSitePane ());

			Runnable set = new Runnable ()
			{
				public void run ()
				{
					page.showObjects ();
				}
			};

			SwingUtilities.invokeLater (set);

			if (tool == toolBrowser)
			{
				page.start ();
			}
		}

		unselect ();
	}

	/**
	 *	Set the list of actions to be use for the site.
	 */

	public void setSiteActions (EventListener eventSet) throws MyException
	{
		if (actions != eventSet)
		{
			if (actions != null)
			{
				// The old listener's components and mouse listener are detached, and its action is
				// dropped from the library before the new one is installed.
				actions.removeActionComponents (true);

				actions.removeMouseListener (null, getSitePane ());

				//
				// find the old listener and remove it
				//
	
				removeAction (actions.getActions ().getID ());
			}

			actions = eventSet;

			if (eventSet != null)
			{
				eventSet.initActions (ownerPane);

				eventSet.addMouseListener (EventListener.kindSite, null, null, getSitePane ());	// >> remove the point at (kindSite, and add actions early

				// Adding the action marks the site dirty.
				addAction (eventSet.getActions ());
			}
		}
	}

	/**
	 *	Set the path or URL and internal name to use for this site.
	 *	@param	file				path or URL object
	 *	@param	newUntitled			name the project untitle if not supplied
	 *	@param	checkForBurriedProject the project is in the root path but the media folder is in
	 **									 at a level lower
	 */

	protected void setSiteFileName (Object file, boolean newUntitled, boolean checkForBurriedProject)
	{
		String 		name;

		// With no file, an untitled name is built. The counter advances only when newUntitled is
		// set, so each new project gets a fresh number.
		if (file == null)
		{
			if (newUntitled)
			{
				untitledCount++;
			}

			name = Local.get ("mscUntitledProjectName", Integer.toString (untitledCount));
		}
		else
		{
			if (file.getClass () == URL.class)
			{
				name = FileNames.getName ((URL)file);
				projectBase = FileNames.getPath ((URL)file);

   				// On platform code 1 inside an applet, a file base such as "/c:/dir" loses its
   				// leading slash and takes back slashes, becoming "file:c:\dir".
   				if (Platform.getOS () == 1 &&
   						Platform.isApplet () &&
   						"file".equals (FileNames.getProtocol (projectBase)))
  				{
					//
					// strip the extra leading slash from a /c:/directory path
					//

      				String			path = FileNames.stripProtocol (projectBase);

  					if (path.length () > 2)
  					{
  						if (path.charAt (0) == '/')
   						{
   							if (path.charAt (2) == ':')
  							{
  								path = path.substring (1);
  							}
  						}
  					}

   					projectBase =  "file:" + path.replace ('/', '\\');
   				}
			}
			else
			{
				name = ((File)file).getName ();
				projectBase = ((File)file).getAbsoluteFile ().getParent ();
			}

			// A base without a protocol is treated as a local path and gets "file:".
			if (FileNames.getProtocol (projectBase) == null)
			{
				projectBase = "file:" + projectBase;
			}

			try
			{
				// If no "<name>media" folder sits beside the project, and checkForBurriedProject
				// is set, the folder is looked for one and two directory levels up.
				File mediaFolder = FileFactory.newFile (getMediaFolderName ());
				//Does the following check if there is the burried project?
				if (!mediaFolder.exists () && checkForBurriedProject)
				{
					File projectBaseFile = FileFactory.newFile (getProjectBase ());
					String tName = name;
					File mFolderFile = FileFactory.newFile (FileNames.concatPath (
						projectBaseFile.getParent ().toString (), getProjectName () + "media"));
					// A folder just below the top has no second level up; the digit search still runs.
					if (!mFolderFile.exists () && projectBaseFile.getParentFile ().getParent () != null)
					{
						mFolderFile = FileFactory.newFile (FileNames.concatPath (
							projectBaseFile.getParentFile ().getParent ().toString (),
								getProjectName () + "media"));
					}

					String projectName = getProjectName ();

					// A name ending in a digit is also tried without it, at up to three levels up.
					// For example, "demo2" looks for "demomedia" and, if found, the project
					// becomes "demo.prj".
					if (Character.isDigit (projectName.charAt (projectName.length () - 1)))
					{
						tName = projectName.substring (0, projectName.length () - 1);
						mFolderFile = FileFactory.newFile (FileNames.concatPath (
							projectBaseFile.toString (), tName + "media"));
						if (!mFolderFile.exists ())
						{
							mFolderFile = FileFactory.newFile (FileNames.concatPath (
								projectBaseFile.getParent ().toString (), tName + "media"));
						}
						if (!mFolderFile.exists ())
						{
							mFolderFile = FileFactory.newFile (FileNames.concatPath (
								projectBaseFile.getParentFile ().getParent ().toString (),
								tName + "media"));
						}
						if (!mFolderFile.exists ())
						{
							mFolderFile = FileFactory.newFile (FileNames.concatPath (
								projectBaseFile.getParentFile ().getParentFile ().getParent ().toString (),
								tName + "media"));
						}
						tName += ".prj";
					}

					// When a folder is found, the site is re-pointed at that folder's directory
					// and the user is told which media folder is now used.
					if (mFolderFile.exists ())
					{
						name = tName;
						projectBase = mFolderFile.getParent ();
						siteFile = FileFactory.newFile (FileNames.concatPath (projectBase, tName));
						siteURL = null;
						onDisk = true;
						onWeb = false;
						MyException.reportError (null, Wolf_2.getApplet ().getFrame (),
							  MyException.mediaMoved, getMediaFolderName ());
					}
				}
			}
			catch (AccessControlException | NullPointerException e)
			{
				// ignore the exception in the otherwise frowned-on case
				// that we have an out-and-out unsigned applet that is
				// being run from a URL; a null parent ends the look-up at the top folder.
			}
		}

		setProjectInfo (Local.get ("mainProject", name));

		setFrameTitle (name);
	}

	public void setTimerActionsEnabled (boolean enable)
	{
		timerActionsEnabled = enable;
	}

	/**
	 * 	Set the tip palette visibility.
	 *	@param	flag	visibility
	 */

	public void setTipPaletteVisible (boolean flag)
	{
		tipPaletteVisible = flag;
	}

	/**
	 * 	Tell the views to display the desired tool.
	 *	@param	toolRequested	the tool to change to
	 */

	public void setTool (int toolRequested) throws MyException
	{
		setTool (toolRequested, true);
	}

	/**
	 * 	Tell the views to display the desired tool.
	 *	@param	toolRequested	the tool to change to
	 *	@param	showAction		should the active objects actions be run
	 */

	public void setTool (int toolRequested, boolean showAction) throws MyException
	{
		// Nothing is flushed or restarted when the tool does not change. The unselect and listener
		// calls below still run.
		if (tool != toolRequested)
		{
			flush ();

			tool = toolRequested;

			setToolCursor ();

			Page 			page = getVisiblePage ();
			page.repaint ();

			// Switching to the browser tool starts the site and page scripts. Any other tool stops
			// all site actions.
			if (showAction && toolRequested == toolBrowser)
			{
				start (); // EventListener start

				page.start ();
			}
			else
			{
				stopSiteActions ();
			}

			// These tools act through the keyboard, so the page background takes focus.
			if (toolRequested == toolLasso
					|| toolRequested == toolPaintSelect
					|| toolRequested == toolType)
			{
				getVisiblePage ().getBackgroundObject ().grabFocus ();
			}
		}

		unselect ();

		notifyToolChangeListeners ();
	}

	public void setToolCursor ()
	{
		switch (tool)
		{
			case toolSelect:
				ownerPane.setCursor (Cursor.getDefaultCursor ());
				break;

			case toolType:
				ownerPane.setCursor (Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR));
                break;

            case toolBrowser:
                ownerPane.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
                break;

            default:
                ownerPane.setCursor (Cursor.getPredefinedCursor (Cursor.CROSSHAIR_CURSOR));
		}
	}

	/**
	 *	Display the given ToolTip (helpful tip).
	 *	@param	info	the information to display
	 */

	public void setToolTipInfo (String info)
	{
		WolfBase.getApplet ().setToolTipInfo (info);
	}

	/**
	 *	Define the zip file and distribute it to the site actions and to every page.
	 *	Any previous zip file is closed.
	 */

	protected void setZipFile (ZipInput zipInput)
	{
		// The previous zip is closed before it is replaced, then the new one is handed to the site
		// actions and every page.
		if (zip != null)
		{
			zip.close ();
		}

		zip = zipInput;

		if (zip != null)
		{
			if (actions != null)
			{
				actions.setZipFile (zip);
			}

			for (int i = 0; i < pages.size (); i++)
			{
				((Page) pages.elementAt (i)).setZipFile (zip);
			}
		}
	}

	public abstract int siteToPaintTool (int tool);

	/**
	 *	Start to do actions in an EventListener vector.
	 *	@exception MyException thrown if an error occurs running a Site action listener
	 */

	public void start () throws MyException
	{
		// Scripts run only in the browser tool. actions must not be null here.
		if (tool == toolBrowser)
		{
			actionsRunning = true;
			actions.start (); // Do all scripts
		}
	}

	/**
	 *	Cause the actions current running to be stopped (such as a transition that is in the middle).
	 *	@exception MyException		throws if any stop method throws an exception
	 */

	public void stopPageActions () throws MyException
	{
		if (actions != null)
		{
			actions.stopPageActions ();
		}

		if (transitionPage != null)
		{
			transitionPage.stopPageActions ();
		}

		getVisiblePage ().stopPageActions ();
	}

	/**
	 *	Cause the site to stop all scripts unconditionally.
	 */

	public void stopScripts ()
	{
		if (actions != null)
		{
			actions.stopScripts ();
		}

		for (int p = 0; p < pages.size (); p++)
		{
			((PageBase) pages.elementAt (p)).stopScripts ();
		}
	}

	/**
	 *	Stop the scroll actions for the given object.
	 * 	@param	obj		the PageObject that has been scrolled
	 */

	public void stopScrollActions (PageObject obj)
	{
		if (actions != null)
		{
			actions.stopScrollActions (obj);
		}

		if (transitionPage != null)
		{
			transitionPage.stopScrollActions (obj);
		}

		getVisiblePage ().stopScrollActions (obj);
	}

	/**
	 *	Cause the actions current running to be stopped (such as a transition that is in the middle).
	 *	@exception MyException		throws if any stop method throws an exception
	 */

	public void stopSiteActions () throws MyException
	{
		// Cleared first, so deferred page starts already queued by changePage or finishTransition
		// see it and do nothing.
		actionsRunning = false;

		if (actions != null)
		{
			actions.stopSiteActions ();
		}

		if (transitionPage != null)
		{
			transitionPage.stopSiteActions ();
		}

		getVisiblePage ().stopSiteActions ();

		// Walked backwards so removing each stopped action does not shift the ones still to visit.
		for (int i = activeActions.size () - 1; i >= 0; i--)
		{
			ProjectAction			action =
										(ProjectAction)
										activeActions.elementAt (i);

			action.stopSiteActions ();

			activeActions.removeElementAt (i);
		}

		stopScripts ();
	}

	/**
	 *	@param		visible		show/hide the storyboard dialog
	 */

	public void storyboardSetVisible (boolean visible)
	{
	}

	public void toggleBrowseEditTool () throws MyException
	{
	}

	/**
	 *	Undo some of the actions that have been performed.
	 */

	public void undo () throws CannotUndoException
	{
		super.undo ();

		checkMenus (false);

		updatePageInfo ();					// in case a Page was removed or added

		// Kind 2 is the kind newPageText creates, and every object of that kind must hold a
		// PageTextBase or the cast fails. Text is re-marked dirty after the replay.
		PageObject[]	objects = getItems (PageObject.kindText);

		for (int i = 0; i < objects.length; i++)
		{
			PageTextBase	t = (PageTextBase)objects[i].getObject ();

			t.setDirtyText ();
		}
	}

	public abstract void unselect ();

	public void updateFontAttributes (AttributeSet attr)
	{
		for (int i = 0; i < fontAttributeChangeListeners.size (); i++)
		{
			ChangeListener 		listener =
					(ChangeListener)fontAttributeChangeListeners.elementAt (i);

			listener.stateChanged (new ChangeEvent (attr));
		}
	}

	/**
	 * 	Update the information string describing this site.
	 */

	public void updatePageInfo ()
	{
		// "Page n of m", with the page name appended when there is one.
		String 		pageInfo = Local.get ("mainPage",
											Integer.toString (getPageNumber (getVisiblePage ())),
											Integer.toString (getPageCount ()));
		String 		pageName = getVisiblePage ().getName ();

		if (pageName != null)
		{
			pageInfo += pageName;
		}

		setPageInfo (pageInfo);
	}

	/**
	 * 	Update the information string describing this site.
	 */

	public void updateProjectInfo ()
	{
		Object			file = siteFile;

		if (file == null)
		{
			file = siteURL;
		}

		setSiteFileName (file, true, false);
	}

	/**
	 *	Set the site wide wait cursor.
	 */

	public void waitCursor ()
	{
		try
		{
			// Only the first of nested calls sets the cursor, on the frame or on the pane when
			// there is no frame. Errors are logged and never reach the caller.
			if (waitCounter == 0)
			{
				if (getFrame () != null)
				{
					getFrame ().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
				}
				else
				{
					getSitePane ().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
				}

				waitCounter++;

				getVisiblePage ().checkCursor (null);
			}
			else
			{
				waitCounter++;
			}
		}
		catch (Throwable ignore)
		{
			Session.logIgnoredException (ignore);
		}
	}

	/**
	 * 	Write the object to the project stream.
	 *	@param	out			output stream to write to.
	 *	@param	zip			Zip file to copy media to
	 *	@param	project		Project file used to identify the path if copying media
	 *	@param	copyMedia		Copy Media files to the project folder
	 *	@param	embedded	true if exporting; thumbnails are then not written
	 *	@exception IOException	thrown if an error occurs during a file read operation
	 *	@exception MyException	thrown if an error occurs while reading the site information
	 */

	public void writeObject (RandomAccessOutputStream out,
			ZipOutput zip,
			File project,
			boolean copyMedia,
			boolean embedded) throws IOException, MyException
	{
		String message = null;
		int pageWeight = 5;

		Session.log (10, true, true, "  Enter SiteBase.writeObject");

		if (siteFile != null)
		{
			message = siteFile.getName ();
		}
		else if (siteURL != null)
		{
			message = siteURL.getFile ();
		}

		progressSetMessage (Local.get ("dlgProgressWriting", message));

		if (actionLibrary != null)
		{
			// Matches the progress steps below: 1 for the header, one per action, and 5 per page.
			// For example, 3 actions and 4 pages give 1 + 3 + 20 = 24.
			progressSetRange (1
					+ actionLibrary.size () + pages.size () * pageWeight);
		}
		else
		{
			progressSetRange (1 + pages.size () * pageWeight);
		}

		OutputFrame siteFrame = new OutputFrame (out, "site");
		OutputFrame workFrame = new OutputFrame (out, "vers");

		out.writeInt (fileVersion);

		workFrame.close ();

		//
		// remove any actions that are not used
		//

		removeUnusedActions ();

		//
		// write controlling information
		//

		workFrame = new OutputFrame (out, "acnt");
		// Written after removeUnusedActions, so the count matches the action frames written
		// further down.
		if (actionLibrary != null)
		{
			out.writeInt (actionLibrary.size ());
		}
		else
		{
			out.writeInt (0);
		}

		workFrame.close ();

		workFrame = new OutputFrame (out, "pcnt");
		out.writeInt (pages.size ());

		workFrame.close ();

		//
		// write site information
		//

		workFrame = new OutputFrame (out, "size");
		out.writeInt (projectWidth);
		out.writeInt (projectHeight);

		workFrame.close ();

		workFrame = new OutputFrame (out, "flgs");

		int flags = 0;

		// Uses the copyMedia parameter, not the field of the same name, so the saved bit follows
		// the caller's choice for this save.
		if (copyMedia)
		{
			flags = 0x01;
		}
		// Bit 0x04 is recorded for the signed player. readObject ignores it and always sets
		// useSigned.
		if (useSigned)
		{
			flags |= 0x04;
		}
		if (presentationMode)
		{
			flags |= 0x08;
		}

		if (!isMenuBarShowing ())
		{
			flags |= 0x10;
		}

		if (!isPaletteVisible ())
		{
			flags |= 0x20;
		}

		if (!isTipPaletteVisible ())
		{
			flags |= 0x40;
		}

		if (saveAsJPEG)
		{
			flags |= 0x80;
		}

		if (cleanMedia)
		{
			flags |= 0x100;
		}

		if (singleFile)
		{
			flags |= 0x200;
		}

		// For example, copy media with JPEG and single file, with all palettes shown, writes 0x281
		// (0x04 is added when useSigned is set).
		out.writeInt (flags);

		workFrame.close ();

		workFrame = new OutputFrame (out, "pclr");
		workFrame.writeColor (presentationColor);
		workFrame.close ();

		if (appletURL != null)
		{
			// Omitted when null. readObject then leaves appletURL null as well.
			workFrame = new OutputFrame (out, "aurl");
			workFrame.writeString (appletURL);
			workFrame.close ();
		}

		int progress = 1;

		progressSetProgress (progress);

		//
		// write the actions and thumbnails
		//

		if (thumbnails != null && !embedded)
		{
			progressSetMessage (Local.get ("dlgProgressWritingThumbnails"));

			// Thumbnails are skipped when embedded is true.
			thumbnails.writeObject (out, zip, project, copyMedia, embedded);
		}

		progress++;
		progressSetProgress (progress);
		progressSetMessage (Local.get ("dlgProgressWritingActions"));

		//
		// write all site actions
		//

		if (actionLibrary != null)
		{
			for (int i = 0; i < actionLibrary.size (); i++)
			{
				((SiteAction)actionLibrary.elementAt (i)).writeObject (out, zip,
						project, copyMedia, embedded);

				progress++;
				progressSetProgress (progress);
			}
		}

		// The site's event listener must exist at this point; it is written unconditionally.
		actions.writeObject (out, zip, project, copyMedia, embedded);

		//
		// write the pages that we have
		//

		for (int i = 0; i < pages.size (); i++)
		{
			progressSetMessage (Local.get ("dlgProgressWritingPage", Integer.toString (1 + i)));

			((Page) pages.elementAt (i)).writeObject (out, zip, project,
				copyMedia, embedded);

			progress += pageWeight;
			progressSetProgress (progress);
		}

		// Closed last, so the "site" frame encloses every frame written above.
		siteFrame.close ();

		Session.log (10, true, true, "  Exit SiteBase.writeObject");
	}

	/**
	 * One page insert or removal, which toggles each time it is replayed. A removed page is kept
	 * here until the removal is undone.
	 */
	protected static class UndoAddRemovePage extends AbstractUndoableIDEdit
	{
		private static final long	serialVersionUID = 42L;

		private boolean			added;
		private boolean			originalAdded;
		private Page			page;
		private int				pageCount;
		private int				pageIndex;
		private SiteBase		site;
		final SiteBase			owner;

		public UndoAddRemovePage (SiteBase owner, SiteBase site, int pageIndex, boolean added)
		{
			super (site);

			this.owner = owner;
			this.site = site;
			this.pageIndex = pageIndex;
			this.added = added;
			originalAdded = added;
			// Page count before the change. A value of 1 tells exchangeState that the removed page
			// was the only one, so a blank page was put in its place.
			pageCount = site.getPageCount ();

			// For a removal, the page is captured now, so callers must create this edit before
			// taking the page out of the vector.
			if (!added)
			{
				page = (Page) site.pages.elementAt (pageIndex);
			}
		}

		public boolean actionUsed (SiteAction action)
		{
			if (page != null)
			{
				return page.isActionUsed (action);
			}

			return false;
		}

		public void exchangeState () throws MyException
		{
			Page		tPage;

			// Blocks undo so the page changes made below do not record edits of their own.
			site.blockUndo ();

			if (added)
			{
				site.flush ();

				((Page) site.pages.elementAt (site.visiblePageIndex)).removeObjects (true, null);

				// Undoing an insert: the page at pageIndex is held for redo, and pageIndex then
				// becomes the visible position.
				page = (Page) site.pages.elementAt (pageIndex);

				site.pages.removeElementAt (pageIndex);
				site.visiblePageIndex = pageIndex;

				// Removing the last page moves the visible index back one. For example, removing
				// index 4 of 5 pages leaves index 3 visible.
				if (site.visiblePageIndex >= site.pages.size ())
				{
					site.visiblePageIndex--;				// account for last page deleted (happen when undoing a paste?)
				}

				// The site is never left empty; a blank page takes the place of the removed one.
				if (site.pages.size () == 0)
				{
					site.addPage (new Page (site, owner.ownerPane, true), 0);
					site.visiblePageIndex = 0;
				}

				tPage = (Page) site.pages.elementAt (site.visiblePageIndex);

				tPage.addObjects (owner.getSitePane ());
				tPage.showObjects ();
				tPage.start ();
			}
			else
			{
				site.flush ();

				((Page) site.pages.elementAt (site.visiblePageIndex)).removeObjects (true, null);

				// Clamped so the insert stays within the current vector. An index past the end
				// becomes an append.
				if (pageIndex > site.pages.size ())
				{
					pageIndex = site.pages.size ();
				}

				site.pages.insertElementAt (page, pageIndex);

				// The site had one page before the removal, so the blank page added in its place
				// now sits at index 1 after the reinsert at 0. It is dropped.
				if (pageCount == 1)
				{
					site.pages.removeElementAt (1);
				}

				site.visiblePageIndex = pageIndex;

				tPage = (Page) site.pages.elementAt (site.visiblePageIndex);

				tPage.addObjects (owner.getSitePane ());
				tPage.showObjects ();
				tPage.start ();

				// Released once the page is back in the site, so idInUse and actionUsed report
				// nothing while the site itself owns the page.
				page = null;
			}

			site.unselect ();

			// Flipped so the next replay does the reverse operation; undo and redo both call
			// exchangeState.
			added = !added;

			// Must pair with the blockUndo above.
			site.allowUndo ();

			owner.notifyVisiblePageChangeListeners ();
			owner.notifyPageAddRemoveListeners ();

			super.exchangeState ();
		}

		public String getPresentationName ()
		{
			if (originalAdded)
			{
				return Local.get ("undoAddPage");
			}
			else
			{
				return Local.get ("undoRemovePage");
			}
		}

		public boolean idInUse (long id)
		{
			if (page != null)
			{
				return page.isIDInUse (id);
			}
			else
			{
				return false;
			}
		}

		/**
		 * 	Redo the inverse operation.  In practice, this is done using exchangeState.
		 */

		public void redo ()
		{
			try
			{
				Session.log (10, true, true, "  Redo UndoAddRemovePage.redo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.redo ();
		}

		/**
		 * 	Undo the last operation.  In practice, this is done using exchangeState.
		 */

		public void undo ()
		{
			try
			{
				Session.log (10, true, true, "  Undo UndoAddRemovePage.undo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.undo ();
		}
	}

	protected static class UndoMove extends AbstractUndoableWolfEdit
	{
		private static final long	serialVersionUID = 42L;

		private int					pageIndex;
		final SiteBase				owner;

		public UndoMove (SiteBase owner, SiteBase site)
		{
			super (site);

			this.owner = owner;
			// Captured in changePage before visiblePageIndex changes, so this holds the page shown
			// before the move.
			pageIndex = site.visiblePageIndex;
		}

		/**
		 * 	Exchange the information state.
		 */

		public void exchangeState () throws MyException
		{
			site.blockUndo ();

			int 		tPageIndex = site.visiblePageIndex;

			// Undo is blocked, so the addUndoMove inside changePage records nothing.
			// gotoPageByIndex clamps the index to the current page range.
			site.gotoPageByIndex (pageIndex);

			// Stores the page just left, so the next replay returns to it. Undo and redo alternate
			// between the two pages.
			pageIndex = tPageIndex;

			site.allowUndo ();

			super.exchangeState ();
		}

		public String getPresentationName ()
		{
			return Local.get ("undoPageMove");
		}

		/**
		 * 	Redo the inverse operation.  In practice, this is done using exchangeState.
		 */

		public void redo ()
		{
			try
			{
				Session.log (10, true, true, "  Redo UndoMove.redo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.redo ();
		}

		/**
		 * 	Undo the last operation.  In practice, this is done using exchangeState.
		 */

		public void undo ()
		{
			try
			{
				Session.log (10, true, true, "  Undo UndoMove.undo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.undo ();
		}
	}

	protected static class UndoSiteCharacteristics extends
			AbstractUndoableIDEdit
	{
		private static final long	serialVersionUID = 42L;

		private EventListener actions;

		private int			projectHeight;

		private int			projectWidth;

		final SiteBase		owner;

		public UndoSiteCharacteristics (SiteBase owner, SiteBase site)
		{
			super (site);

			this.owner = owner;
			// Snapshot taken before the change is applied. setProjectSize creates this edit before
			// resizing for that reason.
			actions = site.actions;
			projectHeight = site.projectHeight;
			projectWidth = site.projectWidth;
		}

		public boolean actionUsed (SiteAction action)
		{
			return actions.isActionUsed (action);
		}

		public void exchangeState () throws MyException
		{
			site.blockUndo ();

			EventListener tActions = site.actions;

			// Swaps listener sets. The one being replaced is kept so the next replay can restore
			// it.
			site.setSiteActions (actions);

			actions = tActions;

			int tProjectHeight = site.projectHeight;
			int tProjectWidth = site.projectWidth;

			if (tProjectHeight != projectHeight || tProjectWidth != projectWidth)
			{
				// Outside presentation mode the frame is hidden while the project is resized and
				// the main panel laid out again, then shown.
				if (owner.frame != null && !owner.isPresentationMode ())
				{
					owner.frame.setVisible (false);
				}

				site.setProjectSize (projectWidth, projectHeight);

				projectHeight = tProjectHeight;
				projectWidth = tProjectWidth;

				WolfBase.getApplet ().layoutMainPanel ();

				if (owner.frame != null && !owner.isPresentationMode ())
				{
					owner.frame.setVisible (true);
				}
			}

			site.allowUndo ();

			super.exchangeState ();
		}

		public String getPresentationName ()
		{
			return Local.get ("undoProjectChanges");
		}

		public boolean idInUse (long id)
		{
			return actions.isIDInUse (id);
		}

		/**
		 * 	Redo the inverse operation.  In practice, this is done using exchangeState.
		 */

		public void redo ()
		{
			try
			{
				Session.log (10, true, true, "  Redo UndoSiteCharacteristics.redo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.redo ();
		}

		/**
		 * 	Undo the last operation.  In practice, this is done using exchangeState.
		 */

		public void undo ()
		{
			try
			{
				Session.log (10, true, true, "  Undo UndoSiteCharacteristics.undo");
				exchangeState ();
			}
			catch (MyException me)
			{
				me.reportError (site.getSitePane ());
			}

			super.undo ();
		}
	}

	/**
	 * A PageHistory is a list of pages that have been visited, with list management operations
	 */
	
	protected class PageHistory
	{
		/**
		 * Back and forward navigation history, stored as page IDs. index points at the current
		 * entry and is -1 while the list is empty.
		 */
		private Vector 	pageList;
		private int		index;
		
		PageHistory ()
		{
			pageList = new Vector ();
			index = -1;
		}

		public void addPage (long id)
		{
			// Visiting a page after going back drops the forward entries. With [A, B, C] at index
			// 0, adding D leaves [A, D] at index 1.
			while (index + 1 < pageList.size ()) // remove last visited
			{
				pageList.removeElementAt (pageList.size () - 1);
			}

			// A repeat of the last ID is not appended, but the index still moves to the end.
			if (pageList.size () == 0 || id != ((Long) pageList.elementAt (pageList.size () - 1)).longValue ())
			{
				pageList.addElement (new Long (id));
			}

			index = pageList.size () - 1;
		}
		
		public boolean canMoveBack ()
		{
			if (index > 0)
			{
				return true;
			}
			
			return false;
		}

		public boolean canMoveForward ()
		{
			if (index < pageList.size () - 1)
			{
				return true;
			}
			
			return false;
		}

		public long getBackID ()
		{
			// -1 means there is nothing further back. Otherwise the index moves back before the ID
			// is read.
			if (index <= 0) 
			{
				return -1;
			}
			
			index--;

			return ((Long) pageList.elementAt (index)).longValue ();
		}
		
		public long getForwardID ()
		{
			if (pageList.size () == 0)
			{
				return -1;
			}
				
			// -1 when already at the newest entry, so forwardPage does nothing.
			if (index == pageList.size () - 1)
			{
				return -1;
			}

			index++;

			return ((Long) pageList.elementAt (index)).longValue ();
		}
	}
}

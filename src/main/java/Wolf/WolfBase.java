package Wolf;

import FileFilters.FileType;
import FileFilters.FilterFactory;

import Wolf.alerts.MemoryMonitor;
import Wolf.io.ByteInputFrame;
import Wolf.io.Cache;
import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.RandomAccessByteStream;
import Wolf.io.ZipInput;
import Wolf.io.ftp.FTPFile;
import Wolf.io.ftp.FTPFileChooser;
import Wolf.io.ftp.Proxy;
import Wolf.scraps.WolfClipboard;
import Wolf.site.Site;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.PreferenceManager;
import Wolf.utils.QuickTimeUtil;
import Wolf.utils.Session;
import Wolf.utils.SingleLaunchApplication;
import Wolf.utils.SwingWorker;
import Wolf.utils.Utils;
import Wolf.widgits.DialogTracker;
import Wolf.widgits.State;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;

import localization.Local;
import localization.LocalizationKeys;

/**
 * The main application.  Holds the {@link Wolf.site.Site Site}
 * object for a project.  WolfBase
 * serves as either a stand alone application or as an applet.
 */

public abstract class WolfBase extends JApplet implements LocalizationKeys
{
  /** Debugging flag */
  private static boolean debug = false;

  public static boolean ALWAYS_CACHE_ZIP = true;
  public static boolean CACHE_ON_LOAD = true;
  
  public static boolean IS_40 = false; 
  
  public final static boolean NEWPALETTE = false;
  public final static boolean QUICKTIME = true;

  /** Session level */
  protected static int sessionLevel = 40;

  public static final boolean OSX_STORYBOARD_AT_STARTUP = true;

  /** File menu item "new" */
  public static final int iFileNew            = 101;
  /** File menu item "open" */
  public static final int iFileOpen           = 102;
  /** File menu item "close" */
  public static final int iFileClose          = 103;
  /** File menu item "save" */
  public static final int iFileSave           = 104;
  /** File menu item "save as" */
  public static final int iFileSaveAs         = 105;
  /** File menu item "save for web" */
  public static final int iFileSaveForWeb     = 106;
  /** File menu item "print project" */
  public static final int iFilePrintProject   = 107;
  /** File menu item "print page" */
  public static final int iFilePrintPage      = 108;
  /** File menu item "print selection" */
  public static final int iFilePrintSelection = 109;
  /** File menu item "quit" */
  public static final int iFileQuit           = 110;

  /** Edit menu item "undo" */
  public static final int iEditUndo        = 201;
  /** Edit menu item "redo" */
  public static final int iEditRedo        = 202;
  /** Edit menu item "cut object" */
  public static final int iEditCut         = 203;
  /** Edit menu item "copy object" */
  public static final int iEditCopy        = 204;
  /** Edit menu item "paste object" */
  public static final int iEditPaste       = 205;
  /** Edit menu item "paste as object" */
  public static final int iEditPasteAsObject = 206;
  /** Edit menu item "delete" */
  public static final int iEditDelete      = 207;
  /** Edit menu item "cut page" */
  public static final int iEditCutPage     = 208;
  /** Edit menu item "copy page" */
  public static final int iEditCopyPage    = 209;
  /** Edit menu item "delete page" */
  public static final int iEditDeletePage  = 210;
  /** Edit menu item "paint tool options" */
  public static final int iEditPaintToolOptions = 211;

  /** Font menu item "font/font" */
  public static final int iFontFont            = 301;
  /** Font menu item "font/size" */
  public static final int iFontSize            = 302;
  /** Font menu item "font/justification" */
  public static final int iFontJustification   = 303;
  /** Font menu item "font/style" */
  public static final int iFontStyle           = 304;
  /** Font menu item "font/font style picker" */
  public static final int iFontFontStylePicker = 305;
  /** Font menu item "font/add hyperlink" */
  public static final int iFontAddHyperlink    = 306;
  /** Font menu item "font/edit hyperlink" */
  public static final int iFontEditHyperlink   = 307;
  /** Font menu item "font/remove hyperlink" */
  public static final int iFontRemoveHyperlink = 308;

  /** Font menu "font/style" sub-menu item "font/style/bold" */
  public static final int iStyleBold      = 1301;
  /** Font menu "font/style" sub-menu item "font/style/italic" */
  public static final int iStyleItalic    = 1302;
  /** Font menu "font/style" sub-menu item "font/style/underline" */
  public static final int iStyleUnderline = 1303;
  /** Font menu "font/style" sub-menu item "font/style/plain" */
  public static final int iStylePlain     = 1304;

  /** Move menu item back */
  public static final int iMoveBack         = 401;
  /** Move menu item forward */
  public static final int iMoveForward      = 402;
  /** Move menu "goto page" sub-menu item "first page" */
  public static final int iMoveFirstPage    = 403;
  /** Move menu "goto page" sub-menu item "previous page" */
  public static final int iMovePreviousPage = 404;
  /** Move menu "goto page" sub-menu item "next page" */
  public static final int iMoveNextPage     = 405;
  /** Move menu "goto page" sub-menu item "jump to last page" */
  public static final int iMoveLastPage     = 406;
  /** Move menu "goto page" sub-menu item "jump to page" */
  public static final int iMoveJumpToPage   = 407;

  /** Objects menu item "buttons" */
  public static final int iObjectsNewButton        = 601;
  /** Objects menu item "new graphic object" */
  public static final int iObjectsNewGraphicObject = 602;
  /** Objects menu item "new text object" */
  public static final int iObjectsNewTextObject    = 603;
  /** Objects menu item "edit object" */
  public static final int iObjectsEditObject       = 604;
  /** Objects menu item "edit object action" */
  public static final int iObjectsEditObjectAction = 605;
  /** Objects menu item "flip object horizontal" */
  public static final int iObjectsFlipHorizontal   = 606;
  /** Objects menu item "flip object vertical" */
  public static final int iObjectsFlipVertical     = 607;
  /** Objects menu item "rotate object" */
  public static final int iObjectsRotate           = 608;
  /** Objects menu item "lock object" */
  public static final int iObjectsLockObject       = 609;
  /** Objects menu item "unlock object" */
  public static final int iObjectsUnlockObject     = 610;
  /** Objects menu item "send object to back" */
  public static final int iObjectsSendtoBack       = 611;
  /** Objects menu item "send object backward" */
  public static final int iObjectsSendBackward     = 612;
  /** Objects menu item "send object forward" */
  public static final int iObjectsSendForward      = 613;
  /** Objects menu item "send object to front" */
  public static final int iObjectsSendtoFront      = 614;

  /** Project menu item "add new page" */
  public static final int iProjectNewPage            = 701;
  /** Project menu item "add a project background" */
  public static final int iProjectAddaBackground     = 702;
  /** Project menu item "about this page" */
  public static final int iProjectAboutthisPage      = 703;
  /** Project menu item "about this project" */
  public static final int iProjectAboutthisProject   = 704;
  /** Project menu item "presentation mode" */
  public static final int iProjectPresentationMode   = 705;
  /** Project menu item "storyboard" */
  public static final int iProjectStoryboard         = 706;
  /** Project menu item "next page object" */
  public static final int iProjectNextPageObject     = 707;
  /** Project menu item "show tool bar" */
  public static final int iProjectShowToolPalette    = 708;
  /** Project menu item "show info bar" */
  public static final int iProjectShowInfoBar        = 709;
  /** Project menu item "show menu bar" */
  public static final int iProjectShowMenuBar        = 710;

  /** Project menu "select  item" */
  public static final int iProjectSelectTool = 711;

  /** Help menu item "about" */
  public static final int iHelpAboutMediaBlender               = 801;
  /** Help menu item "help" */
  public static final int iHelpHelp                  = 802;

  /** Default list of sample text quotes for the <i>Text</i> object */
  public static final String[] defaultQuotes = {
    Local.get("quote1"),
    Local.get("quote2"),
    Local.get("quote3"),
    Local.get("quote4"),
    Local.get("quote5"),
    Local.get("quote6")
  };

  public static final boolean enablePrinting = true;

  /** Icon displayed in the frame title */
  private static ImageIcon appicon;

  /** The cache */
  private static Cache cache = new Cache();

  /** The default page background color */
  public static Color defaultBackgroundColor = new Color(0xcccccc);

  /** Timer that defers display state changes until the main panel is laid out */
  private Timer displayStateTimer;

  /** Application clipboard */
  private static WolfClipboard clipboard = new WolfClipboard("Wolf");

  /** Listener for font attribute change events */
  protected ChangeListener fontAttributeListener;
  /** Main frame */
  protected JFrame frame;
  /** Default file path */
  protected static File defaultPath;
  /** Initialized-complete flag */
  protected boolean initialized = false;
  
  /** Applet flag */
  private static boolean isAppletFlag = true;


  /** Loading dialog */
  protected JFrame loadingDialog;
  /** Nonzero while the main panel is being laid out */
  protected int layingOutMainPanel = 0;
  /** Main panel */
  protected JPanel mainPanel;

  /** Flag for verifying media on load and save */
  protected static boolean mediaVerifiedOnLoadAndSave = true;

  /** Presentation panel */
  protected JPanel presentationPanel;

  /** Memory monitor window currently shown */
  static MemoryMonitor memoryDialog;

  /** Quote number */
  protected static int quoteNumber = -1;

  /** Quote random number generator */
  private static Random quoteRandom = new Random();

  /** Sample quotes */
  protected static String[] quotes = defaultQuotes.clone();

  /** Applet parameters */
  private String[][] parms = {
    {"project","document-based url","the project to load"},
    {"MBREG","registration code","MediaBlender registration code"}
  };

  /** Class which manages 'developer' preferences */
  protected PreferenceManager prefs = new PreferenceManager();

  /** Proxy server settings manager */
  protected static Proxy proxyManager = new Proxy();

  /** Single launch server, or null */
  protected SingleLaunchApplication server;

  /** The current site */
  protected Site site;
  /** Site container */
  protected JComponent siteContainer;
  /** Site scroll pane */
  protected JScrollPane siteScrollPane;
  /** Interface update timer */
  protected Timer timer;

  /** Media verification flag */
  protected static boolean verifyRemoteMedia = false;

  /** Current WolfBase instance */
  protected static WolfBase wolfApplet;

  private boolean finalOldIsPresentationMode;
  /** Memory monitor window */
  private static MemoryMonitor dialog;

  /** Creates a WolfBase with no parent container (is an applet or stand alone application) */
  public WolfBase()
  {
    this(null, null);
  }

  /**
   * Create a new instance of WolfBase
   * @param dialog Progress dialog for display of loading messages
   * @param server The SingleLaunchApplication container for the app or null
   */
  public WolfBase(JFrame dialog, SingleLaunchApplication server)
  {
    // lets Swing skip its system event queue check
    try
    {
      // Lets Swing skip its system event queue check. A failure here is logged and construction
      // continues.
      this.getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    }
    catch(Exception e)
    {
      Session.logIgnoredException(e);
    }

    // set the look and feel
    try
    {
      // Each getOS result gets its own look and feel. Values not listed keep the default, and a
      // failure to set one is logged and ignored.
      switch(Platform.getOS())
      {
      case 3:
        // on OS X 10.3 use the brushed metal look
        if(Platform.getOSVersion().startsWith("10.3"))
          System.setProperty("apple.awt.brushMetalLook","true");
        UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel");
        break;
      case -1:
      case 0:
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        break;
      case 1:
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        break;
      }
    }
    catch(Exception exc)
    {
      Session.logIgnoredException(exc);
    }

    loadingDialog = dialog;

    this.server = server;

    // Enables mouse events on this component, so processMouseEvent receives clicks with no
    // listener added.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // The most recently constructed instance is the one returned by getApplet.
    wolfApplet = this;

    fontAttributeListener = new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        updateFontAttributes((AttributeSet)e.getSource());
      }
    };
  }

  /** Displays an "About" dialog for the current site */
  public void about() throws MyException
  {
    if(site != null)
      site.about();
  }

  /**
   * Determines whether the application is in a state to allow the opening of a document.
   * @return True: can open; False: cannot open
   */
  public abstract boolean canOpen();

  /**
   * Changes the display mode of the application between presentation mode and
   * windowed mode once the main panel is no longer being laid out.
   * @param site The current Site object
   * @param oldIsPresentationMode True: the application is currently in presentation mode
   * @param oldIsMenuBarShowing True: the menu bar is currently showing; False: the menu bar is not showing
   * @param newIsPresentationMode True: the application is switching to presentation mode
   * @param newIsMenuBarShowing True: the menu bar is to be shown; False: the menu bar is not shown
   * @param presentationColor The presentation color
   * @param showTip True: show the initial tip; False: don't show the initial tip
   */
  private void changeDisplayState(final SiteBase site, boolean oldIsPresentationMode, boolean oldIsMenuBarShowing, boolean newIsPresentationMode, boolean newIsMenuBarShowing, final Color presentationColor, final boolean showTip)
  {
    // Stored in a field rather than a final local, so the deferred task reads whatever value is
    // current when it runs.
    finalOldIsPresentationMode = oldIsPresentationMode;
    final boolean finalOldIsMenuBarShowing = oldIsMenuBarShowing;
    final boolean finalNewIsPresentationMode = newIsPresentationMode;
    final boolean finalNewIsMenuBarShowing = newIsMenuBarShowing;

    // The storyboard is hidden before entering presentation mode and shown again after leaving it.
    // Both happen at once, ahead of the deferred display change.
    if(newIsPresentationMode)
      site.storyboardSetVisible(false);

    final Runnable doTask = new Runnable()
    {
      public void run()
      {
        Platform.changeDisplayState(site,frame,mainPanel,presentationPanel,getMenuObject(),presentationColor,defaultBackgroundColor,finalOldIsPresentationMode,finalOldIsMenuBarShowing,finalNewIsPresentationMode,finalNewIsMenuBarShowing,showTip);
      }
    };

    // Only one timer exists at a time. A call made while a change is still pending replaces it, so
    // the newest request wins.
    if(displayStateTimer != null)
      displayStateTimer.stop();

    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The timer polls every 100 ms until no layout of the main panel is in progress. It is
          // stopped and cleared before the task is queued, so the next call can create a fresh
          // timer.
          if(layingOutMainPanel == 0)
          {
            displayStateTimer.stop();
            displayStateTimer = null;
            SwingUtilities.invokeLater(doTask);
          }
        }
        catch(Exception ignore)
        {
          Session.logIgnoredException(ignore);
        }
      }
    };
    displayStateTimer = new javax.swing.Timer(100,listener);
    displayStateTimer.start();

    if(!newIsPresentationMode)
      site.storyboardSetVisible(true);
  }

  /**
   * Checks whether the requested display mode is supported and then changes to it.
   * @param site The current Site object
   * @param oldIsPresentationMode True: the application is currently in presentation mode
   * @param oldIsMenuBarShowing True: the menu bar is currently showing; False: the menu bar is not showing
   * @param newIsPresentationMode True: the application is switching to presentation mode
   * @param newIsMenuBarShowing True: the menu bar is to be shown; False: the menu bar is not shown
   * @param presentationColor The presentation color
   * @param showTip True: show the initial tip; False: don't show the initial tip
   * @throws MyException
   */
  protected void checkDisplayState(SiteBase site, boolean oldIsPresentationMode, boolean oldIsMenuBarShowing, boolean newIsPresentationMode, boolean newIsMenuBarShowing, Color presentationColor, boolean showTip) throws MyException
  {
    // An applet never changes its display state.
    if(isApplet())
      return;

    // When getOS returns 3, the OS version starts with "10.2" and any screen is under 32 bits
    // deep, hiding the menu bar and presentation mode are refused. The site is reset to a windowed
    // view with the menu bar shown, error 59 is thrown, and no display change takes place.
    if(Platform.getOS() == 3 && Platform.getOSVersion().startsWith("10.2") && Utils.getMinScreenDepth() < 32)
    {
      if(!newIsMenuBarShowing || newIsPresentationMode)
      {
        site.setMenuBarShowing(true);
        site.setPresentationMode(false);
        throw new MyException(null,MyException.unsupportedMode);
      }
    }
    changeDisplayState(site,oldIsPresentationMode,oldIsMenuBarShowing,newIsPresentationMode,newIsMenuBarShowing,presentationColor,showTip);
  }

  /**
   * Checks the site for modified and unsaved data before performing any operation which
   * would result in the loss of that data.
   * @param quickWarning Issue a warning message asking the user whether they wish to save the document
   * @return True: proceed; False: core processing should be halted
   * @throws MyException
   */
  public abstract boolean checkForSave(boolean quickWarning) throws MyException;

  /**
   * Enables/disables menu items according to the current set of options which
   * can be executed.
   * @param checkScrapMenus  True: also update the scrap menu choices
   */
  public abstract void checkMenus(boolean checkScrapMenus);

  /** Removes the content and the menu bar */
  public void cripple()
  {
    getContentPane().removeAll();
    setJMenuBar(null);
  }

  /** Invoked by a browser when a page changes to close down MediaBlender */
  public void destroy()
  {
    try
    {
      // quit(true) skips the applet shortcut, and this method then waits for any save before the
      // applet is torn down.
      quit(true);

      while(site.isSaving())
        Thread.yield();
    }
    catch(MyException ignore)
    {
      Session.logIgnoredException(ignore);
    }

    super.destroy();
  }

  /** Enable toolbar and menu items */
  public abstract void enableStandardMenus();

  /**
   * Gets the current WolfBase instance
   * @return The current WolfBase instance
   */
  public static WolfBase getApplet()
  {
    return wolfApplet;
  }

  public String getAppletInfo()
  {
    return Local.get("mscAppletInfo");
  }

  public static ImageIcon getApplicationIcon()
  {
    // Loaded lazily. If reading fails the icon stays null, and the next call tries again.
    if(appicon == null)
    {
      try
      {
        appicon = Utils.readResourceIcon("/images/appicon.jpg");
      }
      catch(IOException e)
      {
        Session.logIgnoredException(e);
      }
    }
    return appicon;
  }

  /**
   * Gets the current cache object
   * @return The current cache object
   */
  public static Cache getCache()
  {
    return cache;
  }

  public static WolfClipboard getClipboard()
  {
    return clipboard;
  }

  /**
   * Get the codebase
   * @return The codebase
   */
  public URL getCodeBase()
  {
    // if running as an applet, if CODEBASE parameter is set then use it
    String codeBase = getParameter("CODEBASE");
    // A non-empty CODEBASE parameter wins when it parses as a URL. A malformed value is logged,
    // and the normal codebase is used instead.
    if(codeBase != null && codeBase.length() > 0)
    {
      try
      {
        return new URL(codeBase);
      }
      catch(Exception e)
      {
        Session.logIgnoredException(e);
      }
    }

    if(Platform.getOS() == 3)
    {
      String host = "file://localhost";
      codeBase = super.getCodeBase().toString();
      if(codeBase.startsWith(host))
      {
        try
        {
          return new URL("file:" + codeBase.substring(host.length()));
        }
        catch(MalformedURLException ex)
        {
          Session.logIgnoredException(ex);
        }
      }
    }
    return super.getCodeBase();
  }

  /**
   * Get the debugging flag.
   * @return deBugging flag
   */
  public static boolean getDebug()
  {
    return debug;
  }

  /**
   * Returns the default page background color.
   * @return The default page background color
   */
  public static Color getDefaultBackgroundColor()
  {
    return defaultBackgroundColor;
  }

  /**
   * Gets the frame instance representing the current WolfBase instance
   * @return The frame instance representing the current WolfBase instance
   */
  public Frame getFrame()
  {
    return frame;
  }

  /**
   * Used by descendant classes to determine whether to attempt to open an initial file.
   * @return The initial file to open or null
   * @throws MyException
   */
  protected File getInitialFile() throws MyException
  {
    File file = null;
    try
    {
      // check for a file name passed in the applet parameter 'project'
      String name = getParameter("PROJECT");
      try
      {
        // The search order is the PROJECT parameter, then "default.prt" in the codebase directory,
        // then "default.prj". A PROJECT name that does not exist as given is retried relative to
        // the codebase, first as .prt and then as .prj.
        if(name == null)
          name = FileNames.concatPath(FileNames.removeEsc(getCodeBase().getFile().toString()),"default.prt");

        file = new File(FileNames.stripProtocol(name));
        if(!file.exists())
        {
          name = FileNames.concatPath(FileNames.removeEsc(getCodeBase().getFile().toString()),"default.prj");
          file = new File(FileNames.stripProtocol(name));
        }
      }
      catch(Exception e)
      {
        // Any failure while building the name is logged, and the relative lookup below is tried
        // instead.
        Session.logIgnoredException(e);
        file = null;
      }

      // if the file doesn't exist, try it relative to the codebase
      if((file == null || !file.exists()) && getParameter("PROJECT") != null)
      {
        name = FileNames.concatPath(FileNames.removeEsc(getCodeBase().getFile().toString()),getParameter("PROJECT"));
        // When getOS returns 1, a path such as "/C:/proj/a.prt" loses its leading slash and
        // becomes "C:/proj/a.prt".
        if(Platform.getOS() == 1 && name.length() > 2 && name.charAt(0) == '/' && name.charAt(2) == ':')
          name = name.substring(1);

        // make a prt name
        name = FileNames.stripTypeExtension(FileNames.stripProtocol(name)) + ".prt";

        // if the prt file doesn't exist, try the prj name
        file = new File(FileNames.stripProtocol(name));
        if(!file.exists())
        {
          name = FileNames.stripTypeExtension(name) + ".prj";
          file = new File(FileNames.stripProtocol(name));
        }
      }
    }
    catch(Exception e)
    {
      Session.logIgnoredException(e);
    }

    // use a file only if it exists
    if(file != null && !file.exists())
      file = null;

    // Null unless the file found actually exists.
    return file;
  }

  /** Get the current menu bar */
  public abstract MenuBar getMenuBar();

  /** Get the menu bar item */
  public abstract WolfMenuBar getMenuObject();

  public String getParameter(String key, String def)
  {
    // An application reads system properties, and an applet reads its applet parameters. Both fall
    // back to def when the key is absent.
    return Platform.isApplication() ? System.getProperty(key,def) : ((getParameter(key) != null) ? getParameter(key) : def);
  }

  public String[][] getParameterInfo()
  {
    return parms;
  }

  /** Get the preferred frame height */
  public abstract int getPreferredFrameHeight();

  /** Get the preferred frame size */
  protected Dimension getPreferredFrameSize(SiteBase site)
  {
    int width = site.getProjectWidth();
    int height = site.getProjectHeight();
    return new Dimension(width,height);
  }

  /** Get the preferred frame width */
  public abstract int getPreferredFrameWidth();

  /**
   * Get the proxy settings manager
   * @return The proxy settings manager
   */
  public static Proxy getProxyManager()
  {
    return proxyManager;
  }

  /** Get the quote number */
  public int getQuoteNumber()
  {
    return quoteNumber;
  }

  /**
   * Get the quotes
   * @return The quotes
   */
  public String[] getQuotes()
  {
    return quotes;
  }

  /** Returns the registration code; always null */
  public static String getRegistrationCode()
  {
    return null;
  }

  /**
   * Gets the current text sample
   */
  public String getSampleText()
  {
    // A non-negative quote number is clamped to the last quote, and the clamped value is kept. For
    // example, 9 with six quotes becomes 5. A negative number picks a random quote on each call.
    if(quoteNumber >= 0)
    {
      if(quoteNumber > quotes.length - 1)
        quoteNumber = quotes.length - 1;
      return quotes[quoteNumber];
    }
    else
      return quotes[Math.abs(quoteRandom.nextInt()) % quotes.length];
  }

  /** Gets the site instance representing the current WolfBase instance */
  public Site getSite()
  {
    return site;
  }

  /** Switch to the home page */
  protected abstract Site home() throws MyException;

  /** Invoked by a browser to initialize the MediaBlender applet */
  public abstract void init();

  /**
   * Initializes all visual components of the WolfBase instance.  This method is
   * to be implemented by all descendant classes.
   */
  public abstract void initComponents() throws Exception;

  /** Tries to force the frame out of an "iconified" state */
  public void insureNotIconified()
  {
    Frame frame = getFrame();
    // Only an iconified frame is restored. Other states are left alone.
    if(frame != null && frame.getState() == Frame.ICONIFIED)
      frame.setState(Frame.NORMAL);
  }

  /**
   * Determine if this application is running as an Applet.
   * @return True: if this application is running as an applet; False: otherwise
   */
  public static boolean isApplet()
  {
    return isAppletFlag;
  }

  /**
   * Determine if this application has been initialized.
   * @return True: if this application has been initialized; False: otherwise
   */
  public boolean isInitialized()
  {
    return initialized;
  }

  /** Is media verified on loading and saving */
  public static boolean isMediaVerifiedOnLoadAndSave()
  {
    return mediaVerifiedOnLoadAndSave;
  }

  /** Is the tool palette on the left */
  public abstract boolean isPaletteLeft();

  /** Is remote media verified */
  public static boolean isRemoteMediaVerified()
  {
    return verifyRemoteMedia;
  }

  /** Is the storyboard showing */
  public abstract boolean isShowStoryboard();

  /** Is the welcome showing */
  public abstract boolean isShowWelcome();

  /** Is the storyboard at startup */
  public static boolean isStoryBoardAtStartup()
  {
    // When getOS returns 3, OSX_STORYBOARD_AT_STARTUP decides. On every other platform the answer
    // is true.
    if(Platform.getOS() == 3)
      return OSX_STORYBOARD_AT_STARTUP;
    else
      return true;
  }

  /**
   * Invoked when the user activates the "memory monitor window" from the
   * <i>Help</i> menu
   * @param e The menu item click event
   */
  public void jMenuHelpMemoryMonitorActionPerformed(ActionEvent e) throws MyException
  {
    if(memoryDialog != null)
    {
      memoryDialog.toFront();
    }
    else
    {
      try
      {
        memoryDialog = dialog = new MemoryMonitor();
        dialog.initComponents();
        Utils.showDialogPause();
        dialog.setVisible(true);
        dialog.addWindowListener(new WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            // Closing the monitor window clears memoryDialog.
            memoryDialog = null;
          }
        });
      }
      catch(Exception ex)
      {
        // A failure to create the monitor is reported with code 2 and not rethrown.
        MyException.reportError(ex,null,MyException.oom);
      }
    }
  }

  /**
   * Invoked when the user activates the <i>Open...</i> menu
   * from the <i>File</i> menu
   * @param e The menu item click event
   * @throws MyException
   */
  public void jMenuFileOpenActionPerformed(ActionEvent e) throws MyException
  {
    // Opening runs on a worker thread. Errors are reported there and never reach the caller,
    // despite the throws clause.
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        try
        {
          if(!open())
            return null;
          startSite();
          getMenuObject().addRecent(site.getFile());
        }
        catch(MyException me)
        {
          me.reportError(null);
        }
        return null;
      }
    };
    worker.start();
  }

  /**
   * Invoked when the user activates the <i>Open using FTP...</i> menu
   * from the <i>File</i> menu
   * @param e The menu item click event
   * @throws MyException
   */
  public void jMenuFileOpenUsingFTPActionPerformed(ActionEvent e) throws MyException
  {
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        try
        {
          if(!openFTP())
            return null;
          startSite();
          getMenuObject().addRecent(site.getFile());
        }
        catch(MyException me)
        {
          me.reportError(null);
        }
        return null;
      }
    };
    worker.start();
  }

  /**
   * Invoked when the user activates the <i>Quit</i> menu
   * from the <i>File</i> menu
   * @param e The menu item click event
   * @throws MyException
   */
  public void jMenuFileQuitActionPerformed(ActionEvent e) throws MyException
  {
    quit(false);
  }

  /**
   * Invoked when the user activates a recently opened file link from the <i>Open recent</i> menu
   * from the <i>File</i> menu
   * @param reference The recently opened file to open
   * @throws MyException
   */
  public void jMenuFileRecentActionPerformed(final Object reference) throws MyException
  {
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        try
        {
          // Tool 1 is used when no site is open, otherwise the current site's tool.
          int tool = SiteBase.toolBrowser;
          if(site != null)
            tool = site.getTool();

          open(reference,tool);
          startSite();
          getMenuObject().addRecent(site.getFile());
        }
        catch(MyException me)
        {
          me.reportError(null);
        }
        return null;
      }
    };
    worker.start();
  }

  /**
   * Invoked when the user activates the <i>About</i> menu
   * from the <i>Help</i> menu
   * @param e The menu item click event
   */
  public void jMenuHelpAboutWolfActionPerformed(ActionEvent e) throws MyException
  {
    site.about();
  }

  /**
   * Lays out the main application panel.
   */
  public abstract void layoutMainPanel();

  /**
   * Loads the file, URL, or FTPFile content as project data into a new Site object.
   * @param f Usually one of: File, URL, or FTPFile
   * @param showProgress True: show the loading progress dialog; False: don't show anything
   * @return The site object with all the data from the input file
   * @throws MyException
   */
  public Site load(Object f, boolean showProgress) throws MyException
  {
    RandomAccessByteStream bs = null;
    File file                 = null;
    RandomAccessFile fis      = null;
    ZipInput zip              = null;
    Site newSite              = null;
    URL url                   = null; 
    
    InputFrame siteFrame      = null;

    try
    {
      // The new site takes its size from the current site, or the defaults when there is none yet.
      // The file's own settings are applied later by readObject.
      if(site == null)
        newSite = new Site(null,null,getCodeBase(),Site.getDefaultProjectWidth(),Site.getDefaultProjectHeight(),false);
      else
        newSite = new Site(null,null,getCodeBase(),site.getProjectWidth(),site.getProjectHeight(),false);

      if(showProgress)
        newSite.progressOpen(Local.get("dlgProgressReadingTitle"),true,true);

      // The FTP test compares exact classes, so a subclass of FTPFile is not taken by this branch.
      // An FTPFile is also a File (it is cast to File below), so this test must stay ahead of the
      // instanceof File test, or FTP sources would be read as local files.
      if(f.getClass() == FTPFile.class)
      {
        newSite.progressSetMessage(Local.get("dlgProgressReading",((FTPFile)f).getName()));

        file = (File)f;
        bs = new RandomAccessByteStream((FTPFile)file);
        siteFrame = new ByteInputFrame(bs);
      }
      else if(f instanceof File)
      {
        newSite.progressSetMessage(Local.get("dlgProgressReading",((File)f).getName()));

        if(FileType.getType((File)f) == FileType.ZIPPED_PROJECT)
        {
          zip = new ZipInput(newSite.getCache().cacheFile((File)f));

          // preload media into cache
          if(CACHE_ON_LOAD)
          {
            newSite.progressSetMessage(Local.get("dlgProgressCaching"));
            try
            {
              newSite.preloadMedia(zip);
            }
            catch(MyException me)
            {
              // Error 58 while preloading media is only reported, and loading goes on. Any other
              // MyException aborts the load.
              if(me.getError() == MyException.crcError)
                me.reportError();
              else
                throw me;
            }
          }

          // Names the project entry inside the cached zip. For example, a zip index of 3 gives
          // "zip:3/project.prj", which the cache resolves to that entry's bytes.
          String name = "zip:" + zip.getIndex() + "/project.prj";
          bs = new RandomAccessByteStream(newSite.getCache().cacheURL(new URL(name),true));
          siteFrame = new ByteInputFrame(bs);
        }
        else
        {
          bs = new RandomAccessByteStream((File)f);
          siteFrame = new ByteInputFrame(bs);
        }
      }
      else
      {
        // Any source that is not an FTPFile, File or exactly a URL is rejected with error 20.
        if(f.getClass() != URL.class)
          throw new MyException(null,MyException.badProjectClass,f.toString());
        newSite.progressSetMessage(Local.get("dlgProgressReading",FileNames.getName((URL)f)));

        if(FileType.getType((URL)f) == FileType.ZIPPED_PROJECT)
        {
          // A zip at a URL is first turned into a local file through the cache, and f is replaced.
          // It is read from that File, but setFile below records the URL, not the cache copy.
          url = (URL)f;
          f = newSite.getCache().toFile(f.toString());

          zip = new ZipInput((File)f);
          // preload media into cache
          if(CACHE_ON_LOAD)
          {
            newSite.progressSetMessage(Local.get("dlgProgressCaching"));
            try
            {
              newSite.preloadMedia(zip);
            }
            catch(MyException me)
            {
              if(me.getError() == MyException.crcError)
                me.reportError();
              else
                throw me;
            }
          }

          String name = "zip:" + zip.getIndex() + "/project.prj";
          bs = new RandomAccessByteStream(newSite.getCache().cacheURL(new URL(name),true));
          siteFrame = new ByteInputFrame(bs);
        }
        else
        {          
          url = (URL)f;
          
          bs = new RandomAccessByteStream(newSite.getCache().cacheURL(url));

          siteFrame = new ByteInputFrame(bs);
        }
      }

      // The second argument is true only when the project was not read from a zip.
      newSite.setFile(url != null ? url : f,(zip == null));
      newSite.readObject(siteFrame,zip);
      newSite.addFontAttributeChangeListener(fontAttributeListener);
      newSite.setFrame(frame);
      newSite.setPane(siteContainer);

      // close file
      if(fis != null)
        fis.close();

      // close bs
      if(bs != null)
        bs.close();
    }
    catch(MyException me)
    {
      try
      {
        // close file
        if(fis != null)
          fis.close();

        // close bs
        if(bs != null)
          bs.close();
      }
      catch(Exception ignore)
      {
      }
      if(newSite != null)
        newSite.progressClose();
      throw me;
    }
    catch(Throwable e)
    {
      try
      {
        // close file
        if(fis != null)
          fis.close();

        // close bs
        if(bs != null)
          bs.close();
      }
      catch(Exception ignore)
      {
      }
      if(newSite != null)
        newSite.progressClose();
      // Anything other than a MyException is wrapped as error 6 with the source's string. The
      // caller therefore sees only MyException.
      throw new MyException(e,MyException.cantReadFrom,f.toString());
    }

    return newSite;
  }

  /**
   * Loads a HyperStudio stack file.
   * @param f Usually one of: File, URL, or FTPFile
   * @throws MyException
   */
  public abstract void loadHyperStudioStack(Object f) throws MyException;

  /** Load any preferences stored on the machine */
  protected void loadPreferences()
  {
    try
    {
      // load any preferences
      new FTPFileChooser();   // this call is just to force loading the class
      // These constructors are called only to load their classes before prefs.startup() reads
      // preferences. Any failure is logged and ignored.
      new Proxy();
      new Local();
      new Site();
      new WolfMenuBar();
      prefs.startup();
    }
    catch(Exception ignore)
    {
      Session.logIgnoredException(ignore);
    }
  }

  /** Prints the memory usage, optionally after collecting garbage until no more is freed */
  public static void memory(String msg, boolean recurseGC)
  {
    Runtime rt = Runtime.getRuntime();
    if(msg != null)
      System.out.print(msg);
    if(recurseGC)
    {
      // Repeats garbage collection until free memory stops growing, then prints the used, free and
      // total counts.
      long free1, free2;
      free2 = rt.freeMemory();
      do
      {
        free1 = free2;
        rt.gc();
        free2 = rt.freeMemory();
      }
      while(free1 < free2);
    }
    System.out.println("Used: "+(rt.totalMemory()-rt.freeMemory())+"; Free: "+rt.freeMemory()+"; Total: "+rt.totalMemory());
  }

  /**
   * Invokes a dialog box allowing the user to select a file to open and then opens
   * that file.
   * @return True: if a file was successfully opened; False: no file opened
   * @throws MyException
   */
  protected boolean open() throws MyException
  {
    // Tool 1 is used when there is no current site. Otherwise the current tool carries over to the
    // opened project.
    int tool = SiteBase.toolBrowser;
    if(site != null)
    {
      site.stopSiteActions();
      // Declining the save check leaves the current site untouched and opens nothing.
      if(!site.checkForSave(true))
        return false;

      tool = site.getTool();
    }

    if(defaultPath == null)
      defaultPath = FileNames.getDocumentPath();

    String title = Local.get("mscOpeningProjectTitle");
    File selected = null;
    Frame frame = getFrame();
    if(frame == null)
      frame = JOptionPane.getFrameForComponent(null);

    if(Platform.useSwingFileDialogs())
    {
      // use Swing JFileChooser
      JFileChooser chooser = new JFileChooser(defaultPath);
      FileFilter filter = FilterFactory.getProjectFileFilter();
      chooser.setFileFilter(filter);
      chooser.setDialogTitle(title);
      Utils.addNewFolderListener(chooser);
      State.setChooserDirectory(chooser,defaultPath);
      Utils.showDialogPause();
      if(chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
      {
        selected = chooser.getSelectedFile();
        // The filter is checked again after the dialog, since the user can type a name the filter
        // would hide. A rejected name is error 60, and a missing file is error 6.
        if(!filter.accept(selected))
          throw new MyException(null,MyException.invalidFileType,selected.toString());
      }
    }
    else
    {
      // use AWT FileDialog
      FileDialog chooser = new FileDialog(frame,title);

      // set project file filter
      FilenameFilter filter = (FilenameFilter)FilterFactory.getProjectFileFilter();
      chooser.setFilenameFilter(filter);

      // set initial directory
      chooser.setDirectory(defaultPath.toString());

      // on windows, set (*.ext) pattern
      if(Platform.getOS() == 1)
        chooser.setFile(FilterFactory.getProjectFilterString(false));

      State.setFileDialogDirectory(chooser,defaultPath);
      Utils.showDialogPause();
      chooser.setVisible(true);
      if(chooser.getFile() != null)
      {
        selected = new File(FileNames.concatPath(chooser.getDirectory(),chooser.getFile()));
        if(!((FileFilter)filter).accept(selected))
          throw new MyException(null,MyException.invalidFileType,selected.toString());
      }
    }

    if(selected != null && !selected.exists())
      throw new MyException(null,MyException.cantReadFrom,selected.toString());

    // A cancelled dialog passes null, and open then returns false.
    return open(selected,tool);
  }

  /**
   * Allows reopening, or opening a recently opened file.
   * @param reference A File, URL, or FTPFile
   * @param tool The tool to display when the document is opened
   * @return True: if a file was successfully opened; False: no file opened
   * @throws MyException
   */
  protected boolean open(Object reference, int tool) throws MyException
  {
    if(reference != null)
    {
      File file = null;
      // Only a File updates defaultPath and the saved default path. URLs and other sources leave
      // them as they are.
      if(reference instanceof File)
      {
        file = (File)reference;

        // change default dir to last file opened or saved
        File df = file.getAbsoluteFile().getParentFile();
        if(df != null && !(file instanceof FTPFile))
          defaultPath = df;
      }

      // A File of type 6 goes to loadHyperStudioStack instead of load.
      if(file != null && FileType.getType(file) == FileType.STACK)
      {
        loadHyperStudioStack(file);

        // show storyboard if option is set
        if(isShowStoryboard() && isStoryBoardAtStartup())
          site.storyboard();
      }
      else
      {
        Site site = null;
        try
        {
          site = load(reference,true);
          if(site != null)
          {
            site.progressSetMessage(Local.get("dlgProgressRendering"));
            // The tool is set on the new site before setSite, and set again on the toolbar
            // afterwards, so both agree.
            site.setTool(tool);
            setSite(site,true);
          }

          this.site.setTool(tool);
          setTool(tool);

          if(file != null && !(file instanceof FTPFile))
            State.setDefaultPath(file);

          // show storyboard if option is set
          if(isShowStoryboard() && isStoryBoardAtStartup())
            this.site.storyboard();
        }
        finally
        {
          if(site != null)
            site.progressClose();
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Opens a file, replacing the current site.
   * @param file The File to open
   * @param showTip True: show the initial tip; False: don't show the initial tip
   * @throws MyException
   */
  public void open(File file, boolean showTip) throws MyException
  {
    int tool = SiteBase.toolBrowser;

    // wait for completion of site initalization
    while(!isInitialized())
      Thread.yield();

    toFront();

    // While any modal dialog is open the request is refused. Error 56 is reported, not thrown.
    if(DialogTracker.modalDialogsOpen())
    {
      MyException.reportError(null,getFrame(),MyException.cantOpenWhileEditing,file.toString());
      return;
    }

    Site site = getSite();
    if(site != null)
    {
      site.stopSiteActions();
      if(!site.checkForSave(true))
        return;

      tool = site.getTool();
    }

    Site openSite = load(file,true);
    if(openSite != null)
    {
      setSite(openSite,showTip);
      openSite.setTool(tool);
      openSite.progressClose();
      startSite();
    }
  }

  /**
   * Invokes an FTP dialog box allowing the user to select a file to open and then opens
   * that file.
   * @return True: if a file was successfully opened; False: no file opened
   * @throws MyException
   */
  protected boolean openFTP() throws MyException
  {
    int tool = SiteBase.toolBrowser;
    if(site != null)
    {
      // Unlike open(), site actions are not stopped before the save check.
      if(!site.checkForSave(true))
        return false;

      tool = site.getTool();
    }

    Frame frame = getFrame();
    if(frame == null)
      frame = JOptionPane.getFrameForComponent(null);
    FTPFileChooser chooser = new FTPFileChooser(frame);

    // add MediaBlender file type filter
    FileFilter filter = FilterFactory.getFTPProjectFileFilter();
    chooser.addChoosableFileFilter(filter);

    // if we already have a site, make the filename its default
    if(site != null && site.getFile() != null)
      chooser.setSelectedFile(site.getFile());

    int returnVal = chooser.showOpenDialog(getContentPane());
    // Only a chooser result of 2 opens the selection. Any other result returns false.
    if(returnVal == FTPFileChooser.APPROVE_OPTION)
    {
      FTPFile file = chooser.getSelectedFile();
      if(FileType.getType(file) == FileType.STACK)
      {
        loadHyperStudioStack(file);

        // show storyboard if option is set
        if(isShowStoryboard() && isStoryBoardAtStartup())
          site.storyboard();
      }
      else
      {
        Site site = null;
        try
        {
          site = load(file,true);
          site.progressSetMessage(Local.get("dlgProgressRendering"));
          if(site != null)
            setSite(site,true);

          this.site.setTool(tool);
          setTool(tool);

          // show storyboard if option is set
          if(isShowStoryboard() && isStoryBoardAtStartup())
            this.site.storyboard();
        }
        finally
        {
          if(site != null)
            site.progressClose();
        }
      }

      return true;
    }

    return false;
  }

  /** Assures that frame will be moved on screen */
  public void onScreen()
  {
    if(!isApplet())
    {
      Dimension frameSize = frame.getSize();
      if(site.isPresentationMode())
      {
        Dimension size = presentationPanel.getSize();
        // In presentation mode the main panel is centred inside the presentation panel. For
        // example, a 1024x768 panel with a 640x480 project puts it at (192,144).
        mainPanel.setLocation((size.width-site.getProjectWidth())/2,(size.height-site.getProjectHeight())/2);
      }
      else
      {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // When getOS returns 1, 40 pixels are taken off the usable screen height before clamping.
        if(Platform.getOS() == 1)
          screenSize.height -= 40;
        Point pos = frame.getLocation();
        if(pos.x+frameSize.width > screenSize.width || pos.y+frameSize.height > screenSize.height)
        {
          // The frame is pulled back so its right and bottom edges fit, but never past 0. For
          // example, an 800-wide frame at x=300 on a 1024-wide screen moves to x=224.
          pos.x = Math.max(0,Math.min(pos.x,screenSize.width - frameSize.width));
          pos.y = Math.max(0,Math.min(pos.y,screenSize.height - frameSize.height));
          frame.setLocation(pos.x,pos.y);
        }
      }
    }
  }

  /**
   * Displays the application preferences dialog to the user.
   * @throws MyException
   */
  public abstract void preferences() throws MyException;

  /**
   * Processes mouse events for the WolfBase instance.
   * @param event The mouse event to process
   */
  protected void processMouseEvent(MouseEvent event)
  {
    try
    {
      // With tool 2, a click selects at the click point, and the shift state is passed along.
      if(site != null && site.getTool() == SiteBase.toolSelect && event.getID() == MouseEvent.MOUSE_CLICKED)
        site.select(event.getX(),event.getY(),event.isShiftDown());
    }
    catch(MyException me)
    {
      me.reportError(site.getSitePane());
    }
    // The event is always passed on, so other mouse listeners still see it.
    super.processMouseEvent(event);
  }

  /**
   * Processes mouse motion events (currently unused).
   * @param event The mouse event to process
   */
  protected void processMouseMotionEvent(MouseEvent event)
  {
    super.processMouseMotionEvent(event);
  }

  /**
   * Exits the MediaBlender instance.
   * @param destroy True: Is being called by the destroy method, otherwise false
   * @return True if the quit proceeds, otherwise false
   */
  public boolean quit(boolean destroy) throws MyException
  {
    // Preferences are written before the save check, so they are kept even when the user cancels
    // the quit.
    prefs.shutdown();

    // A save error from an earlier attempt is cleared, so the worker below judges only this quit's
    // save.
    site.resetSaveError();
    if(site.checkForSave(false))
    {
      // An applet quitting from the menu only confirms the save. Teardown happens when the browser
      // calls destroy, which passes true.
      if(isApplet() && destroy == false)
        return true;

      if(site.isPresentationMode())
        Platform.quitPresentationMode(site.isPresentationMode(),site.isMenuBarShowing());

      final SiteBase finalSite = site;

      // Shutdown runs on a worker, so true means the quit has started, not finished. The worker
      // waits for any save in progress, polling every 100 ms.
      SwingWorker worker = new SwingWorker()
      {
        public Object construct()
        {
          finalSite.waitCursor();
          while(finalSite.isSaving())
          {
            try
            {
              Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
            }
          }

          // If saving failed, the application stays open with the normal cursor. Otherwise the
          // frame is hidden, playback and the cache are cleaned up, the session ends, and an
          // application exits with status 0.
          if(!finalSite.saveError())
          {
            Frame frame = getFrame();
            if(frame != null)
              frame.setVisible(false);

            // clean up quicktime
            try
            {
              QuickTimeUtil.stopQT();
            }
            catch(Throwable ignore)
            {
              Session.logIgnoredException(ignore);
            }

            // clean up the cache
            try
            {
              Cache.clean();
            }
            catch(Throwable ignore)
            {
              Session.logIgnoredException(ignore);
            }

            Session.log(20,true,false,"Exiting normally");
            Session.endSession();

            if(!isApplet())
              Runtime.getRuntime().exit(0);
          }
          else
            finalSite.normalCursor();

          return null;
        }
      };
      worker.start();
      return true;
    }
    return false;
  }

  /** Set the applet flag */
  public static void setAppletFlag(boolean flag)
  {
    isAppletFlag = flag;
  }

  /** Set the debugging flag */
  public static void setDebug(boolean debugFlag)
  {
    debug = debugFlag;
  }

  /**
   * Sets the frame instance representing the current WolfBase instance
   * @param frame The frame instance representing the current WolfBase instance
   */
  public void setFrame(JFrame frame)
  {
    this.frame = frame;
    // The frame icon is set only when getOS returns 1.
    if(frame != null && Platform.getOS() == 1)
      frame.setIconImage(getApplicationIcon().getImage());
  }

  /**
   * Sets the menu bar.
   * @param menuBar The menu bar
   */
  public abstract void setMenuBar(MenuBar menuBar);

  /**
   * Sets the "open application or document" flag; does nothing here.
   * @param onOpenApplicationOrDocument The flag value
   */
  public void setOpenApplicationOrDocument(boolean onOpenApplicationOrDocument)
  {
  }

  /**
   * Sets the "document handler state" flag; does nothing here.
   * @param b The flag value
   */
  public void setOpenDocumentHandlerState(boolean b)
  {
  }

  /**
   * Sets the "project options" flag; does nothing here.
   * @param onOpenProjectOptions The flag value
   */
  public void setOpenProjectOptions(boolean onOpenProjectOptions)
  {
  }

  /**
   * Sets the page info shown in the application's info bar.
   * @param info The page info shown in the application's info bar
   */
  public abstract void setPageInfo(String info);

  /**
   * Sets where the tool palette is on the screen.
   * @param left True: on the left; False: on the right
   */
  public abstract void setPaletteLeft(boolean left);

  /**
   * Sets the presentation color.
   * @param presentationColor The presentation color to set
   */
  protected void setPresentationColor(Color presentationColor)
  {
    if(!isApplet())
    {
      try
      {
        // The colour is applied only in presentation mode and never in an applet. Errors are
        // logged and ignored.
        if(site.isPresentationMode())
          Platform.setPresentationColor(presentationColor);
      }
      catch(Throwable ignore)
      {
        Session.logIgnoredException(ignore);
      }
    }
  }

  /**
   * Sets the project info shown in the application's info bar.
   * @param info The project info shown in the application's info bar
   */
  public abstract void setProjectInfo(String info);

  /** Set the quote number */
  public void setQuoteNumber(int number)
  {
    // Preferences are marked dirty only when the number actually changes.
    if(quoteNumber != number)
    {
      quoteNumber = number;
      PreferenceManager.setDirty(true);
    }
  }

  /**
   * Sets the sample quotes.  A single quote consisting of a newline restores
   * the default quotes.
   * @param newQuotes The new quotes
   */
  public void setQuotes(String[] newQuotes)
  {
    boolean changed = false;
    // Quotes count as changed when the length differs or any element differs. Only a change marks
    // the preferences dirty.
    if(quotes.length == newQuotes.length)
    {
      for(int i = 0; i < newQuotes.length; i++)
        if(!newQuotes[i].equals(quotes[i]))
          changed = true;
    }
    else
      changed = true;
    if(changed)
    {
      // The caller's array itself is stored. A single "\n" entry restores a fresh copy of the
      // defaults instead.
      quotes = newQuotes;
      if(newQuotes.length == 1 && newQuotes[0].length() == 1 && newQuotes[0].charAt(0) == '\n')
        quotes = defaultQuotes.clone();
      PreferenceManager.setDirty(true);
    }
  }

  /**
   * Makes the given site the current site and shows it, closing the previous one.
   * @param newSite The site to show
   * @param showTip True: show the initial tip; False: don't show the initial tip
   * @throws MyException
   */
  public void setSite(Site newSite, boolean showTip) throws MyException
  {
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if(getFrame() != null)
      getFrame().setState(Frame.NORMAL);

    boolean presentationMode = false;
    boolean menuBarShowing = true;
    boolean fastChange = false;
    SiteBase oldSite = null;
    if(site != null)
    {
      presentationMode = site.isPresentationMode();
      menuBarShowing = site.isMenuBarShowing();

      // swap the pages in place when both sites are shown full screen the same way
      fastChange = !isApplet() && presentationMode && newSite.isPresentationMode() && !menuBarShowing
        && !newSite.isMenuBarShowing() && !site.isTipPaletteVisible() && !newSite.isTipPaletteVisible()
        && !site.isPaletteVisible() && !newSite.isPaletteVisible()
        && site.getProjectWidth() == newSite.getProjectWidth()
        && site.getProjectHeight() == newSite.getProjectHeight();
      site.stopSiteActions();
      site.stopPageActions();
      try
      {
        // Blocks until the old site's actions report done, polling every 100 ms. An interrupt ends
        // the wait early.
        while(!site.actionsDone())
          Thread.sleep(100);
      }
      catch(InterruptedException e)
      {
      }
      oldSite = site;
    }

    // The new site must be current before checkMenus and layoutMainPanel, because both read the
    // current site.
    site = newSite;
    checkMenus(false);
    layoutMainPanel();

    final SiteBase finalOldSite = oldSite;
    if(fastChange)
    {
      site.getVisiblePage().loadMedia(false);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          try
          {
            // The old site is hidden and closed on the event thread, after its replacement is laid
            // out, so the screen never shows an empty panel.
            finalOldSite.hidePage();
            finalOldSite.close();
            site.getVisiblePage().addObjects(site.getSitePane());
            site.getVisiblePage().showObjects();
          }
          catch(MyException me)
          {
            me.reportError();
          }
          // The main panel is clipped to the screen. For example, a 1280x800 screen with a
          // 1024x1024 project gives 1024x800.
          int mainWidth = Math.min(screenSize.width,site.getProjectWidth());
          int mainHeight = Math.min(screenSize.height,site.getProjectHeight());
          mainPanel.setSize(mainWidth,mainHeight);
          mainPanel.setBackground(site.getPresentationColor());
          presentationPanel.setBackground(site.getPresentationColor());
          frame.getContentPane().removeAll();
          frame.getContentPane().add(presentationPanel,"Center");
          mainPanel.grabFocus();
        }
      });
    }
    else
    {
      // Passes the old site's mode as "old" and the new site's mode as "new". It may throw error
      // 59 on limited displays.
      checkDisplayState(site,presentationMode,menuBarShowing,site.isPresentationMode(),site.isMenuBarShowing(),site.getPresentationColor(),showTip);
      site.getVisiblePage().loadMedia(false);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // center the frame on the screen
          if(!isApplet() && !site.isPresentationMode() && frame != null)
          {
            frame.validate();
            Dimension frameSize = frame.getSize();
            // Centres the frame. For example, an 800x600 frame on a 1280x1024 screen is placed at
            // (240,212). onScreen then clamps it if it still overflows.
            frame.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
            onScreen();
          }
          try
          {
            if(finalOldSite != null)
            {
              finalOldSite.hidePage();
              finalOldSite.close();
            }
            site.getVisiblePage().addObjects(site.getSitePane());
            site.getVisiblePage().showObjects();
          }
          catch(MyException me)
          {
            me.reportError();
          }
          mainPanel.setVisible(true);
          mainPanel.grabFocus();
          presentationPanel.setVisible(true);
          if(!isApplet())
          {
            if(site.isPresentationMode() && !site.isMenuBarShowing())
              Platform.setPresentationVisible(true);
            if(frame != null)
              frame.setVisible(true);
          }
        }
      });
    }
  }

  /** Set the display state for the display mode */
  public abstract void setShowStoryboard(boolean flag);

  /** Set the display state for the display mode */
  public abstract void setShowWelcome(boolean flag);

  /** Set the tool */
  public abstract void setTool(int i);

  /**
   * Set the contents of the tooltips panel.
   * @param theToolTip The new tooltip string to display
   */
  public abstract void setToolTipInfo(String theToolTip);

  /** Shows the menu bar */
  public abstract void showMenuBar() throws MyException;

  /** Starts the visible page and the site */
  public void startSite()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          site.getVisiblePage().start();
          site.start();
        }
        catch(MyException me)
        {
          me.reportError();
        }
      }
    });
  }

  /** Brings the window containing the Site object to the top */
  public void toFront()
  {
    if(getFrame() != null)
    {
      getFrame().setState(Frame.NORMAL);
      getFrame().toFront();
    }
  }

  /**
   * Updates the font attributes selected on the toolbar.
   * @param attributes the current font attribute settings
   */
  public abstract void updateFontAttributes(AttributeSet attributes);

  /** Use QuickTime for audio and video playback */
  public static boolean useQuickTime()
  {
    return QUICKTIME;
  }
}

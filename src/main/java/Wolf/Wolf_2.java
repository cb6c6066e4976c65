/*
 * Runs the player: a frame that loads one project, shows it, and offers no editing. The `init`
 * method sets up the single-launch server and stops this process when that server isn't running.
 * It then installs the URL stream handler, builds the layered pane and panels, and asks `home` for
 * a project. `home` takes the applet route (URL-based) or the application route (file-based). When
 * no project loads, a blank `Site` of default size is installed before `startSite`. Menu handlers
 * forward to the current `site`, and `layoutMainPanel` sizes the panels later on the event thread.
 */
package Wolf;

import Wolf.io.Cache;
import Wolf.io.FileNames;
import Wolf.site.Site;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.Session;
import Wolf.utils.SingleLaunchApplication;
import Wolf.utils.WolfStreamHandlerFactory;
import Wolf.widgits.DialogTracker;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;

/**
 * Simplified MDI frame which does nothing more than load and display
 * the site associated with this instance.
 */

public class Wolf_2 extends WolfBase
{
	private static final long serialVersionUID = 42L;
    
    /**
     * Created lazily by `getMenuObject`; `initComponents` calls that early. `enableStandardMenus`
     * and `showMenuBar` read the field directly, so they depend on that call having happened
     * first.
     */
    private WolfMenuBar				 menuBar;

    
    /**
     * Constructs a <code>Wolf</code> without the desktop or server instances.
     *
     */
    public Wolf_2()
    {
     // With a null server, `init` creates and starts its own `SingleLaunchApplication`.
     this(null, null);
    }
    
    
    /**
     * Constructs a <code>Wolf</code> using the parameters passed in.
     *
     * @param dialog frame passed on to the base class
     * @param server instance of the server which manages single-launch
     *
     */
    public Wolf_2(JFrame dialog, SingleLaunchApplication server)
    {
     super(dialog, server);
     // Player mode is switched on at construction and again in `init`, so it holds before any
     // later setup runs.
     Platform.setPlayer(true);
    }
    
    
    /**
     * Not applicable for the player
     *
     */
  protected void addAccelerators(JComponent r)
  {
  }


    /**
     * True unless a modal dialog is open
     *
     */
  public boolean canOpen()
  {
   // Opening is refused while any modal dialog is tracked as open.
   return !DialogTracker.modalDialogsOpen();
  }

  
  /**
   * Cleans the cache; the player has nothing to save
   *
   */
  public boolean checkForSave(boolean waitForSave) throws MyException
  {
   // `waitForSave` is ignored; returning true always lets the caller go ahead with closing or
   // replacing the site.
   Cache.clean();
   return true;
  }

  
    /**
     * Sets the appropriate menu item state based on the state of the selection
     *
     * @param checkScrapMenus <code>true</code> if Copy and Extract must be set
     *   self-consistently
     */
  public void checkMenus(boolean checkScrapMenus)
  {
   // Either the site or the menu object may not exist yet during startup, so nothing is updated
   // until both do.
   if (site != null && menuBar!=null)
   {
    menuBar.setEnabled(iFilePrintSelection, site.canCopySelection());
          menuBar.setState(iProjectPresentationMode, site.isPresentationMode());
    menuBar.setState(iProjectShowMenuBar, site.isMenuBarShowing());
   }
  }

  
    /**
     * Sets the appropriate menu item state to indicate the appropriate for edit of
     * a site
     *
     */
    public void enableStandardMenus()
    {
    	// Not null-guarded, so `menuBar` must already exist from `getMenuObject`.
    	menuBar.enableStandardMenus();
    }


    /**
     * Not used by the player; always null
     *
     */
  public MenuBar getMenuBar()
  {
   return null;
  }

  
    /**
     * Get menu object
     *
     */
  public WolfMenuBar getMenuObject()
  {
   if (menuBar == null)
   {
    // If the factory returns null, the field stays null and the next call tries again; otherwise
    // every later call returns the same instance.
    menuBar = WolfMenuBar.getMenuObject(this);
   }
   return menuBar;
  }

  
  public int getPreferredFrameHeight()
  {
    // Together with the width below, this gives a fixed 650 by 530 frame.
    return 530;
  }


  public int getPreferredFrameWidth()
  {
    return 650;
  }

  
  /**
   * Get registration code (none for the player)
   *
   */
  public static String getRegistrationCode()
  {
   return null;
  }

  
    /**
     * Open project for player
     *
     */
    protected Site home() throws MyException
    {
    	// Applets resolve the project as a URL relative to the code base, while applications look
    	// for a file on disk.
    	if (isApplet())
    	{
    		return homeApplet();
    	}
    	else
    	{
    		return homeApplication();
    	}
    }
    
    
    private Site homeApplication() throws MyException
    {
        File file			  = null;
     String prj			  = null;
     Site   homeSite	  = null;
     
     // If the current site declines `checkForSave(false)`, nothing is loaded and null is returned.
     if(site != null && !site.checkForSave(false))
     {
          return null;
      }

        try
        {
            // First try and work out any relevant info from our command line
            // arguments:
            file = getInitialFile();
            // Search order: the command-line file, then `default.prt` in the code base, then
            // `default.prj` there, then the `PROJECT` parameter as `.prt` and then as `.prj`. The
            // first existing file found wins.
            if (file==null || !file.exists())
            {
                try
                {
                    prj = FileNames.removeEsc(getCodeBase().getFile().toString());
                    prj = FileNames.concatPath(prj, "default.prt");
                    file = new File(FileNames.stripProtocol(prj));
                    if(!file.exists())
                    {
                        prj = FileNames.removeEsc(getCodeBase().getFile().toString());
                        prj = FileNames.concatPath(prj, "default.prj");
                        file = new File(FileNames.stripProtocol(prj));
                    }
                }
                catch (Exception e)
                {
                	// A failure while building the code-base path sets `file` to null, so the
                	// `PROJECT` parameter still gets a chance.
                	Session.logIgnoredException(e);
                    file = null;
                }
            }
            // `PROJECT` is consulted only when no existing file was found by the earlier steps.
            if ((file==null || !file.exists()) && getParameter("PROJECT") != null)
            {
                prj = FileNames.concatPath(FileNames.removeEsc(getCodeBase().getFile().toString()), getParameter("PROJECT"));
                
                // On Windows, removes the leading '/' when the path has a ':'
                // as its 3rd character.
                if(Platform.getOS() == 1 && 
                        (prj.length() > 2) && 
                        (prj.charAt(0) == '/') && 
                        (prj.charAt(2) == ':'))
                        {
                        prj = prj.substring(1);
                        }

                // The type extension is replaced, so the `.prt` form of the named project is tried
                // first and the `.prj` form only if that file is missing.
                prj = FileNames.stripTypeExtension(FileNames.stripProtocol(prj)) + ".prt";
                file = new File(FileNames.stripProtocol(prj));
                if(!file.exists())
                {
                    prj = FileNames.stripTypeExtension(prj) + ".prj";
                    file = new File(FileNames.stripProtocol(prj));
                }
            }
  
            // `file` may still be null or missing here. Any exception from `load` is logged and
            // null is returned, which makes `init` fall back to a blank site.
            homeSite = load(file, true);
            
        }
        catch (Exception e)
        {
        	Session.logIgnoredException(e);
        }
        
        return homeSite;
    }

    
    private Site homeApplet() throws MyException
    {
        URL    url		  = null;
     String prj			  = null;
     Site   homeSite	  = null;
     
     if(site != null && !site.checkForSave(false))
     {
          return null;
      }

      // Applets use the `PROJECT` parameter or, without it, `default.prj` in the code base; no
      // `.prt` lookup is made on this route.
      prj = getParameter("PROJECT");
		if (prj == null)
		{
			prj = FileNames.removeEsc(getCodeBase().getFile().toString());
			prj = FileNames.concatPath(prj, "default.prj");
		}
		
		try
        {
			// Resolved relative to the code base for `http`, for OS code 3, or for OS code 1 when
			// running as an applet; any other case goes through `FileNames.toURL`.
			if (getCodeBase().getProtocol().equals("http") || (Platform.getOS() == 3))
			{
				url = new URL(getCodeBase(), prj);
			}
			else if ((Platform.getOS() == 1) && isApplet())
			{
				url = new URL(getCodeBase(), prj);
			}
			else
			{
				url = FileNames.toURL(prj);
			}
  
			try
			{
				homeSite = load(url, true);
			}
			finally
			{
				// Closes the loading progress only when `load` returned a site; if `load` throws,
				// the exception passes on to `init`.
				if (homeSite != null)
				{
					homeSite.progressClose();
				}
			}
        }
        catch (MalformedURLException e)
        {
            // Only a malformed URL is converted here, reported against the project string;
            // `MyException` from `load` propagates unchanged.
            throw new MyException(e, MyException.cantReadFrom, prj);
        }
        
        return homeSite;
    }

    
    public void init()
    {
        // Reuses a server passed to the constructor; otherwise one is created and started here.
        if (server == null)
        {
            server = new SingleLaunchApplication();
            server.startServer();
        }
        
        server.setApplication(this);
        // When the server isn't running, the initial file's absolute path (or an empty string) is
        // sent through the server, and this process then exits with -1 whether or not sending
        // worked.
        if (!server.serverRunning())
        {
            // Couldn't start the server, so we may have been given a file
            // name to open... Lets pass it on to an already running server:
            try
            {
                File file = getInitialFile();
                if (file!=null)
                    server.sendFile(file.getAbsolutePath());
                else
                    server.sendFile("");
            }
            catch (MyException ex)
            {
            }
            System.exit(-1);
        }

        try
        {
            // The JVM accepts this factory only once, and a second call throws an `Error`, so
            // every `Throwable` is caught.
            URL.setURLStreamHandlerFactory(new WolfStreamHandlerFactory());
        }
        catch (Throwable e)
        {
            // Factory already set
        }

        if (IS_40)
        {
            // The mask limits delivery to key events, which makes the `KeyEvent` cast hold. Escape
            // while in presentation mode is consumed and switches presentation mode off.
            AWTEventListener l = new AWTEventListener()
            {
                public void eventDispatched(AWTEvent e)
                {
                    if (((KeyEvent)e).getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        if (site.isPresentationMode())
                        {
                            ((KeyEvent)e).consume();
                            try
                            {
                                jMenuProjectPresentationModeActionPerformed(false);
                            }
                            catch (MyException me)
                            {
                                me.reportError(null);
                            }
                        }
                    }
                }
            };
            java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(l, KeyEvent.KEY_EVENT_MASK);
        }

        Platform.setPlayer(true);
        
        
        try
        {
            // Preferences, proxy and components are set up before `home`, because the loaded site
            // is attached to `frame` and `siteContainer`.
            loadPreferences();
            proxyManager.init();
            initComponents();
            try
            {
             // Constructed only for OS code 3; any `Throwable` from it is ignored so startup
             // continues.
             if (Platform.getOS() == 3)
             {
              new DesktopInterface1_4_1();
             }
            }
            catch (Throwable t)
            {
            }

            
            Site homeSite = null;
            
            try
            {
                try
                {
                    homeSite = home();
                    // The loaded site is installed only when no site is current yet, attached to
                    // the frame and layered pane first.
                    if (site==null && homeSite != null)
                    {
                        homeSite.setFrame(frame);
                        homeSite.setPane(siteContainer);
                        setSite(homeSite, false);
                    }
                    // The loaded project's file is added to the recent-files list when both the
                    // file and the menu object exist.
                    if (site!=null && site.getFile()!=null && getMenuObject()!=null)
                        getMenuObject().addRecent(site.getFile());
                }
                finally
                {
                    if (homeSite != null)
                    {
                        // Progress is closed even if installing the site throws.
                        homeSite.progressClose();
                    }
                }
            }
            catch (MyException me)
            {
                // No home project could be loaded
            }
            
            // Marked initialized before the fallback site is created, so that fallback's `setSite`
            // runs in the initialized state.
            initialized = true;
            
            // With no home project, an empty site of the default project size is created and
            // marked not dirty, so it starts with no pending changes.
            if (homeSite==null)
            {
                int width = Site.getDefaultProjectWidth();
                int height = Site.getDefaultProjectHeight();
                site = new Site(frame, siteContainer, getCodeBase(), width, height, true);
                site.setDirty(false);
                setSite(site, false);
            }
            
        }
        catch (MyException me)
        {
            // Any failure during setup is reported and the process exits with status 0, so
            // `startSite` is reached only after a successful setup.
            me.reportError(null);
            Runtime.getRuntime().exit(0);
        }

        catch (Exception e)
        {
            MyException.reportError(e, null, MyException.oom);
            Runtime.getRuntime().exit(0);
        }

        startSite();
    }
    
    
    public void initComponents() throws Exception
    {
        // Hookup the menu bar
        WolfMenuBar mb = getMenuObject();
        // The menu object or its Swing bar may be absent; the frame then simply has no menu bar.
        if (mb != null)
        {
         JMenuBar jmb= mb.getJMenuBar();
         if (jmb != null) setJMenuBar(jmb);
         getMenuObject().updateRecent();
        }
        
        // Starts at 640 by 480 until `layoutMainPanel` resizes it to the project's dimensions.
        siteContainer = new JLayeredPane();
        siteContainer.setVisible(true);
        siteContainer.setSize(new Dimension(640, 480));
        
        // Uses a null layout, so children keep their explicit location and size. It stays hidden
        // until `layoutMainPanel` makes it visible.
        mainPanel = new JPanel();
        mainPanel.setVisible(false);
        mainPanel.setLocation(0, 0);
        mainPanel.setLayout(null);
        mainPanel.add(siteContainer);
        
        // This panel holds the main component
        presentationPanel = new JPanel();
        presentationPanel.setVisible(false);
        presentationPanel.setLayout(null);
        presentationPanel.add(mainPanel);
        
        // `presentationPanel` fills the content pane, with `mainPanel` inside it and
        // `siteContainer` inside that.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(presentationPanel, BorderLayout.CENTER);  
    }

    
    public boolean isPaletteLeft()
    {
     return true;
    }
    
    
    /**
     * Always true for the player
     *
     */
  static public boolean isPlayer()
  {
   return true;
  }
  
  
    /**
     * Not applicable for the player
     *
     */
  public boolean isShowStoryboard()
  {
   return false;
  }

  
    /**
     * Show welcome message (always true for the player)
     *
     */
  public boolean isShowWelcome()
  {
   return true;
  }


    /**
     * Layout the main panel
     *
     */
  public void layoutMainPanel()
  {
        // Runs later on the event thread. `layingOutMainPanel` is raised before queueing and
        // lowered in `finally`, so it counts layouts still pending even if one throws.
        Runnable doTask = new Runnable()
        {
            public void run()
            {
                try
                {
                    // Default project dimensions apply when no site exists; otherwise the site's
                    // own width and height replace them.
                    Dimension size = new Dimension(Site.getDefaultProjectWidth(), Site.getDefaultProjectHeight());
                    if (site != null)
                    {
                        size = new Dimension(site.getProjectWidth(), site.getProjectHeight());
                        Dimension containerSize = siteContainer.getSize();
                        // `siteContainer` is resized only when its size differs from the
                        // project's, which avoids a needless resize.
                        if (containerSize.height != site.getProjectHeight() ||
                            containerSize.width != site.getProjectWidth())
                            siteContainer.setSize(size);
                    }
                    siteContainer.setLocation(0, 0);
                    mainPanel.setSize(size);
                    mainPanel.setPreferredSize(size);
                    mainPanel.setVisible(true);
                    presentationPanel.setVisible(true);
                    // Applets leave frame sizing to their host. Presentation mode keeps the
                    // current frame size and only validates; otherwise the frame is packed to the
                    // project size.
                    if (!isApplet())
                    {
                        if (site!=null && site.isPresentationMode())
                        {
                            frame.validate();
                        }
                        else
                        {
                            presentationPanel.setPreferredSize(size);
          frame.pack();
                        }
                    }
                }
                finally
                {
                    layingOutMainPanel--;
                }
            }
        };
        layingOutMainPanel++;
        SwingUtilities.invokeLater(doTask);
  }
  
  
    public void setPageInfo(String pageInfo)
    {
    }
    
  
    /**
     * Responds to the Edit/Clear Selection menu item by invoking the
     * <code>Site</code> to perform the operation
     *
     * @param e Action being performed
     */
  public void jMenuEditClearActionPerformed(ActionEvent e) throws MyException
  {
   // Edit, print and navigation handlers forward straight to the current `site` and depend on one
   // being installed, as `init` arranges.
   site.clearSelection();
  }

  
  public void jMenuEditCopyActionPerformed(ActionEvent e) throws MyException
  {
    site.copySelection();
  }

  
  public void jMenuEditCutActionPerformed(ActionEvent e) throws MyException
  {
   site.cutSelection();
  }
  
    
  public void jMenuEditPasteActionPerformed(ActionEvent e) throws MyException
  {
   site.paste();
  }

  
    public void jMenuFilePageSetupActionPerformed(ActionEvent e) throws MyException
    {
            site.pageSetup();
    }
                  
                                              
    public void jMenuFilePrintPageActionPerformed(ActionEvent e) throws MyException
    {
            site.printPage();
    }

                  
    public void jMenuFilePrintProjectActionPerformed(ActionEvent e) throws MyException
    {
            site.printProject();
    }

                  
    public void jMenuFilePrintSelectionActionPerformed(ActionEvent e) throws MyException
    {
            site.printSelection();
    }

                  
  public void jMenuMoveBackActionPerformed(ActionEvent e) throws MyException
  {
    // Navigation calls that take an argument are given null from menu actions.
    site.backPage(null);
  }
  
    
    public void jMenuMoveFirstPageActionPerformed(ActionEvent e) throws MyException
    {
            site.firstPage(null);
    }

                  
  public void jMenuMoveForwardActionPerformed(ActionEvent evt) throws MyException
  {
   site.forwardPage();
  }
  
  
    public void jMenuMoveJumpToPageActionPerformed(ActionEvent e) throws MyException
    {
            site.gotoPage();
    }

                  
    public void jMenuMoveLastPageActionPerformed(ActionEvent e) throws MyException
    {
            site.lastPage(null);
    }

                  
    public void jMenuMoveNextPageActionPerformed(ActionEvent e) throws MyException
    {
            site.nextPage(null);
    }

                  
    public void jMenuMovePreviousPageActionPerformed(ActionEvent e) throws MyException
    {
            site.previousPage(null);
    }

                  
    public void jMenuProjectPresentationModeActionPerformed(boolean presentation) throws MyException
    {
        // The old states are recorded so that relayout happens only when a visible setting
        // actually changed.
        boolean oldPresent = site.isPresentationMode();
        boolean oldMBS = site.isMenuBarShowing();

        site.setPresentationMode(presentation);
        // The menu bar follows presentation mode only where the platform can hide menus; elsewhere
        // it keeps its state.
        if (Platform.canHideMenus())
            site.setMenuBarShowing(!presentation);
        
        // For example, entering presentation mode with hideable menus changes presentation from
        // false to true and the menu bar from true to false. That triggers relayout, menu refresh
        // and `checkDisplayState` with both old and new values.
        if (oldMBS != site.isMenuBarShowing() || oldPresent != site.isPresentationMode())
        {
            layoutMainPanel();
            checkMenus(false);
            checkDisplayState(site, oldPresent, oldMBS, site.isPresentationMode(), site.isMenuBarShowing(), site.getPresentationColor(), true);
            mainPanel.repaint();
        }
    }

                  
    public void jMenuProjectShowMenuBarActionPerformed(boolean show) throws MyException
    {
            // The menu bar state changes without affecting presentation mode, so the same
            // presentation value is passed as both old and new.
            boolean oldMBS = site.isMenuBarShowing();
            site.setMenuBarShowing(show);
            if (oldMBS != site.isMenuBarShowing())
                checkDisplayState(site, site.isPresentationMode(), oldMBS, site.isPresentationMode(),
                        site.isMenuBarShowing(), site.getPresentationColor(), true);
    }

                  
    /**
     * This method and the setters below it are no-ops, because the player has no editing, palette,
     * storyboard or status text.
     */
    public void loadHyperStudioStack(Object obj) throws MyException
    {
    }
    
    
  public void preferences() throws MyException
  {
  }
 
  
    public void setMenuBar(MenuBar m)
    {
    }
    
  
    public void setPaletteLeft(boolean paletteLeft)
    {
    }
    
  
    public void setProjectInfo(String s)
    {
    }
    
  
    public void setShowStoryboard(boolean storyboard)
    {
    }
    
  
    public void setShowWelcome(boolean showWelcome)
    {
    }
    
  
    public void setTool(int tool)
    {
    }
    
  
    public void setToolTipInfo(String toolTipInfo)
    {
    }
    
  
    public void showMenuBar() throws MyException
    {
     // Acts only when the menu bar is hidden. `false` is passed as the old menu state, and the
     // Show Menu Bar item is checked to match.
     if (!site.isMenuBarShowing())
     {
      site.setMenuBarShowing(true);
            checkDisplayState(site, site.isPresentationMode(), false, site.isPresentationMode(),
                    true, site.getPresentationColor(), true);
      menuBar.setState(iProjectShowMenuBar, true);
     }
    }
        
    
    public void updateFontAttributes(AttributeSet newAttributes)
    {
    }
}

/*
 * Builds the application's menu bar, as an AWT MenuBar when Platform.getOS() returns 3 and as a
 * Swing JMenuBar otherwise, and wires each command item to a handler on the owning Wolf_2,
 * reporting any MyException through reportError. A static, class-wide list holds up to eleven
 * recently opened references; addRecent moves a reference to the front and rebuilds the Recent
 * submenu, which lists every entry except the front one. That list is saved and reloaded through
 * PreferenceManager: a static initializer registers a menu-less instance whose writePreference and
 * readPreference store the list under the "menu" section. Two toggle items swap between two labels
 * each time they are chosen and raise item events that are forwarded to Wolf_2. The applet can
 * also drive those toggles and the Print Selection item from outside through setState and
 * setEnabled.
 */
package Wolf;

import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ftp.FTPFile;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.PreferenceInterface;
import Wolf.utils.PreferenceManager;
import Wolf.utils.Session;

import java.awt.CheckboxMenuItem;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;

import localization.Local;
import localization.LocalizationKeys;

/**
 * 
 *	Menu bar of the Wolf_2 applet, built with AWT or Swing depending on the platform.
 *
 */
public class WolfMenuBar implements LocalizationKeys, PreferenceInterface {

  /**
   * Set only by initAWTMenus. The constructor builds either this bar or jMenubar, and updateRecent
   * and readPreference test which one is non-null to decide which Recent submenu to rebuild.
   */
  private MenuBar menubar;				// AWT menubar
  /**
   * Set only by initSwingMenus; it stays null when AWT menus were built.
   */
  private JMenuBar jMenubar;			// Swing menubar
  /**
   * Receiver of every menu command. It is null in an instance made by the no-argument constructor,
   * which builds no menus.
   */
  private Wolf_2 wolf;					// pointer to parent Wolf_2 applet

  // File Menu items
  
  private Menu fileRecent;					// File|Open Recent...
  /**
   * Kept in a field so setEnabled can toggle it. Only one of filePrintSelection and
   * jFilePrintSelection is set, depending on which menu builder ran.
   */
  private MenuItem filePrintSelection;		// File|Print Selection...
  /**
   * Swing counterpart of fileRecent. initJRecentMenu rebuilds it completely whenever it is asked
   * to refresh the recent list.
   */
  private JMenu jFileRecent;				// File|Open Recent...
  private JMenuItem jFilePrintSelection;	// File|Print Selection...
  
  // Go Menu items

  private MenuItem moveBack;			// Go|Back
  private MenuItem moveForward;			// Go|Forward
  private JMenuItem jMoveBack;			// Go|Back
  private JMenuItem jMoveForward;		// Go|Forward
  
  // Project Menu items
  					
  private NameSwapMenuItem projectPresentationMode; // Project|Start Presentation
  /**
   * Held so setState can move these toggles. In Swing, jProjectShowMenuBar stays null unless
   * Platform.canHideMenus() is true, which is why setState checks for null.
   */
  private NameSwapMenuItem projectShowMenuBar;		// Project|View Menu
  private JNameSwapMenuItem jProjectPresentationMode; // Project|Start Presentation
  private JNameSwapMenuItem jProjectShowMenuBar;	// Project|View Menu

  /**
   * Class-wide recent list shared by every instance, including the one registered for preferences.
   * Slot 0 holds the most recent reference and is not shown in the Recent submenu; slots 1 to 10
   * are shown, up to the first null. readPreference fills it with URL, FTPFile or File objects,
   * while addRecent accepts any Object.
   */
  private static Object[] fileList = new Object[11];

  static {
		try {
      // Registers a menu-less instance so PreferenceManager can route the "menu" section to
      // readPreference and writePreference. Because fileList is static, a list read by that
      // instance is also seen by the instance that owns the real menus.
      PreferenceManager.addPreferenceListener(new WolfMenuBar());
    			
    }
    		
    catch (Throwable t) {
        // Any failure, even an Error, is logged and swallowed, so a failed registration never
        // makes loading this class fail.
        Session.logIgnoredException(t);
    }
    	
	}
  /**
   * <code>WolfMenuBar</code> constructor.
   * 
   */	
    
  public WolfMenuBar() {
    // Used by PreferenceManager so that it can call getPreferenceID(), to register
    // that preferences for this class will be saved and read.
    
  }
    
  /**
   * Create initialized <code>WolfMenuBar</code>.
   * 
   * @param applet 	pointer to parent Wolf_2 object
   */	
    
  public WolfMenuBar(Wolf_2 applet) {
  	// Stored before the menus are built, because every listener created there calls through this
  	// field.
  	wolf = applet;
    
    // Platform 3 uses AWT menus, all others Swing menus
	  if (Platform.getOS() == 3) {
		  // AWT path; jMenubar and all the j-prefixed item fields stay null.
		  initAWTMenus();
	  }
	  else {
		  // Swing path for every other OS code; menubar and the AWT item fields stay null.
		  initSwingMenus();
	  }
        
  }
	
  /**
   * Add a new recent item to the 'Recent' menu
   * 
   */	
        
  public void addRecent(Object reference) {
      
    // The reference is already the most recent entry, so nothing moves, the menu is not rebuilt
    // and preferences are not marked dirty.
    if (reference.equals(fileList[0])) {
      return;
    }
	  		
    // If the reference is already listed, its gap is closed by shifting later entries left, so it
    // will not appear twice after the insert below. Example: with [A,B,C,null,...] and reference
    // C, C is found at slot 2 and the shift gives [A,B,null,...].
    for (int i = 0; i < fileList.length; ++i) {
      if (reference.equals(fileList[i])) {
        for (int j = i+1; j < fileList.length; ++j) {
          fileList[j-1] = fileList[j];
        }
        break;
      }
    }
	  		
    // Shifts every entry right by one, dropping whatever was in slot 10. Continuing the example,
    // [A,B,null,...] becomes [A,A,B,null,...], and slot 0 is then overwritten to give
    // [C,A,B,null,...].
    for (int i = fileList.length-1; i > 0; --i) {
      fileList[i] = fileList[i-1];
    }
	  		
    fileList[0] = reference;
    // Rebuilds this instance's Recent submenu, then marks preferences dirty so writePreference
    // saves the new order.
    updateRecent();
    PreferenceManager.setDirty(true);
        
  }
	
  /**
   * WolfMenuBar methods for setting states of menus 
   * 
   */	

  public void enableStandardMenus() {
        
  }
	
  /**
   * Get the preferences Swing <code>JMenuBar</code> associated with this object.
   * 
   * @return preferences Swing <code>JMenuBar</code> bar
   */	
    
  public JMenuBar getJMenuBar() {
    // Null if AWT menus were built, or for the preference-only instance.
    return jMenubar;
        
  }
	
  /**
   * Get the preferences AWT <code>MenuBar</code> associated with this object.
   * 
   * @return preferences AWT <code>MenuBar</code> bar
   */	
    
  public MenuBar getMenuBar() {
    // Null if Swing menus were built, or for the preference-only instance.
    return menubar;	
        
  }
	
  /**
   * Builds the label for a Recent item from the reference's toString, passed first through
   * FileNames.getName and then through FileNames.stripTypeExtension.
   */
  public static String getMenuNameFromName(Object reference) {
    String name = reference.toString();
    return FileNames.stripTypeExtension(FileNames.getName(name));
    
  }
	
  /**
   * Factory equivalent to calling the applet constructor directly.
   */
  public static WolfMenuBar getMenuObject(Wolf_2 wolf) {
    return new WolfMenuBar(wolf);

  }

  /**
   * Get the preference section ID from this object.
   * 
   * @return the preference section ID
   */	
	
  public String getPreferenceID() {
    // Section name under which writePreference opens its OutputFrame.
    return "menu";
        
  }	
    
  /**
   * Initialize the AWT menu system and create all constituent menus and menu items.
   * 
   */	
	
  public void initAWTMenus() {
      
    // Create the 'File' menu
    
    Menu fileMenu = new Menu(Local.get("menuFile"), true);
        
    // Every item below follows the same pattern: a localized label, an optional shortcut key from
    // the localization table, and an anonymous listener that forwards the event to the matching
    // Wolf_2 method. A MyException from that method is reported with reportError(null) rather than
    // thrown out of the listener.
    MenuItem fileOpen = new MenuItem(Local.get("menuFileOpen"), new MenuShortcut(Local.getCh("menuAccFileOpen")));
    fileMenu.add(fileOpen);		    
    fileOpen.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFileOpenActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    // Created empty. initRecentMenu fills it whenever updateRecent or readPreference runs on this
    // instance.
    fileRecent = new Menu(Local.get("menuFileRecent"));
    fileMenu.add(fileRecent);

    MenuItem fileOpenUsingFTP = new MenuItem(Local.get("menuFileOpenUsingFTP"));
    fileMenu.add(fileOpenUsingFTP);		    
    fileOpenUsingFTP.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFileOpenUsingFTPActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
   
    // An AWT MenuItem labelled "-" is drawn as a separator line.
    fileMenu.add(new MenuItem("-"));
		    
   	MenuItem filePageSetup = new MenuItem(Local.get("menuFilePageSetup"));
    fileMenu.add(filePageSetup);
    filePageSetup.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFilePageSetupActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    MenuItem filePrintProject = new MenuItem(Local.get("menuFilePrintProject"));
    fileMenu.add(filePrintProject);
    filePrintProject.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFilePrintProjectActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    MenuItem filePrintPage = new MenuItem(Local.get("menuFilePrintPage"), new MenuShortcut(Local.getCh("menuAccFilePrintPage")));
    fileMenu.add(filePrintPage);
    filePrintPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFilePrintPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    filePrintSelection = new MenuItem(Local.get("menuFilePrintSelection"));
    fileMenu.add(filePrintSelection);
    filePrintSelection.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuFilePrintSelectionActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    MenuItem fileQuit = null;
                
    // The Exit item, preceded by a separator, is added only for OS codes -1, 0 and 1. For any
    // other code fileQuit stays null and the File menu ends with Print Selection.
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
        fileMenu.add(new MenuItem("-"));
        
        // In the AWT menu, Exit gets no shortcut, unlike the Swing Exit.
        fileQuit = new MenuItem(Local.get("menuFileExit"));
        break;
      default:
        break;
    }
        
    if (fileQuit != null) {
    	fileMenu.add(fileQuit);
      fileQuit.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFileQuitActionPerformed(e);}
            catch (MyException me) {me.reportError(null);}
          }
       }
      );
    }
            
    // Create the 'Edit' menu
        
    Menu editMenu = new Menu(Local.get("menuEdit"), true);
    // Shortcut characters come from the localization table, so key bindings can differ by
    // language.
    MenuItem editCut = new MenuItem(Local.get("menuEditCut"), new MenuShortcut(Local.getCh("menuAccEditCut")));
    editMenu.add(editCut);
    editCut.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditCutActionPerformed(e);}
    			catch (MyException me) {me.reportError(null);}
        }
    	}
    );
        
    MenuItem editCopy = new MenuItem(Local.get("menuEditCopy"), new MenuShortcut(Local.getCh("menuAccEditCopy")));
    editMenu.add(editCopy);
    editCopy.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditCopyActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    MenuItem editPaste = new MenuItem(Local.get("menuEditPaste"), new MenuShortcut(Local.getCh("menuAccEditPaste")));
    editMenu.add(editPaste);
    editPaste.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditPasteActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    // Delete has no shortcut and calls the applet's clear handler.
    MenuItem editDelete = new MenuItem(Local.get("menuEditDelete"));
    editMenu.add(editDelete);
    editDelete.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
         try {wolf.jMenuEditClearActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    // Create the 'Go' menu
        
    Menu moveMenu = new Menu(Local.get("menuGo"), true);
        
    moveBack = new MenuItem(Local.get("menuGoBack"), new MenuShortcut(Local.getCh("menuAccGoBack")));
    moveMenu.add(moveBack);
        
    moveBack.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveBackActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
          
    moveForward = new MenuItem(Local.get("menuGoForward"), new MenuShortcut(Local.getCh("menuAccGoForward")));
    moveMenu.add(moveForward);
        
    moveForward.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveForwardActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    // Separates Back and Forward from the page moves that follow.
    moveMenu.add(new MenuItem("-"));
        
    MenuItem moveFirstPage = new MenuItem(Local.get("menuGoFirst"), new MenuShortcut(Local.getCh("menuAccGoFirst")));
    moveMenu.add(moveFirstPage);
    moveFirstPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveFirstPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    MenuItem movePreviousPage = new MenuItem(Local.get("menuGoPrevious"), new MenuShortcut(Local.getCh("menuAccGoPrevious")));
    moveMenu.add(movePreviousPage);
    movePreviousPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMovePreviousPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    MenuItem moveNextPage = new MenuItem(Local.get("menuGoNext"), new MenuShortcut(Local.getCh("menuAccGoNext")));
    moveMenu.add(moveNextPage);
    moveNextPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveNextPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    MenuItem moveLastPage = new MenuItem(Local.get("menuGoLast"), new MenuShortcut(Local.getCh("menuAccGoLast")));
    moveMenu.add(moveLastPage);
    moveLastPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveLastPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    MenuItem moveJumpToPage = new MenuItem(Local.get("menuGoJump"), new MenuShortcut(Local.getCh("menuAccGoJump")));
    moveMenu.add(moveJumpToPage);
    moveJumpToPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveJumpToPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    // Create the 'Project' menu
        
  	Menu projectMenu = new Menu(Local.get("menuProject"), true);
        
    // Toggle item: the first label is shown while unselected and the second after selection.
    // Choosing the item flips its state and fires the item listener attached below.
    projectPresentationMode = new NameSwapMenuItem(this, Local.get("menuProjectEnterPresentation"), Local.get("menuProjectExitPresentation"));
    projectPresentationMode.setShortcut(new MenuShortcut(Local.getCh("menuAccProjectEnterPresentation")));
    projectMenu.add(projectPresentationMode);
    // The state is set before the listener is attached, so the label switches to the selected name
    // without calling into wolf.
    projectPresentationMode.setState(true);
    
    projectPresentationMode.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // getState is read after the flip, so wolf receives the new state.
          try {wolf.jMenuProjectPresentationModeActionPerformed(projectPresentationMode.getState());}
          catch (MyException me) {me.reportError(null);}
        }
      }
	  );
                        
    projectShowMenuBar = new NameSwapMenuItem(this, Local.get("menuProjectViewShowMenu"), Local.get("menuProjectViewHideMenu"));
    projectMenu.add(projectShowMenuBar);
    // As with presentation mode, the initial true state is set before any listener exists, so no
    // handler runs during construction.
    projectShowMenuBar.setState(true);
    projectShowMenuBar.setShortcut(new MenuShortcut(Local.getCh("menuAccProjectViewShowMenu")));
        
    projectShowMenuBar.addItemListener(
	    new ItemListener() {
	      public void itemStateChanged(ItemEvent e) {
    			try {wolf.jMenuProjectShowMenuBarActionPerformed(projectShowMenuBar.getState());}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    // Create the 'Help' menu    

    Menu helpMenu = new Menu(Local.get("menuHelp"), true);
        
    // The About item exists only for OS codes -1, 0 and 1; the memory monitor below is added for
    // every code.
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
        MenuItem helpAboutMediaBlender = new MenuItem(Local.get("menuHelpAbout"));
        helpMenu.add(helpAboutMediaBlender);
        helpAboutMediaBlender.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              try {wolf.jMenuHelpAboutWolfActionPerformed(e);}
              catch (MyException me) {me.reportError(null);}
            }
          }
        );
    		
        break;
      default:
        break;
    }

    MenuItem helpMemoryMonitor = new MenuItem(Local.get("menuHelpMemoryMonitor"));
    helpMenu.add(helpMemoryMonitor);
    helpMemoryMonitor.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuHelpMemoryMonitorActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
            
    // Add the informational and action menus to the menubar
        
    menubar = new MenuBar();
    // Menus appear left to right in the order they are added.
    menubar.add(fileMenu);
    menubar.add(editMenu);
    menubar.add(moveMenu);
    menubar.add(projectMenu);
        
    // The Help menu is built for every OS code but attached only for -1, 0, 1 and 3 (where it
    // holds only the memory monitor).
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
      case 3:
        menubar.add(helpMenu);
        
        break;
      default:
        break;
    }
 	}
    
  /**
   * Rebuilds the Swing Recent submenu from scratch: it clears the submenu, then adds one item per
   * entry from slot 1 onward until the first null, so slot 0, the current reference, is never
   * listed. If only slot 0 is filled, the submenu is left empty and disabled.
   */
  private void initJRecentMenu(JMenu fileRecent) {
    String menuName;

    fileRecent.removeAll();
    
    // Slot 1 decides whether the submenu is enabled, because slot 0 is never listed.
    if (fileList[1] != null) {
      fileRecent.setEnabled(true);
      for (int i = 1; i < fileList.length; ++i) {
        // addRecent keeps entries packed from slot 0, so the first null marks the end of the list.
        if (fileList[i] == null) {
          break;
        }
        
        menuName = getMenuNameFromName(fileList[i]);
        JMenuItem menuItem = new JMenuItem(menuName);
        fileRecent.add(menuItem);
        menuItem.addActionListener(
          new IndexedMenuItemListener(i) {
            public void actionPerformed(ActionEvent e) {
              try {wolf.jMenuFileRecentActionPerformed(fileList[index]);}
              catch (MyException me) {me.reportError(null);}
            }
          }
        );
      }
    }
    else {
      fileRecent.setEnabled(false);
    }
  }

  /**
   * AWT twin of initJRecentMenu, with the same slot rules and the same disabling when slot 1 is
   * empty.
   */
  private void initRecentMenu(Menu fileRecent) {
    String menuName;

    fileRecent.removeAll();
    
    if (fileList[1] != null) {
      fileRecent.setEnabled(true);
      for (int i = 1; i < fileList.length; ++i) {
        if (fileList[i] == null) {
          break;
        }
        
        menuName = getMenuNameFromName(fileList[i]);
        MenuItem menuItem = new MenuItem(menuName);
        fileRecent.add(menuItem);
        menuItem.addActionListener(
          new IndexedMenuItemListener(i) {
            public void actionPerformed(ActionEvent e) {
              try {wolf.jMenuFileRecentActionPerformed(fileList[index]);}
              catch (MyException me) {me.reportError(null);}
            }
          }
        );
      }
    }
    else {
      fileRecent.setEnabled(false);
    }
  }
    
  /**
   * Initialize the Java.Swing menu system and create all constituent menus and menu items.
   * 
   */	
	
  public void initSwingMenus() {
        
    // Create the 'File' menu    
        
    int accelerator =  Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        
    // Each accelerator below combines the localized key from Local.getCh with the platform's
    // menu-shortcut modifier read from the Toolkit just above, for example Ctrl on Windows or
    // Command on macOS.
    JMenu fileMenu = new JMenu(Local.get("menuFile"), true);

    JMenuItem fileOpen = new JMenuItem(Local.get("menuFileOpen"));
    fileOpen.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccFileOpen"), accelerator));
    fileMenu.add(fileOpen);
    fileOpen.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFileOpenActionPerformed(e);}
        		catch (MyException me) {me.reportError(null);}
        	}
    		}
    );

    // Created empty. initJRecentMenu fills it when updateRecent or readPreference runs on this
    // instance.
    jFileRecent = new JMenu(Local.get("menuFileRecent"));
    fileMenu.add(jFileRecent);

    JMenuItem fileOpenUsingFTP = new JMenuItem(Local.get("menuFileOpenUsingFTP"));
    fileMenu.add(fileOpenUsingFTP);
    fileOpenUsingFTP.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFileOpenUsingFTPActionPerformed(e);}
        		catch (MyException me) {me.reportError(null);}
        	}
    		}
    );

    // A disabled JSeparator stands in for the AWT "-" item.
    JSeparator fileSeparator1 = new JSeparator();
    fileSeparator1.setEnabled(false);	    
    fileMenu.add(fileSeparator1);
    	    	    
  	JMenuItem filePageSetup = new JMenuItem(Local.get("menuFilePageSetup"));
    fileMenu.add(filePageSetup);
    filePageSetup.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFilePageSetupActionPerformed(e);}
            catch (MyException me) {me.reportError(null);}
          }
        }
    );

    JMenuItem filePrintProject = new JMenuItem(Local.get("menuFilePrintProject"));
    fileMenu.add(filePrintProject);
    filePrintProject.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFilePrintProjectActionPerformed(e);}
            catch (MyException me) {me.reportError(null);}
          }
        }
    );

    JMenuItem filePrintPage = new JMenuItem(Local.get("menuFilePrintPage"));
    filePrintPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccFilePrintPage"), accelerator));
    fileMenu.add(filePrintPage);
    filePrintPage.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFilePrintPageActionPerformed(e);}
            catch (MyException me) {me.reportError(null);}
          }
        }
    );

    jFilePrintSelection = new JMenuItem(Local.get("menuFilePrintSelection"));
    fileMenu.add(jFilePrintSelection);
    jFilePrintSelection.addActionListener(
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {wolf.jMenuFilePrintSelectionActionPerformed(e);}
            catch (MyException me) {me.reportError(null);}
          }
        }
    );

    JMenuItem fileQuit = null;
	    
    // Follows the same OS rule as the AWT File menu. Exit also gets a fixed Alt+F4 accelerator
    // that does not come from the localization table.
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
        JSeparator fileSeparator3 = new JSeparator();
    		fileSeparator3.setEnabled(false);	    
        fileMenu.add(fileSeparator3);
                
        fileQuit = new JMenuItem(Local.get("menuFileExit"));
        fileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        break;
      default:
        break;
    }
	    
    if (fileQuit != null) {
    	fileMenu.add(fileQuit);
    	fileQuit.addActionListener(
    			new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              try {wolf.jMenuFileQuitActionPerformed(e);}
              catch (MyException me) {me.reportError(null);}
            }
        }
    	);
    }
          
    // Create the 'Edit' menu
        
    JMenu editMenu = new JMenu(Local.get("menuEdit"), true);
        
  	JMenuItem editCut = new JMenuItem(Local.get("menuEditCut"));
    editCut.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccEditCut"), accelerator));
    editMenu.add(editCut);
    editCut.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditCutActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    JMenuItem editCopy = new JMenuItem(Local.get("menuEditCopy"));
    editCopy.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccEditCopy"), accelerator));
    editMenu.add(editCopy);
    editCopy.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditCopyActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    JMenuItem editPaste = new JMenuItem(Local.get("menuEditPaste"));
    editPaste.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccEditPaste"), accelerator));
    editMenu.add(editPaste);
    editPaste.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditPasteActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    JMenuItem editDelete = new JMenuItem(Local.get("menuEditDelete"));
    editMenu.add(editDelete);
    editDelete.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuEditClearActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
    	}
    );
        
    // Create the 'Go' menu
        
    JMenu moveMenu = new JMenu(Local.get("menuGo"), true);
        
    jMoveBack = new JMenuItem(Local.get("menuGoBack"));
    jMoveBack.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoBack"), accelerator));
    moveMenu.add(jMoveBack);
        
    jMoveBack.addActionListener(
    	new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveBackActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
          
    jMoveForward = new JMenuItem(Local.get("menuGoForward"));
    jMoveForward.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoForward"), accelerator));
        
    moveMenu.add(jMoveForward);
        
    jMoveForward.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveForwardActionPerformed(e);}
      	  catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    JSeparator moveSeparator1 = new JSeparator();
    moveSeparator1.setEnabled(false);	    
    moveMenu.add(moveSeparator1);
        
    JMenuItem moveFirstPage = new JMenuItem(Local.get("menuGoFirst"));
    moveFirstPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoFirst"), accelerator));
    moveMenu.add(moveFirstPage);
    moveFirstPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveFirstPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );

    JMenuItem movePreviousPage = new JMenuItem(Local.get("menuGoPrevious"));
    movePreviousPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoPrevious"), accelerator));
    moveMenu.add(movePreviousPage);
    movePreviousPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMovePreviousPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    JMenuItem moveNextPage = new JMenuItem(Local.get("menuGoNext"));
    moveNextPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoNext"), accelerator));
    moveMenu.add(moveNextPage);
    moveNextPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveNextPageActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    JMenuItem moveLastPage = new JMenuItem(Local.get("menuGoLast"));
    moveLastPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoLast"), accelerator));
    moveMenu.add(moveLastPage);
    moveLastPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
      	  try {wolf.jMenuMoveLastPageActionPerformed(e);}
        	 catch (MyException me) {me.reportError(null);}
        }
      }
    );
    
    JMenuItem moveJumpToPage = new JMenuItem(Local.get("menuGoJump"));
    moveJumpToPage.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccGoJump"), accelerator));
    moveMenu.add(moveJumpToPage);
    moveJumpToPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuMoveJumpToPageActionPerformed(e);}
    			catch (MyException me) {me.reportError(null);}
    		}
      }
    );    	    
        
    // Create the 'Project' menu
    
    JMenu projectMenu = new JMenu(Local.get("menuProject"), true);
    
    // Swing twin of the AWT toggle. Choosing it flips its state through the action listener that
    // JNameSwapMenuItem installs on itself.
    jProjectPresentationMode = new JNameSwapMenuItem(this, Local.get("menuProjectEnterPresentation"), Local.get("menuProjectExitPresentation"));
    jProjectPresentationMode.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccProjectEnterPresentation"), accelerator));

    projectMenu.add(jProjectPresentationMode);
    // The state is set before the listener below is attached, so construction does not call wolf.
    jProjectPresentationMode.setState(true);
    
    jProjectPresentationMode.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          try {wolf.jMenuProjectPresentationModeActionPerformed(jProjectPresentationMode.getState());}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    // Only offer menu hiding where the platform supports it
        
    if (Platform.canHideMenus()) {
      // When this branch is skipped the field stays null, and setState then ignores
      // iProjectShowMenuBar for Swing menus.
      jProjectShowMenuBar = new JNameSwapMenuItem(this, Local.get("menuProjectViewShowMenu"), Local.get("menuProjectViewHideMenu"));
    	projectMenu.add(jProjectShowMenuBar);
      jProjectShowMenuBar.setState(true);
      jProjectShowMenuBar.setAccelerator(KeyStroke.getKeyStroke(Local.getCh("menuAccProjectViewShowMenu"), accelerator));
      jProjectShowMenuBar.addItemListener(
        new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            try {wolf.jMenuProjectShowMenuBarActionPerformed(jProjectShowMenuBar.getState());}
            catch (MyException me) {me.reportError(null);}
          }
        }
      );
    }
        
    // Create the 'Help' menu
    
    JMenu helpMenu = new JMenu(Local.get("menuHelp"), true);
        
    // The About item exists only for OS codes -1, 0 and 1.
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
        JMenuItem helpAboutMediaBlender = new JMenuItem(Local.get("menuHelpAbout"));
        helpMenu.add(helpAboutMediaBlender);
        helpAboutMediaBlender.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              try {wolf.jMenuHelpAboutWolfActionPerformed(e);}
              catch (MyException me) {me.reportError(null);}
            }
          }
        );
        break;
      default:
        break;
    }

    JMenuItem helpMemoryMonitor = new JMenuItem(Local.get("menuHelpMemoryMonitor"));
    helpMenu.add(helpMemoryMonitor);
    helpMemoryMonitor.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {wolf.jMenuHelpMemoryMonitorActionPerformed(e);}
          catch (MyException me) {me.reportError(null);}
        }
      }
    );
        
    // Add the informational and action menus to the menubar
        
    jMenubar = new JMenuBar();
    jMenubar.add(fileMenu);
    jMenubar.add(editMenu);
    jMenubar.add(moveMenu);
    jMenubar.add(projectMenu);
        
    // The AWT bar also attaches Help for code 3, but the Swing bar attaches Help only for codes
    // -1, 0 and 1. For other codes the memory monitor item is built but cannot be reached from the
    // bar.
    switch (Platform.getOS()) {
      case -1:
      case 0:
      case 1:
        jMenubar.add(helpMenu);
        break;
      default:
        break;
    }

	}

  /**
   * Reads the section in the layout writePreference produces: a version int, an entry count, then
   * a type tag and a name string for each entry. Only version 1 is understood; for any other
   * version fileList is left as it was.
   */
  public void readPreference(InputFrame in) throws IOException, MyException {
    int listCount;
    String type;
    String name;
    
    int version = in.readInt();
    
    switch (version) {
      case 1:
        listCount = in.readInt();
        // Entries are placed from slot 0 in saved order, and slots past the saved count keep
        // whatever they held. A malformed URL string makes the URL constructor throw
        // MalformedURLException, which is an IOException and leaves this method.
        for (int i = 0; i < listCount; ++i) {
          type = in.readString();
          name = in.readString();
          if (type.equals("URL")) {
            fileList[i] = new URL(name);
          }
          else if (type.equals("FTPFile")) {
            fileList[i] = new FTPFile(name);
          }
          else {
            fileList[i] = new File(name);
          }
        }
	  		
        // Rebuilds whichever Recent submenu this instance owns. The instance registered by the
        // static block owns neither, so for that instance only fileList changes.
        if (menubar != null) {
          initRecentMenu(fileRecent);
        }
        else if (jMenubar != null) {
          initJRecentMenu(jFileRecent);
        }
    }
   }

  public void removeEditHotkeys() {
    // Does nothing but is called to cause others to override
    
  }
    
  public void restoreEditHotkeys() {
    // Does nothing but is called to cause others to override
    
  }

  /**
   * Only iFilePrintSelection is handled. The AWT item is used when present, otherwise the Swing
   * item, and any other item code is ignored.
   */
  public void setEnabled(int item, boolean enable) {
    switch (item) {
      case WolfBase.iFilePrintSelection:	// File|Print Selection...
        if (filePrintSelection != null) {
          filePrintSelection.setEnabled(enable);
        }
        else if (jFilePrintSelection != null) {
          jFilePrintSelection.setEnabled(enable);
        }
        break;
    }
  }
	
  public void setRedo(String label) {
    // Does nothing but is called to cause others to override
    
  }
	
  /**
   * Drives a toggle from outside. The toggle's setState fires its item listener only when the
   * state actually changes, so this call also reaches the matching Wolf_2 handler; passing the
   * current state does nothing.
   */
  public void setState(int item, boolean state) {
    switch (item) {
      case WolfBase.iProjectPresentationMode:	// Project|Start Presentation
        if (projectPresentationMode != null) {
          projectPresentationMode.setState(state);
        }
        else if (jProjectPresentationMode != null) {
          jProjectPresentationMode.setState(state);
        }
        break;
      case WolfBase.iProjectShowMenuBar:	// Project|View Menu
        // The AWT field is checked first; construction sets at most one field of each pair.
        if (projectShowMenuBar != null) {
          projectShowMenuBar.setState(state);
        }
        else if (jProjectShowMenuBar != null) {
          jProjectShowMenuBar.setState(state);
        }
        break;
    }
   }
	
  public void setUndo(String label) {
    // Does nothing but is called to cause others to override
    
  }
	
  public void updateFontAttributes(AttributeSet attr) {
    // An empty method that can be overriden to show whether the
    // insertion point is bold, etc.

  }
  
  /**
   * Uses the AWT submenu when an AWT bar exists, otherwise the Swing one.
   */
  public void updateRecent() {
    if (menubar != null) {
      initRecentMenu(fileRecent);
    }
    else {
      initJRecentMenu(jFileRecent);
    }
     
  }

  /**
   * Writes the leading run of non-null fileList entries under the "menu" section, in the order
   * readPreference expects: version 1 and the count as ints, then a type tag and the toString form
   * of each entry. If the list is empty, no frame is opened and nothing is written.
   */
  public void writePreference(RandomAccessOutputStream out) throws IOException, MyException {
    OutputFrame frame;    
    int listCount;
    int i;

    // Counts entries up to the first null or the end of the array, so the count is at most 11.
    // Example: [C,A,B,null,...] gives 3.
    for (listCount = 0; (listCount < fileList.length) && (fileList[listCount] != null); ++listCount);

    if (listCount > 0) {
      frame = new OutputFrame(out, getPreferenceID());
      out.writeInt(1);

      out.writeInt(listCount);

      for (i = 0; i < listCount; ++i) {
        // URL is tested before FTPFile. Any other object is tagged "File", so readPreference will
        // rebuild it as a java.io.File from its string.
        if (fileList[i] instanceof URL) {
          frame.writeString("URL");
        }
        else if (fileList[i] instanceof FTPFile) {
          frame.writeString("FTPFile");
        }
        else {
          frame.writeString("File");
        }
        frame.writeString(fileList[i].toString());
      }
      frame.close();
    }
   }

  /**
   * Internal class for supporting item selections on Swing menu items,
   * swapping the label between a selected and an unselected name each
   * time the item is chosen.
   * 
   */

  static class JNameSwapMenuItem extends JMenuItem implements ItemSelectable {
    /**
     * addItemListener is overridden to store listeners here instead of with the superclass. Only
     * fireItemListeners notifies them, in insertion order.
     */
    private Vector listeners;
    /**
     * Starts false, so the item first shows unselectedName.
     */
    private boolean selected;
    private String unselectedName;
    private String selectedName;
    final WolfMenuBar menuBar;
    
    /**
     * super(unselectedName) sets the initial text. The action listener added here turns each
     * choice of the item into a state flip, which swaps the label and fires item events.
     */
    JNameSwapMenuItem(WolfMenuBar bar, String unselectedName, String selectedName) {
      super(unselectedName);
      menuBar = bar;
      listeners = new Vector<ItemListener>();
      this.selected = false;
      this.unselectedName = unselectedName;
      this.selectedName = selectedName;
      this.addActionListener(
      	new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setState(!getState());
          }
        }
      );
    }

    public void addItemListener(ItemListener l) {
      listeners.addElement(l);
    }

    /**
     * Builds one ItemEvent with this item as both source and item, and passes it to each listener
     * in order. The argument becomes the event's state change, SELECTED or DESELECTED.
     */
    public void fireItemListeners(int selected) {
      ItemListener l;
      ItemEvent e;
      int i;
    
      e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, selected);
      for (i = 0; i < listeners.size(); ++i) {
        l = (ItemListener) listeners.elementAt(i);
        l.itemStateChanged(e);
      }
    }
    
    /**
     * As ItemSelectable requires, returns the item itself in a one-element array while selected,
     * and null otherwise.
     */
    public Object[] getSelectedObjects() {
      Object[] objects;
    
      if (selected) {
        objects = new Object[1];
        objects[0] = this;
      }
      else {
        objects = null;
      }
      return objects;
    }
    
    public boolean getState() {
      return this.selected;
    }
    
    public void removeItemListener(ItemListener l) {
      listeners.removeElement(l);
    }
    
    /**
     * Does nothing when the state is unchanged, so repeated calls fire no events. Otherwise it
     * updates the flag, then the label, then notifies listeners, which therefore already see the
     * new getState().
     */
    public void setState(boolean state) {
      if (state != this.selected) {
        this.selected = state;
        if (this.selected) {
          this.setLabel(selectedName);
          fireItemListeners(ItemEvent.SELECTED);
        }
        else {
          this.setLabel(unselectedName);
          fireItemListeners(ItemEvent.DESELECTED);
        }
      }
    }
  }

  /**
   * Internal class for supporting item selections on AWT menu items,
   * swapping the label between a selected and an unselected name each
   * time the item is chosen.
   * 
   */

  static class NameSwapMenuItem extends MenuItem implements ItemSelectable {
    private Vector listeners;
    private boolean selected;
    private String unselectedName;
    private String selectedName;
    final WolfMenuBar menuBar;
    
    /**
     * AWT counterpart with the same behaviour; setLabel here is MenuItem's own label setter.
     */
    NameSwapMenuItem(WolfMenuBar bar, String unselectedName, String selectedName) {
      super(unselectedName);
      menuBar = bar;
      listeners = new Vector<ItemListener>();
      this.selected = false;
      this.unselectedName = unselectedName;
      this.selectedName = selectedName;
      this.addActionListener(
      	new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Each choice of the AWT item inverts its state and so swaps its label.
            setState(!getState());
          }
        }
      );
    }

    public void addItemListener(ItemListener l) {
      listeners.addElement(l);
    }

    /**
     * Builds its events the same way as the Swing item.
     */
    public void fireItemListeners(int selected) {
      ItemListener l;
      ItemEvent e;
      int i;
    
      e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, selected);
      for (i = 0; i < listeners.size(); ++i) {
        l = (ItemListener) listeners.elementAt(i);
        l.itemStateChanged(e);
      }
    }
    
    public Object[] getSelectedObjects() {
      Object[] objects;
    
      if (selected) {
        objects = new Object[1];
        objects[0] = this;
      }
      else {
        objects = null;
      }
      return objects;
    }
    
    public boolean getState() {
      return this.selected;
    }
    
    public void removeItemListener(ItemListener l) {
      listeners.removeElement(l);
    }
    
    /**
     * Same rules as JNameSwapMenuItem.setState: no event when the state is unchanged, and the
     * label is updated before listeners are notified.
     */
    public void setState(boolean state) {
      if (state != this.selected) {
        this.selected = state;
        if (this.selected) {
          this.setLabel(selectedName);
          fireItemListeners(ItemEvent.SELECTED);
        }
        else {
          this.setLabel(unselectedName);
          fireItemListeners(ItemEvent.DESELECTED);
        }
      }
    }
  }

  /**
   * Base listener for checkbox menu items; does nothing by itself and
   * is meant to be overridden.
   * 
   */

  protected class MenuItemListener implements ItemListener {
      /**
       * Only one of item and jItem is set, depending on which constructor was used.
       */
      CheckboxMenuItem item;
      JCheckBoxMenuItem jItem;
      
      protected MenuItemListener(CheckboxMenuItem item) {
      	this.item = item;
      }
        
      protected MenuItemListener(JCheckBoxMenuItem item) {
      	this.jItem = item;
      }
    	    
  	  /**
  	   * Empty; subclasses supply the behaviour.
  	   */
  	  public void itemStateChanged(ItemEvent e) {
      }
    }

  /**
   * Base listener for menu items that carry an index; does nothing by
   * itself and is meant to be overridden.
   * 
   */
  protected class IndexedMenuItemListener implements ActionListener, ItemListener {
    /**
     * The fileList slot that subclasses read when fired; it is fixed at construction.
     */
    int index;
    
    protected IndexedMenuItemListener(int index) {
      this.index = index;
    }
    
    /**
     * Both handlers are empty. The Recent menus override actionPerformed to open the reference
     * held in fileList at index.
     */
    public void actionPerformed(ActionEvent e) {
    }
  
  	public void itemStateChanged(ItemEvent e) {
  	}
  }

}

package Wolf.utils;

import Wolf.WolfBase;
import Wolf.WolfMenuBar;
import Wolf.site.SiteBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * What differs between the systems the program runs on, and the display modes of the
 * application window: windowed, or presentation mode (the project centred on an undecorated
 * full-screen window in the presentation colour), each with the menu bar shown or hidden.
 */
public class Platform {
  private static final String ESCAPE = "showMenuBar";
  /** Heap kept free above every request (see SiteBase.checkRAM) */
  private static final long MIN_RAM = 1000000;

  private static boolean player = false;
  private static PageFormat pageFormat;

  // The window the display mode applies to, as last given to changeDisplayState
  private static JFrame frame;
  private static JPanel mainPanel;
  private static JPanel presentationPanel;
  private static Color presentationColor;
  private static WolfMenuBar menus;
  private static boolean presentation = false;
  private static Rectangle windowBounds;

  /**
   * The operating system: 1 Windows, 3 Mac OS X, 0 any other, -1 unknown.
   */
  public static int getOS() {
    String name = System.getProperty("os.name");
    if (name == null)
      return -1;
    if (name.startsWith("Windows"))
      return 1;
    if (name.startsWith("Mac"))
      return 3;
    return 0;
  }

  /** The version of the operating system, e.g. "10.3.9" */
  public static String getOSVersion() {
    return System.getProperty("os.version", "");
  }

  /**
   * The Java version as a number: 1.3.1 gives 10301, 17.0.2 gives 170002.
   */
  public static int getJavaVersion() {
    String[] parts = System.getProperty("java.version", "0").split("[._-]");
    int version = 0;
    for (int i = 0; i < 3; i++) {
      int n = 0;
      for (int j = 0; i < parts.length && j < parts[i].length() && Character.isDigit(parts[i].charAt(j)); j++)
        n = n * 10 + (parts[i].charAt(j) - '0');
      version = version * 100 + n;
    }
    return version;
  }

  /**
   * True where the menu bar can be hidden: everywhere but the screen menu bar of Mac OS X
   * before Java 1.4 (which brought full-screen windows).
   */
  public static boolean canHideMenus() {
    return getOS() != 3 || getJavaVersion() >= 10400;
  }

  /** True where Swing file choosers are used; Windows and Mac OS X use the system's dialog. */
  public static boolean useSwingFileDialogs() {
    return getOS() != 1 && getOS() != 3;
  }

  /** The heap that must stay free beyond any request, in bytes. */
  public static long minRAM() {
    return MIN_RAM;
  }

  /** The most heap the program may use, in bytes. */
  public static long maxMemory() {
    return Runtime.getRuntime().maxMemory();
  }

  /** Running as an application (not in a browser); the flag is WolfBase's applet flag. */
  public static void setApplication(boolean application) {
    WolfBase.setAppletFlag(!application);
  }

  public static boolean isApplication() {
    return !WolfBase.isApplet();
  }

  public static boolean isApplet() {
    return WolfBase.isApplet();
  }

  /** Running as the player (not the editor): media errors are then not reported. */
  public static void setPlayer(boolean isPlayer) {
    player = isPlayer;
  }

  public static boolean isPlayer() {
    return player;
  }

  /**
   * An off-screen image that can be drawn into, compatible with the component's screen.
   */
  public static Image createImage(Component c, int width, int height) throws MyException {
    try {
      GraphicsConfiguration gc = (c == null) ? null : c.getGraphicsConfiguration();
      if (gc != null)
        return gc.createCompatibleImage(width, height);
      return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }
    catch (OutOfMemoryError e) {
      throw new MyException(e, MyException.oom);
    }
    catch (IllegalArgumentException e) {
      throw new MyException(e, MyException.internalError);
    }
  }

  /**
   * Shows the page setup dialog; the format chosen is kept for the next one.
   */
  public static void pageSetup() throws MyException {
    try {
      PrinterJob job = getPrinterJob();
      if (pageFormat == null)
        pageFormat = job.defaultPage();
      pageFormat = job.pageDialog(pageFormat);
    }
    catch (Exception e) {
      throw new MyException(e, MyException.printError, e.toString());
    }
  }

  /**
   * A printer job: of the class the java.awt.printerjob property names (which PrinterJob
   * itself no longer reads), else the system's.
   */
  public static PrinterJob getPrinterJob() {
    String name = System.getProperty("java.awt.printerjob");
    if (name != null) {
      try {
        return (PrinterJob)Class.forName(name).getDeclaredConstructor().newInstance();
      }
      catch (Exception e) {
        Session.logIgnoredException(e);
      }
    }
    return PrinterJob.getPrinterJob();
  }

  /** The page format chosen in the last page setup, else the job's default. */
  public static PageFormat getPageFormat(PrinterJob job) {
    return pageFormat != null ? pageFormat : job.defaultPage();
  }

  /**
   * Enter makes the default button act, Escape the cancel button, or closes the dialog when
   * there is none.
   */
  public static void setStandardBindings(final JDialog dialog, JButton defaultButton, final JButton cancelButton) {
    JRootPane root = dialog.getRootPane();
    if (defaultButton != null)
      root.setDefaultButton(defaultButton);
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    root.getActionMap().put("cancel", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (cancelButton != null)
          cancelButton.doClick();
        else
          dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      }
    });
  }

  /**
   * Puts the application window in the display state asked for. Presentation mode moves the
   * presentation panel from the applet into the frame, made undecorated and full screen, in
   * the presentation colour with the project centred; leaving it puts the applet back in a
   * decorated, packed window. The menu bar (the Swing bar, or the AWT bar on Mac OS X) is shown
   * or hidden; Escape leaves presentation mode, or else shows a hidden menu bar again. The
   * window's state is kept here, so the old flags are not needed; the player has no tip to show.
   */
  public static void changeDisplayState(SiteBase site, JFrame frame, JPanel mainPanel, JPanel presentationPanel, WolfMenuBar menus, Color presentationColor, Color defaultBackgroundColor, boolean oldPresentation, boolean oldMenuBarShowing, boolean newPresentation, boolean newMenuBarShowing, boolean showTip) {
    if (frame == null)
      return;
    if (Platform.frame != frame) {
      presentation = false;
      presentationPanel.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          centre();
        }
      });
    }
    Platform.frame = frame;
    Platform.mainPanel = mainPanel;
    Platform.presentationPanel = presentationPanel;
    Platform.presentationColor = presentationColor;
    Platform.menus = menus;

    JMenuBar swingBar = (menus == null) ? null : menus.getJMenuBar();
    java.awt.MenuBar awtBar = (menus == null) ? null : menus.getMenuBar();
    WolfBase applet = WolfBase.getApplet();
    Container content = frame.getContentPane();
    boolean left = false;

    if (newPresentation && !presentation) {
      windowBounds = frame.getBounds();
      frame.dispose();
      frame.setUndecorated(true);
      content.removeAll();
      content.add(presentationPanel, BorderLayout.CENTER);
      presentation = true;
    }
    else if (!newPresentation && presentation) {
      leaveFullScreen();
      frame.dispose();
      frame.setUndecorated(false);
      frame.setJMenuBar(null);
      content.removeAll();
      applet.getContentPane().add(presentationPanel, BorderLayout.CENTER);
      content.add(applet, BorderLayout.CENTER);
      presentation = false;
      left = true;
    }

    // the menu bar: on the frame in presentation mode, on the applet when windowed
    if (swingBar != null) {
      if (presentation)
        frame.setJMenuBar(newMenuBarShowing ? swingBar : null);
      else if (swingBar.getParent() != applet.getLayeredPane())
        applet.setJMenuBar(swingBar);
      swingBar.setVisible(newMenuBarShowing);
    }
    if (awtBar != null)
      frame.setMenuBar(newMenuBarShowing ? awtBar : null);
    // key bindings of the project's components go to the applet's root pane while windowed
    setEscapeShowsMenuBar(frame.getRootPane(), !newMenuBarShowing || presentation);
    setEscapeShowsMenuBar(applet.getRootPane(), !newMenuBarShowing || presentation);

    Color background = presentation ? presentationColor : defaultBackgroundColor;
    content.setBackground(background);
    presentationPanel.setBackground(background);
    mainPanel.setBackground(background);

    if (presentation) {
      GraphicsDevice device = frame.getGraphicsConfiguration().getDevice();
      if (device.isFullScreenSupported())
        device.setFullScreenWindow(frame);
      else
        frame.setBounds(device.getDefaultConfiguration().getBounds());
      frame.validate();
      frame.setVisible(true);
      centre();
    }
    else {
      mainPanel.setLocation(0, 0);
      frame.pack();
      if (left)
        frame.setLocation(windowBounds.x, windowBounds.y);
      frame.setVisible(true);
      applet.repaint();  // else its window shows what it held when presentation began
    }
    frame.toFront();
    mainPanel.requestFocusInWindow();
  }

  /**
   * Leaves presentation mode before the program quits, restoring the screen.
   */
  public static void quitPresentationMode(boolean presentationMode, boolean menuBarShowing) throws MyException {
    if (presentation && frame != null) {
      leaveFullScreen();
      frame.setVisible(false);
    }
  }

  /** The background around the project in presentation mode. */
  public static void setPresentationColor(Color color) {
    presentationColor = color;
    if (presentation && frame != null) {
      frame.getContentPane().setBackground(color);
      presentationPanel.setBackground(color);
      mainPanel.setBackground(color);
      frame.repaint();
    }
  }

  /** Shows or hides the presentation window (when in presentation mode). */
  public static void setPresentationVisible(boolean visible) {
    if (presentation && frame != null) {
      frame.setVisible(visible);
      if (visible) {
        frame.toFront();
        centre();
      }
    }
  }

  private static void leaveFullScreen() {
    GraphicsDevice device = frame.getGraphicsConfiguration().getDevice();
    if (device.getFullScreenWindow() == frame)
      device.setFullScreenWindow(null);
  }

  /** Centres the project in the presentation panel. */
  private static void centre() {
    if (presentation && mainPanel != null) {
      Dimension size = presentationPanel.getSize();
      Dimension project = mainPanel.getSize();
      mainPanel.setLocation((size.width - project.width) / 2, (size.height - project.height) / 2);
    }
  }

  private static void setEscapeShowsMenuBar(JRootPane root, boolean on) {
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    if (!on) {
      root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(escape);
      return;
    }
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, ESCAPE);
    root.getActionMap().put(ESCAPE, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        try {
          // in presentation mode Escape leaves it, as the Project menu item does
          if (presentation)
            menus.setState(WolfBase.iProjectPresentationMode, false);
          else
            WolfBase.getApplet().showMenuBar();
        }
        catch (MyException me) {
          me.reportError();
        }
      }
    });
  }
}

package Wolf.utils;

import Wolf.widgits.State;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Helpers for dialogs, screens and resources.
 */
public class Utils {
  /** How long to wait before a dialog is shown, in ms */
  private static final int DIALOG_PAUSE = 100;

  /**
   * A short pause before a dialog is shown, so that windows being hidden or repainted finish
   * first. On the event thread, only the pending drawing is flushed.
   */
  public static void showDialogPause() {
    Toolkit.getDefaultToolkit().sync();
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        Thread.sleep(DIALOG_PAUSE);
      }
      catch (InterruptedException e) {
        Session.logIgnoredException(e);
      }
    }
  }

  /** The smallest colour depth of the screens, in bits per pixel. */
  public static int getMinScreenDepth() {
    int depth = Integer.MAX_VALUE;
    GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    for (int i = 0; i < screens.length; i++) {
      int d = screens[i].getDisplayMode().getBitDepth();
      // multi-depth screens report no single depth; take them as full colour
      depth = Math.min(depth, d > 0 ? d : 32);
    }
    return depth == Integer.MAX_VALUE ? 32 : depth;
  }

  /**
   * Reads an icon from the class path, e.g. "/images/appicon.jpg".
   * @throws IOException when it is missing or cannot be decoded
   */
  public static ImageIcon readResourceIcon(String path) throws IOException {
    URL url = Utils.class.getResource(path);
    if (url == null)
      throw new FileNotFoundException(path);
    ImageIcon icon = new ImageIcon(url);
    if (icon.getImageLoadStatus() != MediaTracker.COMPLETE)
      throw new IOException("Cannot read " + path);
    return icon;
  }

  /**
   * Makes a file chooser remember the folder the user moves to (a folder just made and
   * entered included), so the next chooser starts there.
   */
  public static void addNewFolderListener(JFileChooser chooser) {
    chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        if (e.getNewValue() instanceof File)
          State.setDefaultPath((File)e.getNewValue());
      }
    });
  }

  /**
   * Centres a window over a component (or on the screen when it is null or not shown),
   * keeping it on the screen.
   */
  public static void setLocationRelativeTo(Component dialog, Component relativeTo) {
    if (relativeTo != null && !relativeTo.isShowing())
      relativeTo = null;
    if (dialog instanceof Window)
      ((Window)dialog).setLocationRelativeTo(relativeTo);
    Rectangle screen = dialog.getGraphicsConfiguration() != null
      ? dialog.getGraphicsConfiguration().getBounds()
      : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    Rectangle r = dialog.getBounds();
    r.x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
    r.y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
    dialog.setLocation(r.x, r.y);
  }
}

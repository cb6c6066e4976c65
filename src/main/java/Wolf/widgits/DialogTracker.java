package Wolf.widgits;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog that keeps count of the modal dialogs being shown, so the program can tell
 * whether one is open (see modalDialogsOpen).
 */
public class DialogTracker extends JDialog {
  private static int modalOpen = 0;
  /** True while this dialog is counted as an open modal dialog */
  private boolean counted = false;

  public DialogTracker(Frame owner, boolean modal) {
    super(owner, modal);
  }

  /** True while any modal DialogTracker is shown. */
  public static synchronized boolean modalDialogsOpen() {
    return modalOpen > 0;
  }

  public void setVisible(boolean visible) {
    if (visible && isModal())
      setCounted(true);
    else if (!visible)
      setCounted(false);
    super.setVisible(visible);
    // a modal dialog returns here once it is closed
    if (!isVisible())
      setCounted(false);
  }

  public void dispose() {
    setCounted(false);
    super.dispose();
  }

  private void setCounted(boolean count) {
    synchronized (DialogTracker.class) {
      if (count != counted) {
        counted = count;
        modalOpen += count ? 1 : -1;
      }
    }
  }
}

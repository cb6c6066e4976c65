package Wolf.alerts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <b>Description:</b>
 * A WindowAdapter that forwards windowClosing events to the Loading dialog.
 */
final class LoadingWindowListener extends WindowAdapter
{
  /**
   * The dialog that receives closing events; it is fixed when the listener is built.
   */
  final Loading loading;
  LoadingWindowListener(Loading loading)
  {
    this.loading = loading;
  }

  /**
   * <b>Description:</b>
   * Pass the window closing event on to the dialog.
   */
  public void windowClosing(WindowEvent event)
  {
    // Passes the event on, so the dialog can use it when it closes.
    loading.thisWindowClosing(event);
  }
}

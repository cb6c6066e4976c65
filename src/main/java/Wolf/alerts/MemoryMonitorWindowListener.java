package Wolf.alerts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the window-closing event to the monitor without passing the event itself.
 */
final class MemoryMonitorWindowListener extends WindowAdapter
{
  final MemoryMonitor monitor;
  MemoryMonitorWindowListener(MemoryMonitor monitor)
  {
    this.monitor = monitor;
  }

  /**
   * <b>Description:</b>
   * Close the monitor when the window is closing.
   */
  public void windowClosing(WindowEvent event)
  {
    monitor.thisWindowClosing();
  }
}

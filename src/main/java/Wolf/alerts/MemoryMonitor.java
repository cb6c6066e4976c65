/*
 * Shows the heap in use, free and in total, refreshed once a second by a Swing timer.
 * initComponents builds the labels, fills them once and starts the timer, so it must run before
 * the window is shown; thisWindowClosing stops the timer before disposing of the window.
 */
package Wolf.alerts;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import localization.Local;

/**
 * <b>Description:</b>
 * A small window showing the heap in use, free and in total, updated every second while
 * it is open.
 */
public class MemoryMonitor extends JFrame
{
  private static final long serialVersionUID = 42L;

  private JLabel used = new JLabel();
  private JLabel free = new JLabel();
  private JLabel total = new JLabel();
  private Timer timer;

  public MemoryMonitor()
  {
    super(Local.get("dlgMemoryTitle"));
  }

  public void initComponents() throws Exception
  {
    JPanel panel = new JPanel(new GridLayout(3, 1, 0, 4));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
    panel.add(used);
    panel.add(free);
    panel.add(total);
    getContentPane().add(panel);
    // Filled before pack() so the window is sized to real text rather than to empty labels.
    update();
    pack();
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new MemoryMonitorWindowListener(this));
    // A Swing Timer fires on the event thread, so update() can set label text directly.
    timer = new Timer(1000, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        update();
      }
    });
    timer.start();
  }

  /** Shows the current figures, in KB. */
  private void update()
  {
    Runtime rt = Runtime.getRuntime();
    long totalBytes = rt.totalMemory();
    long freeBytes = rt.freeMemory();
    // For example, 65536 KB total with 40960 KB free shows 24576 KB used; division truncates.
    used.setText(Local.get("dlgMemoryUsed", String.valueOf((totalBytes - freeBytes) / 1024)));
    free.setText(Local.get("dlgMemoryFree", String.valueOf(freeBytes / 1024)));
    total.setText(Local.get("dlgMemoryTotal", String.valueOf(totalBytes / 1024)));
  }

  /**
   * <b>Description:</b>
   * Stop the updates and close the window.
   */
  void thisWindowClosing()
  {
    // Without this the timer would keep firing after the window is gone.
    timer.stop();
    setVisible(false);
    dispose();
  }
}

package Wolf.alerts;

import Wolf.widgits.DialogTracker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <b>Description:</b>
 * A dialog showing how far a long task (reading, writing, printing a project) has got:
 * a title, an optional message line and a progress bar.
 */
public class Progress extends DialogTracker
{
  private boolean hasMessage;
  private JLabel message;
  private JProgressBar bar;
  /** Once closed, the dialog is never shown again. */
  private boolean closed = false;

  public Progress(Frame owner, String title, boolean hasMessage, boolean modal)
  {
    super(owner, modal);
    setTitle(title);
    this.hasMessage = hasMessage;
  }

  public void initComponents() throws Exception
  {
    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    // Until a range is given the bar only shows that work goes on.
    bar = new JProgressBar(0, 100);
    bar.setIndeterminate(true);
    if (hasMessage)
    {
      message = new JLabel(" ");
      panel.add(message, BorderLayout.NORTH);
    }
    panel.add(bar, BorderLayout.CENTER);
    getContentPane().add(panel);
    setResizable(false);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    pack();
    setSize(new Dimension(Math.max(300, getWidth()), getHeight()));
  }

  public void setVisible(boolean visible)
  {
    // A show posted before close() ran must not bring back a closed (modal) dialog.
    if (!closed || !visible)
      super.setVisible(visible);
  }

  /** Closes the dialog for good. */
  public void close()
  {
    closed = true;
    dispose();
  }

  public void setMessage(String text)
  {
    if (message != null)
      message.setText(text);
  }

  /** Sets the value that means done; the bar counts from 0. Called on the loading thread. */
  public void setRange(int max)
  {
    SwingUtilities.invokeLater(() -> {
      bar.setMaximum(max);
      bar.setIndeterminate(false);
    });
  }

  public void setProgress(int value)
  {
    bar.setIndeterminate(false);
    bar.setValue(value);
  }
}

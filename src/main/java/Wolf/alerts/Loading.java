package Wolf.alerts;

import Wolf.utils.Session;
import Wolf.utils.Utils;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import localization.Local;

/**
 * <b>Description:</b>
 * The window shown while the program starts: the application icon and name, and a line
 * saying that it is loading.
 */
public class Loading extends JFrame
{
  private static final long serialVersionUID = 42L;

  public Loading()
  {
    super(Local.get("mainAppName"));
  }

  /**
   * <b>Description:</b>
   * Build the window. The icon comes from the class path; without it only the text shows.
   */
  public void initComponents(URL codeBase) throws Exception
  {
    JLabel label = new JLabel(Local.get("dlgLoading", Local.get("mainAppName")), SwingConstants.CENTER);
    try
    {
      label.setIcon(Utils.readResourceIcon("/images/appicon.jpg"));
      label.setHorizontalTextPosition(SwingConstants.CENTER);
      label.setVerticalTextPosition(SwingConstants.BOTTOM);
    }
    catch (Exception ex)
    {
      Session.logIgnoredException(ex);
    }
    label.setBorder(BorderFactory.createEmptyBorder(16, 32, 16, 32));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.CENTER);
    setResizable(false);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new LoadingWindowListener(this));
    pack();
  }

  /**
   * <b>Description:</b>
   * Closing the window only hides it; the program goes on starting.
   */
  void thisWindowClosing(WindowEvent event)
  {
    setVisible(false);
    dispose();
  }
}

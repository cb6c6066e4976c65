package Wolf.alerts;

import Wolf.Wolf_2;
import Wolf.utils.Platform;
import Wolf.utils.Session;
import Wolf.utils.Utils;
import Wolf.widgits.DialogTracker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

import localization.Local;
import localization.LocalizationKeys;

/**
 * <b>Description:</b>
 * About shows information about the program.
 * @project Wolf About
 */
public class About extends DialogTracker implements LocalizationKeys
{
  /**
   * Standard serialization ID
   */
  private static final long serialVersionUID = 42L;

  /**
  * <b>Description:</b>
  * background is the window background image.
  */
  private JButton background;

  /**
   * <b>Description:</b>
   * copyright holds the scrolling copyright information.
   */
  private JTextArea copyright;

  /**
   * <b>Description:</b>
   * OK closes the dialog.
   */
  private JButton OK = new JButton();

  /**
   * <b>Description:</b>
   * scrollBars cradles the scrolling text.
   */
  private JScrollPane scrollBars;

  /*
   * scrollPauseCount & scrollPause are the number of iterations and the number of seconds (
   * respectively) to pause the scrolling action at each leg having been reached
   */
  private int scrollPauseCount = 0;
  /**
   * With a 2.0 second pause at 10.0 ticks per second, startScroll waits 20 timer ticks before the
   * text begins to move.
   */
  private double scrollPause = 2.0;
  /*
   * scrollRate is the approximate number of iterations (snapshots) to be used per
   * second for the scrolling action
   */
  private double scrollRate = 10.0;

  /*
   * scroll timer handles the timing for the creation of the scroll action by calling
   * the runScroll method which actually scrolls the text
   */
  private Timer scrollTimer;

  /**
   * <b>Description:</b>
   * Create the about box.
   */
  public About(Frame frame)
  {
    super(frame, true);
    setResizable(false);
  }

  /**
   * <b>Description:</b>
   * Initialize components to their initial values.
   */
  public void initComponents(URL codeBase)
      throws Exception
  {
    // Both images are looked up as resources from the root of the class path.
    String name = "/images/about.jpg";
    String iconName = "/images/appicon.jpg";
    ImageIcon icon = null;

    // Set the app icon.
    try
    {
      icon = Utils.readResourceIcon(iconName);
      Frame frame = JOptionPane.getFrameForComponent(this);
      if (frame != null && Platform.getOS() == 1)
        frame.setIconImage(icon.getImage());
    }
    catch(Exception ex) { Session.logIgnoredException(ex); }

    // Create the background.
    try
    {
      // If this read fails, icon still holds the app icon from above, so the background shows that
      // image instead.
      icon = Utils.readResourceIcon(name);
    }
    catch(Exception ex) { Session.logIgnoredException(ex); }
    // background is only created when some icon was read.
    if (icon != null)
    {
      background = new JButton(icon);
      background.setSelectedIcon(icon);
      background.setPressedIcon(icon);
      background.setLocation(new Point(0, 0));
      // The OK button and scroll pane are placed by absolute coordinates inside this 320x240 area.
      background.setPreferredSize(new Dimension(320, 240));
      background.setBorderPainted(false);
      background.setDefaultCapable(false);
      background.setFocusPainted(false);
    }

    // Set the text.
    String reg = "";

    // The registration line appears only outside the player. A missing code, or one beginning with
    // "T", shows the unregistered text.
    if (!Wolf_2.isPlayer())
    {
      reg = Wolf_2.getRegistrationCode();

      if (reg == null || reg.startsWith("T") )
      {
        reg = Local.get("dlgAboutUnregistered");
      }
      else
      {
        reg = Local.get("dlgAboutRegistration") + " " + reg + "\n";
      }
    }

    // The blank lines at the end let the last credits scroll up past the visible area before the
    // scroll stops and restarts.
    copyright = new JTextArea(Local.get("mainAppName") + " " +
      Local.get("mainAppVersion") + "\n" +
      Local.get("dlgAboutC1") + "\n" +
      Local.get("dlgAboutC2") + "\n" +
      Local.get("dlgAboutC3") + "\n" +
      "\n" +
      Local.get("dlgAboutBuild") + "\n" +
      reg + "\n" +
      Local.get("dlgAboutDesign") + " \n" +
      "   Alex Morgan\n" +
      "   Chris Bennett\n" +
      "\n" +
      Local.get("dlgAboutProgramming") + " \n" +
      "   Alex Morgan\n" +
      "\n" +
      Local.get("dlgAboutWebwork") + " \n" +
      "   Pat Ellison\n" +
      "   Robin Hale\n" +
      "   Alex Morgan\n" +
      "\n" +
      Local.get("dlgAboutDocumentation") + " \n" +
      "   Robin Hale\n" +
      "   Alex Morgan\n" +
      "\n" +
      Local.get("dlgAboutArt") + " \n" +
      "   Chris Bennett\n" +
      "   Terry Lund\n" +
      "\n" +
      Local.get("dlgAboutTesting") + " \n" +
      "   Pat Ellison\n" +
      "   Sam Ortega\n" +
      "   Lee Fontaine\n" +
      "   Jordan Pike\n" +
      "   Casey Rowe\n" +
      "   Robin Hale\n" +
      "   Drew Marsh\n" +
      "   Jamie Holt\n" +
      "   Kerry Vance\n" +
      "   Quinn Alder\n" +
      "   Devon Ash\n" +
      "   Blake Reyes\n" +
      "   Avery Quinlan\n" +
      "   Chris Bennett\n" +
      "   Riley Stroud\n" +
      "   Taylor Morgan\n" +
      "\n" +
      "\n" +
      "\n" +
      "\n" +
      "\n" +
      "\n" +
      "\n");

    copyright.setRequestFocusEnabled(false);
    copyright.setLocation(new Point(0, 0));
    copyright.setFont(new Font("SansSerif", Font.PLAIN, 9));
    copyright.setSize(getPreferredSize());
    // The text and viewport use fully transparent colours so the background image shows through.
    copyright.setBackground(new Color(0, 0, 0, 0));
    copyright.setOpaque(false);
    copyright.setForeground(new Color(0, 84, 56));

    scrollBars = new JScrollPane(copyright);
    // The text window covers x 10 to 230 and y 157 to 237, inside the 240-pixel-high background.
    scrollBars.setLocation(new Point(10, 157));
    scrollBars.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scrollBars.setSize(new Dimension(220, 80));
    scrollBars.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollBars.setViewportView(copyright);
    scrollBars.setBorder(null);
    scrollBars.setBackground(new Color(0, 0, 0, 0));
    scrollBars.setOpaque(false);
    scrollBars.getViewport().setBackground(new Color(0, 0, 0, 0));
    scrollBars.getViewport().setOpaque(false);

    // Set up the buttons.
    OK.setText(Local.get("dlgAllOKButton"));

    // Position and resize the buttons. Note that we calculate the size of each button based on
    // the button label and font for the current platform so the labels always fit.
    OK.validate();
    // For example, a 60x25 preferred size is widened to 80x25, which places the button at (230,
    // 206) with its bottom right corner at (310, 231).
    Dimension size = OK.getPreferredSize();

    // Make sure everything is at least 80 pixels wide so the user can click on it.
    size.width = Math.max(size.width, 80);

    // Place the button near the bottom right corner.
    OK.setLocation(new Point(310 - size.width, 231 - size.height));
    OK.setSize(size);
    OK.setBackground(new Color(0, 0, 0, 0));
    OK.setOpaque(false);
    OK.setForeground(new Color(0, 84, 56));

    // With a null layout, the locations and sizes set above are used exactly as given.
    background.setLayout(null);
    background.add(OK);
    background.add(scrollBars);

    // Create the dialog.
    setLocation(new Point(5, 40));
    setTitle(Local.get("dlgAboutTitle"));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(background, BorderLayout.CENTER);
    pack();

    // Pack a second time so the layout is fully computed.
    pack();

    // When the form closes, dispose of it.
    addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent event)
        {
          thisWindowClosing();
        }
      }
    );

    // Respond to button clicks.
    OK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event)
        {
          thisWindowClosing();
        }
     }
    );
    Platform.setStandardBindings(this, OK, null);

    // Start the scroll now; it restarts every time the dialog is painted.
    startScroll();
  }

  /**
   * <b>Description:</b>
   * paint() draws the dialog and restarts the scroll.
   */
  public void paint(java.awt.Graphics g)
  {
    // Every repaint sends the text back to the top and begins a fresh pause.
    super.paint(g);
    stopScroll();
    startScroll();
  }

  /*
   * <b>Description:</b>
   * runScroll handles the scrolling of the about text on the scroll pane
   */
  private boolean runScroll()
  {
    boolean result = true;
    // Pause ticks are used up first; after that each tick moves the text up one pixel.
    if (scrollPauseCount != 0)
    {
      scrollPauseCount--;
    }
    else if (scrollBars != null)
    {
      JViewport viewport = scrollBars.getViewport();
      Point pos = viewport.getViewPosition();
      pos.y += 1;
      // The position is clamped at the last full view. Returning false makes the timer listener
      // restart from the top.
      if (pos.y > copyright.getHeight() - viewport.getHeight())
      {
        pos.y = copyright.getHeight() - viewport.getHeight();
        result = false;
      }
      viewport.setViewPosition(pos);
    }
    else
    {
      // Without a scroll pane there is nothing to move, so scrolling ends.
      result = false;
    }
    return result;
  }

  /*
   * <b>Description:</b>
   * startScroll starts the timer that handles refresh rate of the scroll (and allows
   * pausing of the scroll)
   */
  private void startScroll()
  {
    if (scrollBars != null)
    {
      // Any earlier timer is stopped first so only one timer ever drives the scroll.
      stopScroll();
      if (copyright != null)
      {
        JViewport viewport = scrollBars.getViewport();
        Point pos = viewport.getViewPosition();
        pos.y = 0;
        viewport.setViewPosition(pos);
      }

      // Instantiate and configure a timer using the method runScroll for its actionlistener
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent event)
        {
          // When the end is reached, the text starts over from the top after a new pause.
          if (!runScroll())
          {
            stopScroll();
            startScroll();
          }
        }
      };

      // initialize the scrollPause time translated into interations
      scrollPauseCount = (int)(scrollPause * scrollRate);

      // instantiate a new timer with the scroll rate converted to milliseconds
      // and using the previous actionlistener
      scrollTimer = new Timer((int)(1000/scrollRate), listener);

      // start the scroll timer
      scrollTimer.start();
    }
  }

  /*
   * <b>Description:</b>
   * stopScroll stop the timer that makes the scrolling happen
   */
  private void stopScroll()
  {
    if (scrollTimer != null)
    {
      scrollTimer.stop();
      // Clearing the field makes later calls to stopScroll do nothing.
      scrollTimer = null;
    }
  }

  /**
   * <b>Description:</b>
   * thisWindowClosing closes the dialog box.
   */
  final void thisWindowClosing()
  {
    // The timer is stopped before dispose so no further tick moves the text of a closed dialog.
    stopScroll();
    setVisible(false);
    dispose();
  }
}

package CWApplet;

import Wolf.Main;
import Wolf.WolfBase;
import Wolf.utils.Session;

import edu.stanford.ejalbert.BrowserLauncher;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Runs an applet as an application, in a window of its own: the applet gets a stub (its
 * parameters, the code base, and a context that shows documents in the desktop browser),
 * is put in the frame, initialised, started and shown. Closing the window stops and
 * destroys the applet, which is how the player quits.
 */
public class AppletFrame implements AppletStub, AppletContext
{
	private Applet applet;
	private JFrame frame;
	private Hashtable params;
	private URL codeBase;
	private boolean active = false;
	private Hashtable streams = new Hashtable();

	private AppletFrame(Applet applet, JFrame frame, Hashtable params)
	{
		this.applet = applet;
		this.frame = frame;
		this.params = params;
		codeBase = Main.getCodeBase();
	}

	/**
	 * Starts an applet in a new window.
	 * @param applet the applet
	 * @param title the window title
	 * @param params the applet parameters, by name
	 * @param width the preferred width of the window
	 * @param height the preferred height of the window
	 */
	public static void startApplet(final Applet applet, String title, Hashtable params, int width, int height)
	{
		JFrame frame = new JFrame(title);
		final AppletFrame host = new AppletFrame(applet, frame, params);
		applet.setStub(host);
		// The player lays itself out in its frame, so it needs the frame before init().
		if (applet instanceof WolfBase)
			((WolfBase)applet).setFrame(frame);

		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				host.close();
			}
		});
		frame.getContentPane().add(applet, BorderLayout.CENTER);
		frame.setSize(width, height);

		applet.init();
		applet.start();
		host.active = true;
		frame.setVisible(true);
	}

	/** The window is closing: the applet is stopped and destroyed (the player then quits). */
	private void close()
	{
		active = false;
		applet.stop();
		applet.destroy();
		if (!(applet instanceof WolfBase))
		{
			frame.dispose();
			System.exit(0);
		}
	}

	// AppletStub

	public boolean isActive()
	{
		return active;
	}

	public URL getDocumentBase()
	{
		return codeBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	/** A parameter; names are not case sensitive, as in a web page. */
	public String getParameter(String name)
	{
		for (Iterator i = params.keySet().iterator(); i.hasNext();)
		{
			Object key = i.next();
			if (key.toString().equalsIgnoreCase(name))
				return params.get(key).toString();
		}
		return null;
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		frame.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return name.equals(applet.getName()) ? applet : null;
	}

	public Enumeration getApplets()
	{
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url)
	{
		try
		{
			BrowserLauncher.openURL(url.toString());
		}
		catch (Exception e)
		{
			Session.logIgnoredException(e);
		}
	}

	/** Opens the page in the desktop browser, whatever the target. */
	public void showDocument(URL url, String target)
	{
		showDocument(url);
	}

	/** A window has no status line, so the status is only logged. */
	public void showStatus(String status)
	{
		Session.log(10, true, true, "Status: " + status);
	}

	public void setStream(String key, InputStream stream)
	{
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key)
	{
		return (InputStream)streams.get(key);
	}

	public Iterator getStreamKeys()
	{
		return streams.keySet().iterator();
	}
}

/*
 * Starts Wolf as a standalone application. The first argument becomes the PROJECT parameter, and a
 * single-launch server is started. A centered loading dialog shows when serverRunning holds.
 * Wolf_2 is then built with the dialog and server and run inside an AppletFrame, and the dialog is
 * hidden afterwards.
 */
package Wolf;

import CWApplet.AppletFrame;

import Wolf.alerts.Loading;
import Wolf.utils.Platform;
import Wolf.utils.SingleLaunchApplication;
import Wolf.utils.Utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import localization.Local;
import localization.LocalizationKeys;

public class Main implements LocalizationKeys
{
	/**
	 * Builds a file URL from the working directory's absolute path; returns null if the URL cannot
	 * be formed.
	 */
	public static URL getCodeBase()
	{
		URL url = null;

		try
		{
			File file = new File("");
			url = new URL("file", "", file.getAbsolutePath().toString());
		}
		catch (MalformedURLException e)
		{
		}

		return url;
	}

	public static void main(String[] args)
	{
		Hashtable parameters = new Hashtable();
		if ((args != null) && (args.length > 0))
			parameters.put("PROJECT", args[0]);

		Wolf_2.setAppletFlag(false);
		SingleLaunchApplication comm = new SingleLaunchApplication();
		comm.startServer();

		Loading message = null;
		if ((comm == null) || (comm.serverRunning()))
		{
			message = new Loading();
			try
			{
				Dimension screenSize =
					Toolkit.getDefaultToolkit().getScreenSize();
				message.initComponents(getCodeBase());
				Dimension d = message.getSize();
				// Centers the dialog: a 1000x800 screen and 400x200 dialog give (300, 300).
				message.setLocation(
					(screenSize.width - d.width) / 2,
					(screenSize.height - d.height) / 2);
				Utils.showDialogPause();
				message.setVisible(true);
			}
			catch (Exception e)
			{
			}
		}

		Platform.setApplication(true);
		Wolf_2 applet = new Wolf_2(message, comm);
		AppletFrame.startApplet(
			applet,
			Local.get("mainAppName"),
			parameters,
			applet.getPreferredFrameWidth(),
			applet.getPreferredFrameHeight());

		if (message != null)
			message.setVisible(false);
	}
}

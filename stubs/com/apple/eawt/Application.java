/* Stand-in for com.apple.eawt, the macOS application-menu host (About, Open File, Preferences,
 * Quit); the only served jar throws on every call. This one keeps the application listeners and
 * runs them when an event is delivered: by the JDK's java.awt.Desktop handlers where the
 * platform has them, or by deliver. */
package com.apple.eawt;

import java.awt.Desktop;
import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * The application: its listeners, and the About and Preferences items of the application menu,
 * which are in the menu when added and enabled.
 */
public class Application
{
	public static final int ABOUT = 0;
	public static final int OPEN_APPLICATION = 1;
	public static final int OPEN_FILE = 2;
	public static final int PREFERENCES = 3;
	public static final int QUIT = 4;

	private final Vector listeners = new Vector();

	private boolean aboutItem, aboutEnabled, preferencesItem, preferencesEnabled;

	/** The desktop's handlers, or null where the JDK has none. */
	private Desktop desktop;

	public Application()
	{
		try
		{
			desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
				desktop.setOpenFileHandler(e ->
					{
					List files = e.getFiles();
					for (int i = 0; i < files.size(); i++)
						deliver(OPEN_FILE, ((File) files.get(i)).getPath());
					});
			if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
				desktop.setQuitHandler((e, response) ->
					{
					// Not handled means the listener decides itself whether to quit.
					if (deliver(QUIT, null).isHandled())
						response.performQuit();
					else
						response.cancelQuit();
					});
		}
		catch (Exception noDesktop)
		{
			desktop = null;
		}
	}

	public void addApplicationListener(ApplicationListener listener)
	{
		listeners.addElement(listener);
	}

	public void addAboutMenuItem()
	{
		aboutItem = true;
		updateMenu();
	}

	public void addPreferencesMenuItem()
	{
		preferencesItem = true;
		updateMenu();
	}

	public void setEnabledAboutMenu(boolean enabled)
	{
		aboutEnabled = enabled;
		updateMenu();
	}

	public void setEnabledPreferencesMenu(boolean enabled)
	{
		preferencesEnabled = enabled;
		updateMenu();
	}

	/**
	 * Deliver an event to every listener, in the order they were added.
	 * @param kind ABOUT, OPEN_APPLICATION, OPEN_FILE, PREFERENCES or QUIT.
	 * @param filename the file of OPEN_FILE, else null.
	 * @return the event, marked handled if a listener did so.
	 */
	public ApplicationEvent deliver(int kind, String filename)
	{
		ApplicationEvent event = new ApplicationEvent(this, filename);
		for (int i = 0; i < listeners.size(); i++)
		{
			ApplicationListener listener = (ApplicationListener) listeners.elementAt(i);
			switch (kind)
			{
				case ABOUT: listener.handleAbout(event); break;
				case OPEN_APPLICATION: listener.handleOpenApplication(event); break;
				case OPEN_FILE: listener.handleOpenFile(event); break;
				case PREFERENCES: listener.handlePreferences(event); break;
				case QUIT: listener.handleQuit(event); break;
			}
		}
		return event;
	}

	/** Install the desktop's About and Preferences handlers for the items in the menu. */
	private void updateMenu()
	{
		try
		{
			if (desktop != null && desktop.isSupported(Desktop.Action.APP_ABOUT))
				desktop.setAboutHandler(aboutItem && aboutEnabled ? e -> deliver(ABOUT, null) : null);
			if (desktop != null && desktop.isSupported(Desktop.Action.APP_PREFERENCES))
				desktop.setPreferencesHandler(preferencesItem && preferencesEnabled ?
						e -> deliver(PREFERENCES, null) : null);
		}
		catch (Exception ignore)
		{
		}
	}
}

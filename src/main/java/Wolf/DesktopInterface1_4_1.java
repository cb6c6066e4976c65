/*
 * Hooks Wolf into the macOS application menu and its open, about, preferences and quit events
 * through Apple's Application class. The constructor enables and adds the About and Preferences
 * items, then registers one listener. Each menu call sits in its own try, so a NoSuchMethodError
 * from one is logged and the rest still run. About and Preferences run on fresh threads. Opening a
 * file runs on a SwingWorker that waits for initialization, checks the open site, loads the file
 * and keeps the current tool. Quit hands off to quit(false).
 */
package Wolf;

import Wolf.site.Site;
import Wolf.utils.MyException;
import Wolf.utils.Session;
import Wolf.utils.SwingWorker;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.Toolkit;
import java.io.File;

public class DesktopInterface1_4_1 extends Application
{
	WolfBase wolf;

	public DesktopInterface1_4_1()
	{
		wolf = Wolf_2.getApplet();

		// Preferences are only enabled outside the player
		try
		{
			setEnabledPreferencesMenu(!Wolf_2.isPlayer());

		}
		catch (NoSuchMethodError ignore)
		{
			Session.logIgnoredException(ignore);
		}

		// Enable the about menu
		try
		{
			setEnabledAboutMenu(true);
		}
		catch (NoSuchMethodError ignore)
		{
			Session.logIgnoredException(ignore);
		}

		// Add the about menu
		try
		{
			addAboutMenuItem();
		}
		catch (NoSuchMethodError ignore)
		{
			Session.logIgnoredException(ignore);
		}

		// Add the Preferences menu item
		try
		{
			addPreferencesMenuItem();
		}
		catch (NoSuchMethodError ignore)
		{
			Session.logIgnoredException(ignore);
		}

		addApplicationListener(new ApplicationAdapter()
		{
			public void handleAbout(final ApplicationEvent event)
			{
				new Thread()
				{
					public void run()
					{
						try
						{
							wolf.insureNotIconified();
							wolf.about();
						}
						catch (MyException me)
						{
							me.reportError();
						}
					}
				}.start();

				// Marks the event handled, so the system shows no default About box of its own.
				event.setHandled(true);
			}

			public void handleOpenApplication(ApplicationEvent event)
			{
				wolf.setOpenApplicationOrDocument(true);
			}

			public void handleOpenFile(ApplicationEvent event)
			{
				final String fileName = event.getFilename();

				SwingWorker worker =
					new SwingWorker()
					{
						public Object construct()
						{
							int tool = Site.toolBrowser;
							wolf.setOpenDocumentHandlerState(true);
							wolf.setOpenProjectOptions(false);
							wolf.setOpenApplicationOrDocument(true);
							Site openSite = null;

							try
							{
								// Busy-waits with yields until the applet is initialized, since an
								// open request can arrive during launch, before setup ends.
								while (!wolf.isInitialized())
									Thread.yield();

								Site site = wolf.getSite();
								if (site != null)
								{
									// Beeps and gives up when no document can be opened now; also
									// returns if the user cancels saving the current site.
									if (!wolf.canOpen())
									{
										Toolkit.
											getDefaultToolkit().
											beep();
										return null;
									}
									else if (!site.checkForSave(true))
										return null;
									// Carries the active tool over to the new site; with no site
									// open it stays the browser tool.
									tool = site.getTool();
								}

								openSite = wolf.load(new File(fileName), true);
								if (openSite != null)
								{
									wolf.setSite(openSite, false);
									wolf.startSite();
									openSite.setTool(tool);
								}
							}
							catch (MyException me)
							{
								me.reportError();
							}
							finally
							{
								// Runs on every path, early returns included, so the open-document
								// state is always cleared and any progress display closed.
								wolf.setOpenDocumentHandlerState(false);
								if (openSite != null)
									openSite.progressClose();
							}

							return null;
						}
					};

				worker.start();
			}

			public void handlePreferences(ApplicationEvent event)
			{
				new Thread()
				{
					public void run()
					{
						try
						{
							wolf.preferences();
						}
						catch (MyException me)
						{
							me.reportError();
						}
					}
				}.start();
			}

			public void handleQuit(ApplicationEvent event)
			{
				// Left unhandled so the system does not quit by itself; quit(false) decides
				// whether the application really exits.
				event.setHandled(false);

				try
				{
					wolf.insureNotIconified();
					wolf.quit(false);
				}
				catch (MyException me)
				{
					me.reportError();
				}
			}
		});
	}
}

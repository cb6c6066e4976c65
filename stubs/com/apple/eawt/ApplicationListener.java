/* Stand-in for com.apple.eawt, the macOS application-menu host (About, Open File, Preferences,
 * Quit); the only served jar throws on every call. This one keeps the application listeners and
 * runs them when an event is delivered: by the JDK's java.awt.Desktop handlers where the
 * platform has them, or by deliver. */
package com.apple.eawt;

import java.util.EventListener;

/** Receives the application events. */
public interface ApplicationListener extends EventListener
{
	public void handleAbout(ApplicationEvent event);

	public void handleOpenApplication(ApplicationEvent event);

	public void handleOpenFile(ApplicationEvent event);

	public void handlePreferences(ApplicationEvent event);

	public void handleQuit(ApplicationEvent event);
}

/* Stand-in for com.apple.eawt, the macOS application-menu host (About, Open File, Preferences,
 * Quit); the only served jar throws on every call. This one keeps the application listeners and
 * runs them when an event is delivered: by the JDK's java.awt.Desktop handlers where the
 * platform has them, or by deliver. */
package com.apple.eawt;

import java.util.EventObject;

/** An application event: the file it names (Open File) and whether a listener handled it. */
public class ApplicationEvent extends EventObject
{
	private static final long serialVersionUID = 42L;

	private final String filename;

	private boolean handled;

	public ApplicationEvent(Object source, String filename)
	{
		super(source);
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	public boolean isHandled()
	{
		return handled;
	}

	public void setHandled(boolean handled)
	{
		this.handled = handled;
	}
}

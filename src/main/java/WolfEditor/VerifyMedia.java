package WolfEditor;

import Wolf.widgits.DialogTracker;

import java.awt.Frame;

/**
 * The editor's dialog that checks a project's media files; the player only names the type
 * (PageBackground.verifyMedia).
 */
public class VerifyMedia extends DialogTracker
{
	public VerifyMedia(Frame owner)
	{
		super(owner, true);
	}
}

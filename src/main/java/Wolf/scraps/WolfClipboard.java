package Wolf.scraps;

import java.awt.datatransfer.Clipboard;

/**
 * The program's own clipboard, holding copied page objects (ObjectSelection).
 */
public class WolfClipboard extends Clipboard
{
	public WolfClipboard(String name)
	{
		super(name);
	}
}

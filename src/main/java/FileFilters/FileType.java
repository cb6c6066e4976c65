package FileFilters;

import java.io.File;
import java.net.URL;

/** Tells the kind of a project file from its name. */

public class FileType
{
	/** A HyperStudio stack (.stk) */
	public static final int STACK = 6;
	/** A project zipped in a single file (.prt) */
	public static final int ZIPPED_PROJECT = 7;
	/** A plain project (.prj, or any other name) */
	public static final int PROJECT = 0;

	/** The kind of a local or FTP file: STACK, ZIPPED_PROJECT or PROJECT. */

	public static int getType(File file)
	{
		return getType(file.getName());
	}

	/** The kind of the file a URL names. */

	public static int getType(URL url)
	{
		return getType(url.getPath());
	}

	private static int getType(String name)
	{
		name = name.toLowerCase();
		if (name.endsWith(".stk"))
			return STACK;
		else if (name.endsWith(".prt"))
			return ZIPPED_PROJECT;
		else
			return PROJECT;
	}
}

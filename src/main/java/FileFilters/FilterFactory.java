package FileFilters;

import Wolf.utils.Platform;

import javax.swing.filechooser.FileFilter;

/** Makes the file filters of the open dialogs. */

public class FilterFactory
{
	/** The filter for opening local projects; on Mac OS X it also knows files by type and creator. */

	public static FileFilter getProjectFileFilter()
	{
		if (Platform.getOS() == 3)
			return new MacintoshProjectFileFilter();
		else
			return new ProjectFileFilter();
	}

	/** The filter for opening projects over FTP (no zipped projects). */

	public static FileFilter getFTPProjectFileFilter()
	{
		return new ProjectFileFilter(true);
	}

	/** The file name pattern for a FileDialog, e.g. "*.prj; *.prt; *.stk". */

	public static String getProjectFilterString(boolean ftp)
	{
		return ProjectFileFilter.getFilterString(ftp);
	}
}

package FileFilters;

import Wolf.Wolf_2;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

import localization.Local;
import localization.LocalizationKeys;

/** This class represents a file filter that
returns true if the pathnames passed into the filter
lead to Wolf project files, and false
otherwise. */

public class ProjectFileFilter extends FileFilter implements
	FilenameFilter, LocalizationKeys
{
	private boolean ftp;

	/** Constructs a ProjectFileFilter */

	public ProjectFileFilter()
	{
		ftp = false;
	}

	/** Constructs a ProjectFileFilter, depending on the ftp mode
            @param ftp true if constructing a filter for FTP, false otherwise */

	public ProjectFileFilter(boolean ftp)
	{
		this.ftp = ftp;
	}

	/** Returns true if the pathname leads to a Wolf project file, false otherwise.
            @param file the file
            @return true if the pathname leads to a Wolf project file, false otherwise. */

	public boolean accept(File file)
	{
		// Outside FTP mode, directories pass so that choosers can still browse into them. In FTP
		// mode, directories are judged by name like files.
		if (!ftp && file.isDirectory())
			return true;

		// Matching uses the whole lowercased path, so ".PRJ" also matches, and so does a directory
		// whose name ends in an accepted extension.
		String name = file.toString().toLowerCase();

		if (name.endsWith(".prj"))
			return true;
		else if (!ftp && name.endsWith(".prt"))
			return true;
		else if (name.endsWith(".stk") && !Wolf_2.isPlayer())
			return true;
		else
			return false;
	}

	/** Returns true if the file specified by dir and name leads to a Wolf project file, false otherwise.
            @param dir the directory containing the file
            @param name the file name
            @return true if the file specified dir and name leads to a Wolf project file, false otherwise.*/

	public boolean accept(File dir, String name)
	{
		// Both filter interfaces share the single rule in accept(File).
		return accept(new File(dir, name));
	}

	/** Returns a description of the filter.
            @return a description of the filter */

	public String getDescription()
	{
		return Local.get("mscProjectFileFilterDescriptor");
	}

	/** Returns a string appropriate for use in a FileDialog
            to match Wolf files.
            @param ftp true if using this filter for ftp file dialogs
            @return a string appropriate for use in a FileDialog
            to match Wolf files. */

	public static String getFilterString(boolean ftp)
	{
		// Keep these patterns in step with the extensions accepted by accept(File).
		if (ftp)
			return "*.prj; *.stk";
		else
			return "*.prj; *.prt; *.stk";
	}}

package Wolf.io.ftp;

import Wolf.io.FileNames;

import java.io.File;

/**
 * Makes the File that a path or URL string names.
 */
public class FileFactory
{
	/** An FTPFile for an "ftp:" string, a File for a "file:" string or a plain path. */
	public static File newFile(String name)
	{
		if ("ftp".equals(FileNames.getProtocol(name)))
			return new FTPFile(name);
		return new File(FileNames.stripFileProtocol(name));
	}
}

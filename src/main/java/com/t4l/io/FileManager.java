package com.t4l.io;

import java.io.File;
import java.io.IOException;

/**
 * Creates the temporary files of the library.
 */
public class FileManager {

	/**
	 * Creates an empty temp file in <code>dir</code>, or in the system temp folder if dir is null.
	 * A prefix shorter than three characters is padded, as File.createTempFile needs three.
	 */
	public static File createTempFile(File dir, String prefix, String suffix, boolean deleteOnExit) throws IOException {
		while (prefix.length() < 3)
			prefix += "_";
		File f = File.createTempFile(prefix, suffix, dir);
		if (deleteOnExit)
			f.deleteOnExit();
		return f;
	}
}

package com.t4l.xml;

import com.t4l.UserCancelledException;
import com.t4l.io.FileManager;
import com.t4l.io.MeasuredInputStream;
import com.t4l.io.MiscIO;
import com.t4l.swing.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive containing an XML document and its resources. The first
 * XML entry is parsed into <code>mainTag</code>; other entries are unzipped to
 * temporary files and recorded in <code>resourceMap</code>.
 */
public class XMLZipReader {

	/**
	 * Called inside the this(...) argument so that a directory is rejected before a
	 * FileInputStream is opened on it.
	 */
	private static File checkFile(File file) {
		if (file.isDirectory()) {
			throw new IllegalArgumentException("The file \"" + file.getName()
					+ "\" is actually a directory, and so it cannot be"
					+ " loaded as a saved document.");
		}
		return file;
	}

	/**
	 * Returns a valid XMLZipReader if a valid, XML-containing, non-corrupt zip
	 * archive is passed. Else, this constructor will throw an exception.
	 * 
	 * @param resolveFiles
	 *            Should this constructor resolve all of the files?
	 */
	public XMLZipReader(File file, ProgressMonitor progressMonitor,
			String[] ignorableEntries, boolean resolveFiles)
			throws IOException {
		this(new FileInputStream(checkFile(file)), file.length(), progressMonitor,
				ignorableEntries);
		if (resolveFiles)
			resolveFiles(file);
	}

	/**
	 * Resolves the files referenced by the main tag relative to the opened
	 * file, and prints a warning for each file that could not be resolved.
	 */
	protected void resolveFiles(File openedFile) {
		String[] failed = mainTag.resolveFiles(openedFile);
		if (failed.length > 0) {
			System.err
					.println("Warning: the following files could not be resolved:");
			for (int i = 0; i < failed.length; i++)
				System.err.println("\t\"" + failed[i] + "\"");
		}
	}

	public XMLZipReader(File file, ProgressMonitor progressMonitor,
			boolean makeIndeterminate, String[] ignorableEntries,
			boolean resolveFiles) throws IOException {
		// Passing -1 makes the progress monitor indeterminate instead of scaling it to the file
		// length.
		this(new FileInputStream(checkFile(file)), (makeIndeterminate) ? -1 : file.length(),
				progressMonitor, ignorableEntries);
		if (resolveFiles)
			resolveFiles(file);
	}

	public XMLZipReader(URL url, long estimatedSize,
			ProgressMonitor progressMonitor, String[] ignorableEntries)
			throws IOException {
		this(url.openStream(), estimatedSize, progressMonitor, ignorableEntries);
	}

	/**
	 * The table of resources that have been unzipped to disk. Keys are resource
	 * filenames; values are URL's.
	 */
	public final Hashtable resourceMap = new Hashtable();

	public final XMLTag mainTag;

	public XMLZipReader(InputStream input, long estimatedSize,
			ProgressMonitor progressMonitor, String[] ignorableEntries)
			throws IOException {
		MeasuredInputStream measuredInput = new MeasuredInputStream(input);
		boolean foundXMLFileYet = false;
		try {
		if (progressMonitor != null) {
			if (progressMonitor.isDone())
				throw new UserCancelledException(
						"The user appears to have cancelled this operation"
								+ " before it began.");
			// A negative size means indeterminate. A size of zero leaves the maximum unchanged.
			progressMonitor.setIndeterminate(estimatedSize < 0);
			if (estimatedSize > 0) {
				progressMonitor.setMaximum((int) estimatedSize);
				progressMonitor.setProgress(0);
			}
		}
		ZipInputStream zip = new ZipInputStream(new XMLZipInputStream(measuredInput));
		ZipEntry entry = zip.getNextEntry();
		XMLTag myMainTag = null;
		while (entry != null) {
			if (progressMonitor != null) {
				if (progressMonitor.isDone())
					throw new UserCancelledException();
				// Progress counts the raw bytes read from the archive, so it tracks the compressed
				// size given as estimatedSize.
				progressMonitor.setProgress((int) measuredInput.getBytesRead());
			}
			String name = entry.getName();
			// Only the first entry ending in .xml (in any case) is parsed. Later XML entries are
			// unzipped like any other resource.
			if (name.toLowerCase().endsWith(".xml") && !foundXMLFileYet) {
				XMLParser parser = new XMLParser(zip);
				myMainTag = parser.getTags();
				cleanTag(myMainTag, ignorableEntries);
				foundXMLFileYet = true;
			} else if (name.endsWith(".DS_Store")
					|| name.startsWith("__MACOSX/")) {
				// Ignore the .DS_Store file (for Mac) and __MACOSX directory
				// (exported on Mac)
			} else {
				boolean unzip = true;
				if (ignorableEntries != null) {
					for (int i = 0; i < ignorableEntries.length; i++) {
						if (ignorableEntries[i] == null)
							continue;
						// A "*" in the first slot skips every entry except the main XML.
						if (name.equals(ignorableEntries[i])
								|| "*".equals(ignorableEntries[0]))
							unzip = false;
					}
				}
				if (unzip) {
					String suffix = "";
					// Entries are keyed by base name, so entries with the same name in different
					// folders share one key, and the later one is kept.
					if (name.indexOf("/") != -1) // If not in the top level, get
													// rid of any slashes!
						name = name.substring(name.lastIndexOf("/") + 1);
					String rootName = name;
					// The suffix is split off only when the last dot falls within the final four
					// characters. For example, "image.png" becomes "image" and ".png", while
					// "photo.jpeg" gets no suffix.
					if (name.length() > 5
							&& name.lastIndexOf(".") > name.length() - 5) {
						suffix = name.substring(name.lastIndexOf("."));
						rootName = name.substring(0, name.length()
								- suffix.length());
					}

					File unzipped = FileManager.createTempFile(null, rootName,
							suffix, true);
					MiscIO.readFileFromInputStream(unzipped, zip, -1, suffix);
					resourceMap.put(name, unzipped.toURL());
				}
			}
			// Skips any bytes of the entry that were not read.
			zip.closeEntry();
			entry = zip.getNextEntry();
		}
		if (progressMonitor != null)
			progressMonitor.setProgress(progressMonitor.getMaximum());
		mainTag = myMainTag;
		} finally {
		measuredInput.close();
		input.close();
		}
		// Thrown only after the streams are closed, so a zip with no XML entry does not leave the
		// input open.
		if (!foundXMLFileYet)
			throw new RuntimeException("No XML entry was found.");
	}

	/**
	 * Removes each "resource" child whose value exactly matches an ignorable name, together with
	 * the "key" tag just before it. Other children are searched recursively. The "*" wildcard has
	 * no effect here, and a null list leaves the tag unchanged.
	 */
	public static void cleanTag(XMLTag tag, String[] ignorableResources) {
		if (ignorableResources == null)
			return;
		for (int i = 0; i < tag.getTagCount(); i++) {
			XMLTag child = tag.getTag(i);
			if (child.getName().equals("resource")) {
				boolean remove = false;
				for (int j = 0; j < ignorableResources.length; j++) {
					if (ignorableResources[j] == null)
						continue;
					if (child.getValue().equals(ignorableResources[j]))
						remove = true;
				}
				if (remove) {
					// i steps back over each removed tag, so the next sibling is not skipped.
					tag.removeTag(i--);
					if (i >= 0 && tag.getTag(i).getName().equals("key"))
						tag.removeTag(i--);
				}
			} else
				cleanTag(child, ignorableResources);
		}
	}

	/**
	 * Gets the type of the specified file, as stored in the xml/document/type
	 * tag of its main XML entry. Returns null if the file cannot be read or
	 * does not contain that tag.
	 */
	public static String getFileType(File f) {
		try {
			// "*" stops every resource from being unzipped, so only the XML is read.
			String[] ignoreAll = {"*"};
			XMLZipReader reader = new XMLZipReader(f,null,ignoreAll,true);
			XMLTag mainTag = reader.mainTag;
			XMLTag subTag = mainTag.getTag("xml");
			XMLTag appTag = subTag.getTag("document");
			subTag = appTag.getTag("type");
			return subTag.getValue();
		} catch (RuntimeException re) {
			// An unreadable file or a missing XML entry yields null.
			return null;
		} catch (IOException ioe) {
			return null;
		}
	}

}

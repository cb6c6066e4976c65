/*
 * Saves an XMLSerializable object as a zip archive. run() has a ZipResourceManager write the
 * object's XML entry and its resources into a temporary file, copies that into a second temporary
 * file beside the destination, and only then replaces the destination. Any progress monitor must
 * be set before run() is called.
 */
package com.t4l.xml;

import com.t4l.io.MiscIO;
import com.t4l.swing.ProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

public class XMLZipWriter {

	public final File file;
	public final XMLSerializable obj;

	public XMLZipWriter(File file, XMLSerializable obj) throws IOException {
		if (file == null)
			throw new NullPointerException("Destination is null");
		this.file = file;
		this.obj = obj;
	}

	/**
	 * XMLZipReader parses the first entry ending in ".xml", so this name keeps that suffix;
	 * priority 4 is the first level ZipResourceManager.flush writes.
	 */
	String originalXMLEntryName = "main.xml";

	public void run() throws IOException {
		if (file.isDirectory())
			throw new IOException("The destination filename has the same name"
					+ " as an existing directory.  Please choose another name"
					+ " for your saved file, or rename the directory \""
					+ file.getName() + "\".");
		File tempFile = File.createTempFile("xml", null);
		tempFile.createNewFile();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(tempFile);
		} catch (IOException ioe) {
			System.err.println("exists: " + file.exists() + " size: "
					+ file.length());
			throw ioe;
		}
		try {
			ZipOutputStream output = new ZipOutputStream(new XMLZipOutputStream(
					fos));
			output.setLevel(Deflater.BEST_COMPRESSION);
			output.setMethod(ZipOutputStream.DEFLATED);

			// The manager picks unique entry names and reuses the existing name for duplicate
			// content; nothing reaches the zip until flush.
			ZipResourceManager resourceManager = new ZipResourceManager(progressMonitor);
			resourceManager.addUniqueResource(originalXMLEntryName,
					new XMLResourceWriter(obj, resourceManager),
					4);

			resourceManager.flush(output);
			output.close();
		} catch (IOException ioe) {
			try {
				fos.close();
			} catch (IOException ioe2) {
			} // ignore
			throw ioe;
		}
		String errmsg = null;
		// Creating the copy in the destination's own directory lets renameTo move it into place.
		File tempDest = File.createTempFile("~~~", ".tmp", file
				.getParentFile());
		if (tempDest == null) {
			errmsg = "Unable to create file in the selected location.";
		}
		boolean success = false;
		try {
			MiscIO.copyFile(tempFile, tempDest, progressMonitor, "Finishing...");
			success = true;
		} catch (Exception e) {
			errmsg = e.getLocalizedMessage();
		}
		long tempSize = tempFile.length();
		tempFile.delete();
		// The existing file is deleted only after a copy whose size matches, so a failed copy
		// leaves it untouched and the partial copy is removed.
		if (success && tempSize == tempDest.length()) {
			file.delete();
			if (!tempDest.renameTo(file))
				throw new IOException("The saved file could not be renamed from \""
						+ tempDest.getName() + "\" to \"" + file.getName() + "\".");
		} else {
			tempDest.delete();
			if (errmsg == null)
				errmsg = "An error occurred trying to save.";
			throw new RuntimeException(errmsg);
		}
	}

	ProgressMonitor progressMonitor;

	public void setProgressMonitor(ProgressMonitor pm) {
		this.progressMonitor = pm;
	}
}

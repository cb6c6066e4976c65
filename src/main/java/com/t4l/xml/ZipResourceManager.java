package com.t4l.xml;

import com.t4l.io.MiscIO;
import com.t4l.io.ResourceManager;
import com.t4l.io.ResourceWriter;
import com.t4l.swing.ProgressMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A very simple resource manager for a zip-based resource system. Also checks
 * added resources for duplicates so identical data is written only once.
 */
class ZipResourceManager implements ResourceManager {

	ProgressMonitor progressMonitor;

	ZipResourceManager() {
	}

	ZipResourceManager(ProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	/**
	 * Marks a reserved name that has no writer. Flush writes no entry for it but still removes it.
	 */
	private static Object placeHolder = new Object();
	/**
	 * Holds upper-cased names, so uniqueness ignores case.
	 */
	Vector entryNames = new Vector();
	Hashtable writerTable = new Hashtable();
	Hashtable priorityTable = new Hashtable();

	/**
	 * A simple counter used to generate a unique ID for each
	 * ZipResourceManager.
	 */
	private static long idCtr = 0;
	public final long id;
	{
		id = idCtr++;
	}

	public long getID() {
		return id;
	}

	/**
	 * Writes entries from priority 4 down to 0. The outer loop repeats because writers may add
	 * resources while writing. Priorities must lie in 0..4; an entry with any other priority is
	 * never removed, and the loop never ends.
	 */
	public void flush(ZipOutputStream output) throws IOException {
		while (writerTable.size() != 0) {
			for (int p = 4; p >= 0; p--) {
				Integer priority = new Integer(p);
				Enumeration e = writerTable.keys();
				while (e.hasMoreElements()) {
					Object k = e.nextElement();
					if (priorityTable.get(k).equals(priority)) {
						String name = (String) k;
						Object value = writerTable.get(k);
						if (value != placeHolder) {
							ResourceWriter writer = (ResourceWriter) value;
							output.putNextEntry(new ZipEntry(name));
							if (progressMonitor != null)
								progressMonitor.setNote("Writing resource: "
										+ name);
							writer.outputResource(output);

							try {
								output.closeEntry();
							} catch (IOException ioe) {
								System.err
										.println("Error occurred while trying to close zip"
												+ " entry \""
												+ name
												+ "\" with a "
												+ writer.getClass().getName());
								throw ioe;
							}
						}
						// Enumerators for Hashtables support removal.
						writerTable.remove(name);
						priorityTable.remove(name);
					}
				}
			}
		}
		// Comparison data is dropped so that resources added after this flush are not matched
		// against ones already written.
		sizeTable.clear();
		bytesTable.clear();
		byteDumpTable.clear();
	}

	/**
	 * A taken name (ignoring case) gets " 2", " 3" and so on before its suffix. With "image.png"
	 * taken, the next is "image 2.png", then "image 3.png". A suffix counts only within the last
	 * four characters, so "notes.jpeg" becomes "notes.jpeg 2".
	 */
	public String addUniqueResource(String name) {
		if (entryNames.contains(name.toUpperCase())) {
			int dot = name.lastIndexOf(".");
			String prefix;
			String suffix;
			if (dot != -1 && dot > name.length() - 5) {
				prefix = name.substring(0, dot);
				suffix = name.substring(dot);
			} else {
				prefix = name;
				suffix = "";
			}
			prefix += " ";
			int ctr = 2;
			do {
				name = prefix + Integer.toString(ctr) + suffix;
				ctr++;
			} while (entryNames.contains(name.toUpperCase()));
		}
		entryNames.add(name.toUpperCase());
		return name;
	}

	public String addUniqueResource(String name, ResourceWriter writer) {
		return addUniqueResource(name, writer, 2);
	}

	public String addUniqueResource(String name, ResourceWriter writer,
			int priority) {
		// If identical content was already added, the existing name is returned and nothing new is
		// registered. A null writer makes the comparison fail, so that resource is always added.
		// The comparison data of a resource already holding the requested name is kept aside, as
		// resourceCompare records the new data under that name.
		Object oldSize = sizeTable.get(name);
		Object oldBytes = bytesTable.get(name);
		String resourcename = resourceCompare(name, writer);
		if (resourcename != null)
			return resourcename;
		resourcename = addUniqueResource(name);
		if (writer == null)
			writerTable.put(resourcename, placeHolder);
		else
			writerTable.put(resourcename, writer);
		priorityTable.put(resourcename, new Integer(priority));
		// Comparison data was recorded under the requested name; this moves it to the assigned
		// one, and gives the earlier resource of that name its own data back.
		if (bytesTable.get(name) != oldBytes)
			updateResourceCompareTables(name, resourcename);
		if (oldBytes != null) {
			sizeTable.put(name, oldSize);
			bytesTable.put(name, oldBytes);
		}
		return resourcename;
	}

	/**
	 * No renaming and no duplicate check, and the name is not reserved in entryNames. An existing
	 * name keeps its first writer.
	 */
	public String addResource(String name, ResourceWriter writer) {
		if (!writerTable.containsKey(name)) {
			if (writer == null)
				writerTable.put(name, placeHolder);
			else
				writerTable.put(name, writer);
			priorityTable.put(name, new Integer(2));
		}
		return name;
	}

	/**
	 * Resources are compared by first comparing their sizes and then their
	 * first 100 bytes; only if both match is the full content compared.
	 */

	Hashtable sizeTable = new Hashtable();
	Hashtable bytesTable = new Hashtable();
	Hashtable byteDumpTable = new Hashtable();

	/**
	 * The whole resource is rendered into memory. Any exception counts as no match, so the
	 * resource is treated as new.
	 */
	public String resourceCompare(String resourceName, ResourceWriter writer) {
		if (resourceName.equals("text.rtf"))
			return null; // no size comparisons are conducted with the
									// text.rtf file
		try {
			if (progressMonitor != null)
				progressMonitor
						.setNote("Comparing resource: " + resourceName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			writer.outputResource(bytes);
			bytes.close();
			byte[] b = bytes.toByteArray();
			int numBytes = 100;
			if (b.length < numBytes)
				numBytes = b.length;
			byte[] firstFewBytes = new byte[numBytes];
			System.arraycopy(b, 0, firstFewBytes, 0, numBytes);
			Integer byteLengthAsInteger = new Integer(b.length);
			if (sizeTable.containsValue(byteLengthAsInteger)) {
				Enumeration e = sizeTable.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					Integer resourceSize = (Integer) sizeTable.get(key);
					if (resourceSize.intValue() == b.length) {
						byte[] firstFewBytesOfComparison = (byte[]) bytesTable
								.get(key);
						if (compareBytes(firstFewBytesOfComparison,
								firstFewBytes)) {
							// A name equal ignoring case, with the same size and first bytes, is
							// taken as the same resource without a full comparison.
							if (key.equalsIgnoreCase(resourceName))
								return key;
							else if (compareFullByteArray(key, b))
								return key;
						}
					}
				}
			}
			// Stats are recorded only when no match was found.
			sizeTable.put(resourceName, byteLengthAsInteger);
			bytesTable.put(resourceName, firstFewBytes);
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders the stored resource once and caches it in a file for later comparisons. A name
	 * holding the placeholder, or any failure, gives false.
	 */
	private boolean compareFullByteArray(String resourceNameKey, byte[] b) {
		// assumes the sizes are the same already
		try {
			File cachedByteFile = null;
			if (byteDumpTable.get(resourceNameKey) == null) {
				ResourceWriter writer = (ResourceWriter) writerTable
						.get(resourceNameKey);
				ByteArrayOutputStream comparisonStream = new ByteArrayOutputStream(
						1024);
				writer.outputResource(comparisonStream);
				comparisonStream.close();
				cachedByteFile = MiscIO.dumpBytes(comparisonStream
						.toByteArray());
				byteDumpTable.put(resourceNameKey, cachedByteFile);
			} else
				cachedByteFile = (File) byteDumpTable.get(resourceNameKey);
			FileInputStream fis = new FileInputStream(cachedByteFile);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			return MiscIO.areStreamsEqual(fis, bais);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A missing prefix never matches.
	 */
	private boolean compareBytes(byte[] first, byte[] second) {
		if (first == null || second == null)
			return false;
		return Arrays.equals(first, second);
	}

	private void updateResourceCompareTables(String oldKey, String newKey) {
		if (oldKey.equals(newKey))
			return;
		if (sizeTable.get(oldKey) != null) {
			sizeTable.put(newKey, sizeTable.get(oldKey));
			sizeTable.remove(oldKey);
		}
		if (bytesTable.get(oldKey) != null) {
			bytesTable.put(newKey, bytesTable.get(oldKey));
			bytesTable.remove(oldKey);
		}
	}
}

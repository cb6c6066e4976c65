package com.t4l.xml;

import java.io.File;
import java.util.Vector;

/**
 * One element of a parsed XML document: its name, its text and its child elements.
 */
public class XMLTag {

	String name;
	StringBuffer value = new StringBuffer();
	Vector tags = new Vector();

	public XMLTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The text directly inside this element.
	 */
	public String getValue() {
		return value.toString();
	}

	public int getTagCount() {
		return tags.size();
	}

	public XMLTag getTag(int i) {
		return (XMLTag) tags.get(i);
	}

	/**
	 * Returns the first child with this name, or null.
	 */
	public XMLTag getTag(String name) {
		for (int i = 0; i < tags.size(); i++) {
			if (getTag(i).getName().equals(name))
				return getTag(i);
		}
		return null;
	}

	public void addTag(XMLTag tag) {
		tags.add(tag);
	}

	public void removeTag(int i) {
		tags.remove(i);
	}

	/**
	 * Each "file" element holds a path. A relative path is resolved against the folder of
	 * <code>openedFile</code>; a path that then names an existing file is replaced by its
	 * absolute path. Returns the paths that name no existing file.
	 */
	public String[] resolveFiles(File openedFile) {
		Vector failed = new Vector();
		resolveFiles(openedFile.getAbsoluteFile().getParentFile(), failed);
		return (String[]) failed.toArray(new String[failed.size()]);
	}

	private void resolveFiles(File dir, Vector failed) {
		if ("file".equals(name)) {
			File f = new File(getValue());
			if (!f.isAbsolute())
				f = new File(dir, getValue());
			if (f.exists())
				value = new StringBuffer(f.getAbsolutePath());
			else
				failed.add(getValue());
		}
		for (int i = 0; i < tags.size(); i++)
			getTag(i).resolveFiles(dir, failed);
	}
}

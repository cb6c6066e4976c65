package com.t4l.xml;

import com.t4l.io.ResourceManager;

import java.io.PrintStream;

/**
 * An object that can write itself as XML, adding its resources to a ResourceManager.
 */
public interface XMLSerializable {

	/**
	 * Writes the XML tags of this object, each line starting with <code>offset</code>.
	 */
	public void outputXML(PrintStream out, String offset, ResourceManager rm);
}

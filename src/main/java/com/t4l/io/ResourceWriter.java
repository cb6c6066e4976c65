package com.t4l.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data of one resource.
 */
public interface ResourceWriter {

	/**
	 * Writes the resource to <code>out</code>, which must be left open.
	 */
	public void outputResource(OutputStream out) throws IOException;
}

package com.t4l.xml;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads what XMLZipOutputStream wrote: the bytes pass through unchanged.
 */
class XMLZipInputStream extends FilterInputStream {

	XMLZipInputStream(InputStream in) {
		super(in);
	}
}

package com.t4l.xml;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream under the zip of an XML document. It passes the bytes through unchanged;
 * XMLZipInputStream reads them back.
 */
class XMLZipOutputStream extends FilterOutputStream {

	XMLZipOutputStream(OutputStream out) {
		super(out);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}

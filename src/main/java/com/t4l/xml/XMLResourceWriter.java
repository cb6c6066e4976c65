package com.t4l.xml;

import com.t4l.io.ResourceWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes an XMLSerializable as an XML document inside an &lt;xml&gt; root, registering its
 * resources with the resource manager as it goes. It may run more than once per save, and
 * writes the same document each time.
 */
class XMLResourceWriter implements ResourceWriter {

	XMLSerializable obj;
	ZipResourceManager rm;

	XMLResourceWriter(XMLSerializable obj, ZipResourceManager rm) {
		this.obj = obj;
		this.rm = rm;
	}

	public void outputResource(OutputStream out) throws IOException {
		PrintStream ps = new PrintStream(out, false, "UTF-8");
		ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		ps.println("<xml>");
		obj.outputXML(ps, "\t", rm);
		ps.println("</xml>");
		ps.flush();
		if (ps.checkError())
			throw new IOException("An error occurred writing the XML.");
	}
}

package com.t4l.xml;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML stream into XMLTags. The stream is read to its end but is not closed, so a
 * zip entry can be parsed and the zip read on.
 */
public class XMLParser {

	XMLTag root = new XMLTag(null);

	public XMLParser(InputStream in) throws IOException {
		final Stack open = new Stack();
		open.push(root);
		DefaultHandler handler = new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				XMLTag tag = new XMLTag(qName);
				((XMLTag) open.peek()).addTag(tag);
				open.push(tag);
			}

			public void endElement(String uri, String localName, String qName) {
				open.pop();
			}

			public void characters(char[] ch, int start, int length) {
				((XMLTag) open.peek()).value.append(ch, start, length);
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new FilterInputStream(in) {
				public void close() {
				}
			}, handler);
		} catch (SAXException e) {
			throw new IOException(e.getMessage(), e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Returns an unnamed root tag whose children are the top-level elements of the document.
	 */
	public XMLTag getTags() {
		return root;
	}
}

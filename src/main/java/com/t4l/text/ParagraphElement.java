package com.t4l.text;

import java.io.Serializable;
import java.util.Vector;

/**
 * The runs (BasicElements) of a Paragraph, in text order.
 */
public class ParagraphElement implements Serializable {
	Vector elements = new Vector();

	public int getElementCount() {
		return elements.size();
	}

	public BasicElement getElement(int i) {
		return (BasicElement) elements.get(i);
	}
}

package com.t4l.text;

import java.io.Serializable;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A run of characters of a Paragraph that share one attribute set. The offsets are into the
 * paragraph's text; the end is exclusive.
 */
public class BasicElement implements Serializable {
	/** Attribute keys. The style keys are Swing's, so the sets go into a document unchanged. */
	public static final Object FontFamily = StyleConstants.FontFamily;
	/** Its value is a Float. */
	public static final Object FontSize = StyleConstants.FontSize;
	public static final Object Bold = StyleConstants.Bold;
	public static final Object Italic = StyleConstants.Italic;
	/** Its value is a Color. */
	public static final Object Foreground = StyleConstants.Foreground;
	/** Its value is a link object (see com.t4l.html.Links). */
	public static final Object Hyperlink = "hyperlink";

	int start, end;
	SimpleAttributeSet attributes;

	BasicElement(int start, int end, SimpleAttributeSet attributes) {
		this.start = start;
		this.end = end;
		this.attributes = attributes;
	}

	public SimpleAttributeSet getAttributes() {
		return attributes;
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return end;
	}
}

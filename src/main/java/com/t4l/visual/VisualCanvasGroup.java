/*
 * Keeps a document's canvases in the order they were added; indexOf gives a canvas's position, or
 * -1 if it was never added.
 */
package com.t4l.visual;

import java.util.Vector;

/**
 * The canvases (pages) of a document, in order.
 */
public class VisualCanvasGroup {
	Vector canvases = new Vector();

	public void add(VisualCanvas c) {
		canvases.add(c);
	}

	public int getCanvasCount() {
		return canvases.size();
	}

	/**
	 * i must lie in 0..getCanvasCount()-1, or Vector.get throws ArrayIndexOutOfBoundsException.
	 */
	public VisualCanvas getCanvas(int i) {
		return (VisualCanvas) canvases.get(i);
	}

	public int indexOf(VisualCanvas c) {
		return canvases.indexOf(c);
	}
}

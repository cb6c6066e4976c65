package com.t4l.visual;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A page that holds visual members.
 */
public class VisualCanvas extends VisualComponent {
	Rectangle2D bounds;
	Vector members = new Vector();

	public VisualCanvas(String name, double width, double height) {
		super(name);
		bounds = new Rectangle2D.Double(0, 0, width, height);
	}

	/** The canvas rectangle. */
	public Rectangle2D getBounds() {
		return (Rectangle2D) bounds.clone();
	}

	/** Adds a member, which then belongs to this canvas. */
	public void add(VisualMember m) {
		members.add(m);
		m.canvas = this;
	}
}

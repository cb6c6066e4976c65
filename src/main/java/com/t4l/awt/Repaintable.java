package com.t4l.awt;

import com.t4l.visual.VisualMember;

/**
 * Something that shows visual members and can repaint the area of one of them.
 */
public interface Repaintable {
	public void repaint(VisualMember m);
}

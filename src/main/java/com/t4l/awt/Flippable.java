package com.t4l.awt;

import java.awt.geom.Rectangle2D;

/**
 * A member that can be mirrored about a frame.
 */
public interface Flippable {
	/** Mirrors left-right about the vertical centre line of frame. */
	public void flipHorizontal(Rectangle2D frame);
	/** Mirrors top-bottom about the horizontal centre line of frame. */
	public void flipVertical(Rectangle2D frame);
}

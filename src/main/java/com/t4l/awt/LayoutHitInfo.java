package com.t4l.awt;

/**
 * The character of a laid out text box found at a point.
 */
public class LayoutHitInfo {
	/** The index of the character hit, in the box's text. */
	public int index;

	public LayoutHitInfo(int index) {
		this.index = index;
	}
}

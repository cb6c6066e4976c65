package com.t4l.awt;

import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.text.StyleConstants;

/**
 * A box of text: its frame, how the text is aligned in it, the caret and selection, and the
 * rendering flags. The text (getAttributedString) is wrapped to the frame's width and laid out
 * once (with the antialias and fractional metrics flags), until clearCache.
 * <p>
 * Alignments run from 0 (left or top) to 1 (right or bottom). A horizontal justification above
 * 0.5 justifies every line but the last; a vertical one above 0.5 spreads the lines over the
 * frame's height.
 */
public abstract class AlignedTextBox {
	protected Rectangle2D bounds = new Rectangle2D.Float(0, 0, 200, 100);
	protected boolean locked = false;
	/** The caret or anchor (-1: no caret), and the other end of a range (-1: a plain caret). */
	protected int selection1 = -1, selection2 = -1;
	/** The count of characters not still being composed by an input method. */
	protected int committedCharacterCount = 0;
	/** True while the text is a placeholder, to be replaced when editing begins. */
	protected boolean deleteTextWhenEditingBegins = false;

	float horizontalAlignment = 0.5f, verticalAlignment = 0, horizontalJustification = 0, verticalJustification = 0;
	boolean antialias = true, fractionalMetrics = true, editing = false;

	/** The laid out lines, their x and baseline positions and their first character. */
	private Vector layouts;
	private float[] xs, ys;
	private int[] starts;

	public AlignedTextBox() {
	}

	/** Copies the frame, alignments and rendering flags; not the text or the selection. */
	public AlignedTextBox(AlignedTextBox t) {
		bounds = (Rectangle2D) t.bounds.clone();
		horizontalAlignment = t.horizontalAlignment;
		verticalAlignment = t.verticalAlignment;
		horizontalJustification = t.horizontalJustification;
		verticalJustification = t.verticalJustification;
		antialias = t.antialias;
		fractionalMetrics = t.fractionalMetrics;
	}

	public abstract AttributedString getAttributedString();

	/** Drops the laid out lines; the next paint or hit test lays the text out again. */
	protected void clearCache() {
		layouts = null;
	}

	public void setAntialias(boolean b) { antialias = b; clearCache(); }
	public boolean isAntialiasOn() { return antialias; }
	public void setFractionalMetrics(boolean b) { fractionalMetrics = b; clearCache(); }
	public boolean isFractionalMetricsOn() { return fractionalMetrics; }

	public float getHorizontalAlignment() { return horizontalAlignment; }
	public void setHorizontalAlignment(float f) { if (!locked) { horizontalAlignment = f; clearCache(); } }
	public float getVerticalAlignment() { return verticalAlignment; }
	public void setVerticalAlignment(float f) { if (!locked) { verticalAlignment = f; clearCache(); } }
	public float getHorizontalJustification() { return horizontalJustification; }
	public void setHorizontalJustification(float f) { if (!locked) { horizontalJustification = f; clearCache(); } }
	public float getVerticalJustification() { return verticalJustification; }
	public void setVerticalJustification(float f) { if (!locked) { verticalJustification = f; clearCache(); } }

	public boolean isDeleteTextWhenEditingBegins() { return deleteTextWhenEditingBegins; }
	public void setDeleteTextWhenEditingBegins(boolean b) { deleteTextWhenEditingBegins = b; }

	public boolean isEditing() { return editing; }
	public void setEditing(boolean b) { editing = b; }

	public void setSelection(int start, int end) {
		selection1 = start;
		selection2 = end;
	}
	public int getSelectionStart() { return selection1; }
	public int getSelectionEnd() { return selection2; }

	/** The alignment as one of StyleConstants.ALIGN_*. */
	public int getAlignment() {
		if (horizontalJustification > 0.5) return StyleConstants.ALIGN_JUSTIFIED;
		if (horizontalAlignment < 0.25) return StyleConstants.ALIGN_LEFT;
		if (horizontalAlignment < 0.75) return StyleConstants.ALIGN_CENTER;
		return StyleConstants.ALIGN_RIGHT;
	}

	/** Sets the horizontal alignment from one of StyleConstants.ALIGN_*; returns whether it changed. */
	public boolean setAlignment(int a) {
		if (locked) return false;
		int old = getAlignment();
		if (a == StyleConstants.ALIGN_JUSTIFIED) horizontalJustification = 1;
		else {
			horizontalJustification = 0;
			horizontalAlignment = a == StyleConstants.ALIGN_LEFT ? 0 : a == StyleConstants.ALIGN_RIGHT ? 1 : 0.5f;
		}
		clearCache();
		return old != getAlignment();
	}

	/** Equal frames, alignments and rendering flags. */
	public boolean equals(Object obj) {
		if (!(obj instanceof AlignedTextBox)) return false;
		AlignedTextBox t = (AlignedTextBox) obj;
		return bounds.equals(t.bounds) && horizontalAlignment == t.horizontalAlignment
				&& verticalAlignment == t.verticalAlignment && horizontalJustification == t.horizontalJustification
				&& verticalJustification == t.verticalJustification && antialias == t.antialias
				&& fractionalMetrics == t.fractionalMetrics;
	}

	private synchronized void layout() {
		if (layouts != null) return;
		layouts = new Vector();
		Vector lineStarts = new Vector();
		AttributedCharacterIterator i = getAttributedString().getIterator();
		float width = (float) bounds.getWidth(), height = 0;
		if (i.getEndIndex() > i.getBeginIndex()) {
			LineBreakMeasurer m = new LineBreakMeasurer(i, new FontRenderContext(null, antialias, fractionalMetrics));
			while (m.getPosition() < i.getEndIndex()) {
				lineStarts.add(Integer.valueOf(m.getPosition()));
				TextLayout l = m.nextLayout(width);
				if (horizontalJustification > 0.5 && m.getPosition() < i.getEndIndex()) l = l.getJustifiedLayout(width);
				layouts.add(l);
				height += l.getAscent() + l.getDescent() + l.getLeading();
			}
		}
		int n = layouts.size();
		xs = new float[n];
		ys = new float[n];
		starts = new int[n];
		float gap = 0, y = (float) bounds.getY();
		if (verticalJustification > 0.5 && n > 1) gap = (float) Math.max(0, (bounds.getHeight() - height) / (n - 1));
		else y += (float) (bounds.getHeight() - height) * verticalAlignment;
		for (int k = 0; k < n; k++) {
			TextLayout l = (TextLayout) layouts.get(k);
			xs[k] = (float) (bounds.getX() + (width - l.getAdvance()) * horizontalAlignment);
			ys[k] = y + l.getAscent();
			starts[k] = ((Integer) lineStarts.get(k)).intValue();
			y += l.getAscent() + l.getDescent() + l.getLeading() + gap;
		}
	}

	/** The character at p, or null if p is on no line of text. */
	public synchronized LayoutHitInfo getLayoutHit(Point2D p) {
		layout();
		for (int k = 0; k < layouts.size(); k++) {
			TextLayout l = (TextLayout) layouts.get(k);
			if (p.getY() < ys[k] - l.getAscent() || p.getY() >= ys[k] + l.getDescent() + l.getLeading()) continue;
			if (p.getX() < xs[k] || p.getX() > xs[k] + l.getAdvance()) return null;
			TextHitInfo hit = l.hitTestChar((float) (p.getX() - xs[k]), (float) (p.getY() - ys[k]));
			return new LayoutHitInfo(starts[k] + hit.getCharIndex());
		}
		return null;
	}
}

/*
 * Keeps the text in a StringBuffer and its styling as an ordered list of runs whose offsets must
 * stay in step with it through insert, delete and restyling. Restyling goes through split, which
 * cuts runs at a range edge, and apply, which merges attributes into the runs between. The
 * constructors, createAttributedString and createDocument convert to and from AttributedStrings
 * and Swing documents by mapping TextAttribute keys to Swing style keys and back. The resolve
 * methods swap link placeholders for real targets, and translate moves gradient paints with the
 * text.
 */
package com.t4l.text;

import com.t4l.html.Links;
import com.t4l.tree.VectorSelectableNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;
import com.t4l.visual.VisualComponent;

import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A paragraph of styled text: its text, and runs (BasicElements) that cover it without gaps,
 * each with a SimpleAttributeSet keyed by BasicElement's and StyleConstants' keys ("transform"
 * holds an AffineTransform). There is always at least one run, so an empty paragraph keeps its
 * style. The alignment is also put in every run, for the style sheets.
 */
public class Paragraph implements Serializable {
	/**
	 * Holds an AffineTransform; convert fills it from TextAttribute.TRANSFORM and
	 * createAttributedString turns it back into one.
	 */
	static final Object Transform = "transform";

	StringBuffer text = new StringBuffer();
	ParagraphElement element = new ParagraphElement();
	int alignment = StyleConstants.ALIGN_CENTER;
	/**
	 * Set by prepForSVG and cleared by restoreFromSVG; being transient it is null after
	 * deserialization, so restoreFromSVG then does nothing.
	 */
	transient Rectangle2D svgFrame;

	public Paragraph() {
		this("");
	}

	public Paragraph(String s) {
		// The seed run must exist before setText, which copies the style of run 0; setAlignment
		// then writes the default into the new run.
		element.elements.add(new BasicElement(0, 0, new SimpleAttributeSet()));
		setText(s);
		setAlignment(alignment);
	}

	public Paragraph(AttributedString s) {
		this("");
		AttributedCharacterIterator i = s.getIterator();
		for (char c = i.first(); c != AttributedCharacterIterator.DONE; c = i.next())
			text.append(c);
		element.elements.clear();
		// getRunLimit gives the end of the run of identical attributes at start, so "ab" with only
		// "a" bold gives runs [0,1) and [1,2).
		for (int start = 0; start < text.length(); ) {
			i.setIndex(start);
			int end = i.getRunLimit();
			SimpleAttributeSet set = new SimpleAttributeSet();
			for (Iterator k = i.getAttributes().entrySet().iterator(); k.hasNext(); ) {
				Map.Entry e = (Map.Entry) k.next();
				convert(e.getKey(), e.getValue(), set);
			}
			element.elements.add(new BasicElement(start, end, set));
			start = end;
		}
		// An empty AttributedString gives no runs, so an empty one is put back to keep at least
		// one.
		if (element.elements.size() == 0) element.elements.add(new BasicElement(0, 0, new SimpleAttributeSet()));
		setAlignment(alignment);
	}

	/** Takes the text, character attributes and first paragraph alignment of a Swing document. */
	public Paragraph(Document doc) {
		this("");
		try {
			text.append(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e) {
			throw new RuntimeException(e.toString());
		}
		element.elements.clear();
		Element root = doc.getDefaultRootElement();
		for (int p = 0; p < root.getElementCount(); p++) {
			Element para = root.getElement(p);
			// Only the first document paragraph's alignment is kept, and setAlignment at the end
			// writes it into every run.
			if (p == 0) alignment = StyleConstants.getAlignment(para.getAttributes());
			for (int l = 0; l < para.getElementCount(); l++) {
				Element leaf = para.getElement(l);
				// The document's implied final newline is not part of the text.
				int end = Math.min(leaf.getEndOffset(), text.length());
				// Cutting turns a leaf [0,3) over "hi" into [0,2); a leaf left empty, such as one
				// holding only the implied newline, is skipped.
				if (leaf.getStartOffset() >= end) continue;
				SimpleAttributeSet set = new SimpleAttributeSet();
				AttributeSet a = leaf.getAttributes();
				for (Enumeration names = a.getAttributeNames(); names.hasMoreElements(); ) {
					Object name = names.nextElement();
					Object value = a.getAttribute(name);
					// Swing usually stores sizes as Integers, while this class keeps Floats.
					if (name == StyleConstants.FontSize) value = Float.valueOf(((Number) value).floatValue());
					// The resolve parent is dropped, so runs hold only their own attributes and
					// not those of the document's styles.
					if (name != AttributeSet.ResolveAttribute) set.addAttribute(name, value);
				}
				element.elements.add(new BasicElement(leaf.getStartOffset(), end, set));
			}
		}
		if (element.elements.size() == 0) element.elements.add(new BasicElement(0, 0, new SimpleAttributeSet()));
		setAlignment(alignment);
	}

	/** A deep copy. */
	public Paragraph(Paragraph p) {
		// No seed run is added here; the copy's runs are built from p's, each with its own
		// attribute set, and svgFrame stays null.
		text.append(p.text);
		alignment = p.alignment;
		for (int i = 0; i < p.element.getElementCount(); i++) {
			BasicElement e = p.element.getElement(i);
			element.elements.add(new BasicElement(e.start, e.end, new SimpleAttributeSet(e.attributes)));
		}
	}

	/** Stores a TextAttribute (or any other key) under this class's keys. */
	private static void convert(Object key, Object value, SimpleAttributeSet set) {
		// WEIGHT counts as bold from WEIGHT_BOLD (2.0) up, so semibold at 1.25 is not bold;
		// POSTURE counts as italic from POSTURE_OBLIQUE up; UNDERLINE counts as on for any value
		// from 0 up, matching the -1 that createAttributedString writes for off.
		if (key == TextAttribute.FAMILY) set.addAttribute(BasicElement.FontFamily, value);
		else if (key == TextAttribute.SIZE) set.addAttribute(BasicElement.FontSize, Float.valueOf(((Number) value).floatValue()));
		else if (key == TextAttribute.WEIGHT) set.addAttribute(BasicElement.Bold, Boolean.valueOf(((Number) value).floatValue() >= TextAttribute.WEIGHT_BOLD.floatValue()));
		else if (key == TextAttribute.POSTURE) set.addAttribute(BasicElement.Italic, Boolean.valueOf(((Number) value).floatValue() >= TextAttribute.POSTURE_OBLIQUE.floatValue()));
		else if (key == TextAttribute.FOREGROUND) set.addAttribute(BasicElement.Foreground, value);
		else if (key == TextAttribute.BACKGROUND) set.addAttribute(StyleConstants.Background, value);
		else if (key == TextAttribute.STRIKETHROUGH) set.addAttribute(StyleConstants.StrikeThrough, value);
		else if (key == TextAttribute.UNDERLINE) set.addAttribute(StyleConstants.Underline, Boolean.valueOf(((Number) value).intValue() >= 0));
		else if (key == TextAttribute.SUPERSCRIPT) {
			// Both keys are always written, so applying a superscript also clears subscript and
			// the reverse, and 0 clears both.
			set.addAttribute(StyleConstants.Superscript, Boolean.valueOf(((Number) value).intValue() > 0));
			set.addAttribute(StyleConstants.Subscript, Boolean.valueOf(((Number) value).intValue() < 0));
		} else if (key == TextAttribute.TRANSFORM) set.addAttribute(Transform, ((TransformAttribute) value).getTransform());
		else if (key == TextAttribute.FONT) {
			// A Font expands into four keys; if the same map also holds FAMILY or SIZE, whichever
			// the map yields last wins.
			Font f = (Font) value;
			set.addAttribute(BasicElement.FontFamily, f.getFamily());
			set.addAttribute(BasicElement.FontSize, Float.valueOf(f.getSize2D()));
			set.addAttribute(BasicElement.Bold, Boolean.valueOf(f.isBold()));
			set.addAttribute(BasicElement.Italic, Boolean.valueOf(f.isItalic()));
		} else set.addAttribute(key, value);
	}

	public String getText() {
		return text.toString();
	}

	public int getLength() {
		return text.length();
	}

	/** Replaces the text; it all takes the style of the first character. */
	public void setText(String s) {
		// The copy of run 0's attributes keeps the alignment and the first character's style.
		SimpleAttributeSet a = new SimpleAttributeSet(element.getElement(0).attributes);
		text = new StringBuffer(s == null ? "" : s);
		element.elements.clear();
		element.elements.add(new BasicElement(0, text.length(), a));
	}

	public ParagraphElement getElement() {
		return element;
	}

	/** The attributes of the character at index; past the end, those of the last run. */
	public AttributeSet getAttributes(int index) {
		// An index at or past the end, or any index of an empty paragraph whose only run is [0,0),
		// falls through to the last run.
		for (int i = 0; i < element.getElementCount(); i++) {
			BasicElement e = element.getElement(i);
			if (index >= e.start && index < e.end) return e.attributes;
		}
		return element.getElement(element.getElementCount() - 1).attributes;
	}

	public int getAlignment() {
		return alignment;
	}

	/** One of StyleConstants.ALIGN_*. */
	public void setAlignment(int a) {
		alignment = a;
		// Written into every run so getAttributes sees it; runs made later by split copy it from
		// the run they are cut from.
		for (int i = 0; i < element.getElementCount(); i++)
			StyleConstants.setAlignment(element.getElement(i).attributes, a);
	}

	/** Makes a run start at offset and returns its index (the run count if offset is the end). */
	private int split(int offset) {
		// With runs [0,5) and [5,9): offset 2 cuts the first into [0,2) and [2,5) and returns 1,
		// offset 5 returns 1 with no cut, and offset 9, the end, returns the count 2.
		for (int i = 0; i < element.getElementCount(); i++) {
			BasicElement e = element.getElement(i);
			if (e.start == offset) return i;
			if (offset > e.start && offset < e.end) {
				element.elements.add(i + 1, new BasicElement(offset, e.end, new SimpleAttributeSet(e.attributes)));
				e.end = offset;
				return i + 1;
			}
		}
		return element.getElementCount();
	}

	private void apply(SimpleAttributeSet a, int start, int end) {
		if (start >= end) return;
		// start is split first: splitting end can only add a run after the one at start, so first
		// stays valid, whereas the other order would leave last one too low.
		int first = split(start), last = split(end);
		// addAttributes merges, so keys absent from a keep their old values; neighbouring runs
		// that end up equal are not joined.
		for (int i = first; i < last; i++)
			element.getElement(i).attributes.addAttributes(a);
	}

	/**
	 * Sets the given attributes on [start, end). Null arguments, and a fontSize of 0 or less,
	 * leave that attribute as it is.
	 */
	public void setAttributes(int start, int end, Paint background, Paint foreground, String fontFamily, float fontSize,
			Boolean bold, Boolean italic, Boolean subscript, Boolean superscript, Boolean strikeThrough,
			Boolean underline, AffineTransform transform, Object link) {
		// Only the given values go into the set, so this can add or change attributes but never
		// remove one.
		SimpleAttributeSet a = new SimpleAttributeSet();
		if (background != null) a.addAttribute(StyleConstants.Background, background);
		if (foreground != null) a.addAttribute(BasicElement.Foreground, foreground);
		if (fontFamily != null) a.addAttribute(BasicElement.FontFamily, fontFamily);
		if (fontSize > 0) a.addAttribute(BasicElement.FontSize, Float.valueOf(fontSize));
		if (bold != null) a.addAttribute(BasicElement.Bold, bold);
		if (italic != null) a.addAttribute(BasicElement.Italic, italic);
		if (subscript != null) a.addAttribute(StyleConstants.Subscript, subscript);
		if (superscript != null) a.addAttribute(StyleConstants.Superscript, superscript);
		if (strikeThrough != null) a.addAttribute(StyleConstants.StrikeThrough, strikeThrough);
		if (underline != null) a.addAttribute(StyleConstants.Underline, underline);
		if (transform != null) a.addAttribute(Transform, transform);
		if (link != null) a.addAttribute(BasicElement.Hyperlink, link);
		apply(a, start, end);
	}

	/** TextAttribute keys are stored under this class's keys. */
	public void addAttribute(Object name, Object value, int start, int end) {
		SimpleAttributeSet a = new SimpleAttributeSet();
		// TextAttribute keys are mapped, e.g. WEIGHT becomes Bold, and other keys are stored
		// unchanged.
		convert(name, value, a);
		apply(a, start, end);
	}

	/** The inserted text takes the style of the character before it. */
	public void insert(int index, String s) {
		text.insert(index, s);
		// The run holding the character before index grows, index 0 grows the first run, and each
		// later run shifts; runs [0,3) and [3,6) with "xy" inserted at 3 become [0,5) and [5,8).
		boolean grown = false;
		for (int i = 0; i < element.getElementCount(); i++) {
			BasicElement e = element.getElement(i);
			if (grown) {
				e.start += s.length();
				e.end += s.length();
			} else if (index == 0 || (index > e.start && index <= e.end)) {
				e.end += s.length();
				grown = true;
			}
		}
	}

	public void insert(int index, char c) {
		insert(index, String.valueOf(c));
	}

	public void delete(int start, int end) {
		text.delete(start, end);
		int n = end - start;
		// Offsets before start stay, those at or past end move back by n, and those inside
		// collapse to start; going backwards lets emptied runs be removed without skipping any.
		for (int i = element.getElementCount() - 1; i >= 0; i--) {
			BasicElement e = element.getElement(i);
			e.start = e.start <= start ? e.start : e.start >= end ? e.start - n : start;
			e.end = e.end <= start ? e.end : e.end >= end ? e.end - n : start;
			// Deleting everything removes the later runs first, so run 0 and its style survive;
			// runs [0,3) and [3,6) with delete(2,4) become [0,2) and [2,4).
			if (e.start == e.end && element.getElementCount() > 1) element.elements.remove(i);
		}
	}

	/** The text of [start, end) with java.awt.font.TextAttributes, for layout. */
	public AttributedString createAttributedString(int start, int end) {
		// Offsets in the result are relative to start, and runs outside the range are skipped,
		// since AttributedString rejects an empty range.
		AttributedString s = new AttributedString(text.substring(start, end));
		for (int i = 0; i < element.getElementCount(); i++) {
			BasicElement e = element.getElement(i);
			int s0 = Math.max(e.start, start) - start, s1 = Math.min(e.end, end) - start;
			if (s0 >= s1) continue;
			for (Enumeration names = e.attributes.getAttributeNames(); names.hasMoreElements(); ) {
				Object name = names.nextElement();
				Object v = e.attributes.getAttribute(name);
				AttributedCharacterIterator.Attribute key = null;
				if (name == BasicElement.FontFamily) key = TextAttribute.FAMILY;
				else if (name == BasicElement.FontSize) {
					key = TextAttribute.SIZE;
					v = Float.valueOf(((Number) v).floatValue());
				} else if (name == BasicElement.Bold) {
					key = TextAttribute.WEIGHT;
					// A false bold writes WEIGHT_REGULAR, unlike a false strikethrough, which adds
					// no key.
					v = Boolean.TRUE.equals(v) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;
				} else if (name == BasicElement.Italic) {
					key = TextAttribute.POSTURE;
					v = Boolean.TRUE.equals(v) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR;
				} else if (name == BasicElement.Foreground) key = TextAttribute.FOREGROUND;
				else if (name == StyleConstants.Background) key = TextAttribute.BACKGROUND;
				else if (name == StyleConstants.StrikeThrough) {
					if (Boolean.TRUE.equals(v)) key = TextAttribute.STRIKETHROUGH;
				} else if (name == StyleConstants.Underline) {
					key = TextAttribute.UNDERLINE;
					v = Boolean.TRUE.equals(v) ? TextAttribute.UNDERLINE_ON : Integer.valueOf(-1);
				} else if (name == StyleConstants.Superscript || name == StyleConstants.Subscript) {
					// A false superscript or subscript adds nothing, so the true one decides; if
					// both are true, the one enumerated last wins.
					if (Boolean.TRUE.equals(v)) key = TextAttribute.SUPERSCRIPT;
					v = name == StyleConstants.Superscript ? TextAttribute.SUPERSCRIPT_SUPER : TextAttribute.SUPERSCRIPT_SUB;
				} else if (name == Transform) {
					key = TextAttribute.TRANSFORM;
					v = new TransformAttribute((AffineTransform) v);
				} else if (name instanceof AttributedCharacterIterator.Attribute) key = (AttributedCharacterIterator.Attribute) name;
				if (key != null) s.addAttribute(key, v, s0, s1);
			}
		}
		return s;
	}

	/**
	 * A Swing document for editing. removeFloats stores font sizes as Integers, which Swing's
	 * StyleConstants.getFontSize expects.
	 */
	public DefaultStyledDocument createDocument(boolean removeFloats) {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		try {
			for (int i = 0; i < element.getElementCount(); i++) {
				BasicElement e = element.getElement(i);
				SimpleAttributeSet a = new SimpleAttributeSet(e.attributes);
				Object size = a.getAttribute(BasicElement.FontSize);
				// Truncates, so 12.7 becomes 12.
				if (removeFloats && size != null) a.addAttribute(BasicElement.FontSize, Integer.valueOf(((Number) size).intValue()));
				doc.insertString(doc.getLength(), text.substring(e.start, e.end), a);
			}
		} catch (BadLocationException e) {
			throw new RuntimeException(e.toString());
		}
		SimpleAttributeSet p = new SimpleAttributeSet();
		StyleConstants.setAlignment(p, alignment);
		// With replace false, the alignment is merged into the paragraph attributes the document
		// already has.
		doc.setParagraphAttributes(0, doc.getLength(), p, false);
		return doc;
	}

	/**
	 * Turns link ids into the objects they name: a Number link n becomes the n-th
	 * VisualComponent (counting from 0) met in a preorder walk of root's tree.
	 */
	public void resolveLinkIDs(VectorSelectableNode root) {
		// Each Number link n restarts the preorder walk, root included, and counts down on every
		// VisualComponent, so link 2 becomes the third one met; if there are too few, the link
		// stays a Number.
		for (int i = 0; i < element.getElementCount(); i++) {
			SimpleAttributeSet a = element.getElement(i).attributes;
			Object link = a.getAttribute(BasicElement.Hyperlink);
			if (!(link instanceof Number)) continue;
			int n = ((Number) link).intValue();
			for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); ) {
				Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (o instanceof VisualComponent && n-- == 0) {
					a.addAttribute(BasicElement.Hyperlink, o);
					break;
				}
			}
		}
	}

	/**
	 * Turns the series links (next, previous, first, last) of text on canvas into the canvas of
	 * group they lead to. A link that leads outside the group is left as it is.
	 */
	public void resolveNavigationLinks(VisualCanvasGroup group, VisualCanvas canvas) {
		// here is -1 when canvas is not in group, and then no link changes, not even first or
		// last.
		int here = group.indexOf(canvas), last = group.getCanvasCount() - 1;
		for (int i = 0; i < element.getElementCount(); i++) {
			SimpleAttributeSet a = element.getElement(i).attributes;
			Object link = a.getAttribute(BasicElement.Hyperlink);
			if (!(link instanceof String) || !Links.isSeriesLinkType((String) link)) continue;
			// Any series link other than next, previous and first goes to the last canvas; with
			// three canvases, next from index 2 gives 3, which is out of range, so the string
			// stays.
			int target = link.equals(Links.LINK_NEXT) ? here + 1 : link.equals(Links.LINK_PREVIOUS) ? here - 1
					: link.equals(Links.LINK_FIRST) ? 0 : last;
			if (here != -1 && target >= 0 && target <= last) a.addAttribute(BasicElement.Hyperlink, group.getCanvas(target));
		}
	}

	/**
	 * Gradient paints are placed on the canvas, so they move with the text. Returns true if one
	 * moved, in which case laid out text must be rebuilt.
	 */
	public boolean translate(double dx, double dy) {
		boolean moved = false;
		for (int i = 0; i < element.getElementCount(); i++) {
			SimpleAttributeSet a = element.getElement(i).attributes;
			Object[] keys = { BasicElement.Foreground, StyleConstants.Background };
			for (int k = 0; k < keys.length; k++) {
				Object p = a.getAttribute(keys[k]);
				if (!(p instanceof GradientPaint)) continue;
				// GradientPaint has no setters, so it is rebuilt with both points shifted,
				// narrowed to float, and with its colours and cyclic flag kept; other paints are
				// untouched.
				GradientPaint g = (GradientPaint) p;
				Point2D p1 = g.getPoint1(), p2 = g.getPoint2();
				a.addAttribute(keys[k], new GradientPaint((float) (p1.getX() + dx), (float) (p1.getY() + dy), g.getColor1(),
						(float) (p2.getX() + dx), (float) (p2.getY() + dy), g.getColor2(), g.isCyclic()));
				moved = true;
			}
		}
		return moved;
	}

	/** SVG text is placed relative to r, so gradients are moved there until restoreFromSVG. */
	public void prepForSVG(Rectangle2D r) {
		// Cloned so that later changes to r do not alter the move back; a frame at (100,50) moves
		// a gradient point at (120,60) to (20,10).
		svgFrame = (Rectangle2D) r.clone();
		translate(-r.getX(), -r.getY());
	}

	public void restoreFromSVG() {
		if (svgFrame != null) translate(svgFrame.getX(), svgFrame.getY());
		svgFrame = null;
	}

	/** Equal text, alignment, and attributes at every character. */
	public boolean equals(Object obj) {
		if (!(obj instanceof Paragraph)) return false;
		Paragraph p = (Paragraph) obj;
		if (p.alignment != alignment || !p.getText().equals(getText())) return false;
		// Runs to length inclusive: getAttributes at the end gives the last run, so empty
		// paragraphs still compare styles, and runs split differently but with equal attributes
		// still compare equal.
		for (int i = 0; i <= text.length(); i++)
			if (!p.getAttributes(i).isEqual(getAttributes(i))) return false;
		return true;
	}

	public String toString() {
		return "Paragraph[text=\"" + text + "\", alignment=" + alignment + ", runs=" + element.getElementCount() + "]";
	}
}

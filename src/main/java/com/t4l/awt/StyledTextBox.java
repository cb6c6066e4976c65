/*
 * Keeps a box's styled text in a Paragraph and routes every text, attribute and alignment change
 * through it, clearing a cached AttributedString afterwards. Single-character insert and delete
 * act at the selection: selection1 is the caret, and selection2 is the other end of a range or -1
 * when there is none. committedCharacterCount is adjusted by each indexed insert and delete. The
 * box's float horizontal alignment and justification are mapped onto the paragraph's
 * StyleConstants alignment. Custom serialization stores bounds, the four alignment floats, a flag
 * and the paragraph. exportHTML writes each paragraph element as a styled span.
 */
package com.t4l.awt;

import com.t4l.html.HTMLUtils;
import com.t4l.html.StyleSheetManager;
import com.t4l.io.ResourceManager;
import com.t4l.text.BasicElement;
import com.t4l.text.Paragraph;
import com.t4l.text.ParagraphElement;
import com.t4l.tree.VectorSelectableNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;

import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 *	A text box whose styled text is held in a Paragraph.
 */

public class StyledTextBox extends com.t4l.awt.AlignedTextBox implements Serializable {

	// The document that contains the styled text
	Paragraph paragraph = new Paragraph("Add Text Here");

	public Paragraph getParagraph() {
  		return paragraph;
	}

	/**
	 * Passes the tree root to the paragraph so it can match its stored link IDs against nodes.
	 */
	public void resolveLinkIDs(VectorSelectableNode root) {
		paragraph.resolveLinkIDs(root);
	}
	
	public void resolveNavigationLinks(VisualCanvasGroup group, VisualCanvas canvas) {
		paragraph.resolveNavigationLinks(group, canvas);
	}

	/**
	 * readObject reads these values back in exactly this order, so the two methods must change
	 * together.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		double x = this.bounds.getX();
		double width = this.bounds.getWidth();
		double y = this.bounds.getY();
		double height = this.bounds.getHeight();
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeDouble(width);
		out.writeDouble(height);
		out.writeFloat(this.getHorizontalAlignment());
		out.writeFloat(this.getVerticalAlignment());
		out.writeFloat(this.getHorizontalJustification());
		out.writeFloat(this.getVerticalJustification());
		out.writeBoolean(this.isDeleteTextWhenEditingBegins());
		out.writeObject(paragraph);
	}

	/**
	 * Bounds always come back as Rectangle2D.Double. The alignment setters build a placeholder
	 * Paragraph if none exists; the one read then replaces it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Field order must mirror writeObject.
		double x = in.readDouble();
		double y = in.readDouble();
		double width = in.readDouble();
		double height = in.readDouble();
		bounds = new Rectangle2D.Double(x,y,width,height);
		this.setHorizontalAlignment(in.readFloat());
		this.setVerticalAlignment(in.readFloat());
		this.setHorizontalJustification(in.readFloat());
		this.setVerticalJustification(in.readFloat());
		this.setDeleteTextWhenEditingBegins(in.readBoolean());
		paragraph = (Paragraph)in.readObject();
	}
	
		
	public Object getHyperlink(Point2D p) {
		// Returns null when the point hits no layout; otherwise returns the Hyperlink attribute of
		// the character that was hit, which may itself be null.
		LayoutHitInfo h = getLayoutHit(p);
		if (h==null) return null;
		int i = h.index;
		AttributeSet a = paragraph.getAttributes(i);
		return a.getAttribute(BasicElement.Hyperlink);
	}

	public synchronized String getText() {
		return paragraph.getText();
	}
	
	public synchronized void setAttributedString(AttributedString s) {
		if (locked) return;
		// Replaces the whole paragraph, so its alignment comes from the new Paragraph rather than
		// from the old one.
		paragraph = new Paragraph(s);
		clearCache();
	}

	public synchronized void setDocument(Document document) {
		if (document==null)
			throw new NullPointerException("No document was provided.");
		// Like setAttributedString this builds a fresh paragraph, but it does not consult the
		// locked flag.
		this.paragraph = new Paragraph(document);
		clearCache();
	}
	
	public synchronized void setText(String s) {
		if (locked) return;
		paragraph.setText(s);
		clearCache();
	}

	public synchronized DefaultStyledDocument createDocument(boolean removeFloats) {
		return paragraph.createDocument(removeFloats);
	}

	public boolean equals(Object object) {
		if (!(object instanceof StyledTextBox))
			return false;
		if (object==this)
			return true;
		// The type and identity checks run before super.equals; the paragraphs are compared last.
		if (!super.equals(object))
			return false;
		StyledTextBox b = (StyledTextBox)object;
		if (!b.paragraph.equals(this.paragraph))
			return false;
		return true;
	}

	public StyledTextBox(StyledTextBox t) {
		super(t);
		// The copy gets its own Paragraph, and setParagraph reapplies the alignment read from this
		// box's current paragraph.
		setParagraph(new Paragraph(t.paragraph),true);
		// The rectangle is copied by value, so moving the copy leaves t's bounds alone.
		bounds = new Rectangle2D.Float();
		bounds.setRect(t.bounds);
		setEditing(t.isEditing());
		setSelection( t.getSelectionStart(), t.getSelectionEnd());
		deleteTextWhenEditingBegins = t.deleteTextWhenEditingBegins; 
	}
	
	private void setParagraph(Paragraph p, boolean preserveOldAlignment) {
		// Falls back to center when no paragraph exists yet.
		int oldAlignment = StyleConstants.ALIGN_CENTER;
		if (paragraph!=null)
			oldAlignment = paragraph.getAlignment();		
		this.paragraph = p;
		if (preserveOldAlignment)
			paragraph.setAlignment(oldAlignment);
	}
	
	public StyledTextBox() {}

	public Object clone() { return new StyledTextBox(this); }
	public synchronized AttributedString createAttributedString() {
		return paragraph.createAttributedString(0, getTextLength());
	}

	protected synchronized void clearCache() {
		// The cached string must be dropped before the superclass clears its layout, so the next
		// getAttributedString rebuilds from the edited paragraph.
		cachedString = null;
		super.clearCache();
	}

	protected AttributedString cachedString = null;
	public synchronized AttributedString getAttributedString() {
		if (cachedString==null) {
			cachedString = createAttributedString();
		}
		return cachedString;
	}
	
	public synchronized int getTextLength() { return paragraph.getLength(); }

	public synchronized void setAttributes(int startOffset, int endOffset,
									  Paint background, Paint foreground, 
									  String fontFamily, float fontSize, 
									  Boolean bold, Boolean italic,
									  Boolean subscript, Boolean superscript,
									  Boolean strikeThrough, Boolean underline,
									  AffineTransform transform, Object link) 
	{
		if (locked) return;
		
		paragraph.setAttributes(  startOffset, endOffset,  background,  foreground, 
				  fontFamily,  fontSize,  bold,  italic,
				  subscript,  superscript,  strikeThrough,  underline,
				  transform,  link);
		clearCache();
	}
	

	public String toString() {
		return "StyledTextBox[paragraph="+paragraph+"]";
	}
	
	public synchronized AttributeSet getAttributes() {
		// With no selection this uses the first character. With only a caret it uses the character
		// left of the caret, e.g. caret 3 uses index 2, and index 0 at the start. With a range
		// starting at the end of a non-empty text, it uses the last character.
		if (selection1 == -1) {		
			return getAttributes(0);
		} else if (selection2 == -1) {
			if (selection1==0)
				 return getAttributes(0);
			else 
				return getAttributes(selection1-1);
		} else if (selection1==getTextLength()&&selection1>0){
			return getAttributes(selection1-1);
		}
		return getAttributes(selection1);
	
	}
	
	public synchronized AttributeSet getAttributes(int index) {
		return paragraph.getAttributes(index);
	}
	
	public void translate(double dx, double dy) {	
		MiscAWT.translate(bounds,dx,dy);
		
		// The cache is cleared only when the paragraph reports that its own content moved.
		if (paragraph.translate(dx,dy))
			clearCache();
	}

	
	public void prepForSVG(Rectangle2D r) {
		paragraph.prepForSVG(r);
		clearCache();
	}
	public void restoreFromSVG() {
		paragraph.restoreFromSVG();
		clearCache();
	}

	
	public synchronized void addAttribute(Object name, Object value, int startOffset, int endOffset) {
		paragraph.addAttribute(name, value, startOffset, endOffset);
		clearCache();
	}

	public synchronized void insert(AttributedString s) {
		AttributedCharacterIterator iter = s.getIterator();
		// Each insert(char) advances the caret by one, so selection1-1 to selection1 covers the
		// character just placed. The attributes of the source character are then copied onto it
		// one key at a time, and each copy clears the cache.
		for (char c = iter.first();c!=CharacterIterator.DONE;c=iter.next()) {
			insert(c);
			Map map = iter.getAttributes();
			Set set = map.keySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Object key = i.next();
				addAttribute(key,map.get(key),selection1-1,selection1);
			}
		}
	}

	public synchronized void insert(String s) {
		for (int i=0;i<s.length();++i)
			insert(s.charAt(i));
	}
	
	public synchronized void setHorizontalAlignment(float f) {
		super.setHorizontalAlignment(f);
		updateParagraphAlignment();
	}

	public synchronized void setHorizontalJustification(float f) {
		super.setHorizontalJustification(f);
		updateParagraphAlignment();
	}

	public synchronized boolean setAlignment(int i) {
		boolean b = super.setAlignment(i);
		updateParagraphAlignment();
		return b;		
	}

	private void updateParagraphAlignment() {
		if (paragraph==null)
			setParagraph(new Paragraph(), false);
		float alignment = getHorizontalAlignment();
		float justification = getHorizontalJustification();
		// Justification above 0.5 wins outright. Otherwise alignment picks the side: below 0.25 is
		// left, below 0.75 is center, and the rest is right, so 0.5 gives center and 0.8 gives
		// right.
		if (justification>0.5) {
			// fully wrapped
			paragraph.setAlignment(StyleConstants.ALIGN_JUSTIFIED);
		} else if (alignment<0.25) {
			paragraph.setAlignment(StyleConstants.ALIGN_LEFT);
		} else if (alignment<0.75) {
			paragraph.setAlignment(StyleConstants.ALIGN_CENTER);
		} else {
			paragraph.setAlignment(StyleConstants.ALIGN_RIGHT);
		}
	}
	
	public synchronized void insert(char c) {
		if (locked) return;
		// A bare caret inserts and advances. A range is deleted first, which collapses the caret
		// to the range start, and the character goes there. With no selection the caret moves to
		// the end and the call repeats.
		if (selection1!=-1) {
			if (selection2 == -1) {
				insert(selection1,c);
				setSelection(selection1+1,-1);
			} else {
				delete();
				insert(selection1,c);
				setSelection(selection1+1,-1);
			}
		} else {
			setSelection(getTextLength(),-1);
			insert(c);
			}
	}
	
	public synchronized boolean delete() {
		if (locked)
			return false;
		// This acts like backspace: with no selection the caret moves to the end and the call
		// retries. A caret at 4 removes [3,4) and moves to 3, while a caret at 0 removes nothing
		// and returns false. A range removes from its lower to its upper end, whichever way it was
		// made.
		if (selection1 == -1) {
			setSelection(getTextLength(),-1);
			return delete();
		} else if (selection2 == -1) {
			if (selection1>0) {
				delete(selection1-1,selection1);
				setSelection(selection1-1,-1);				
				return true;
			} else return false;
		} else {			
			delete(Math.min(selection1,selection2),Math.max(selection1,selection2));
			setSelection(Math.min(selection1,selection2),-1);
			return true;
		}		
	}

	public synchronized void insert(int index, String s) {
		if (locked) return;
		// An insert before the committed count shifts it by the inserted length; one at or past it
		// sets it to the insert's end, so count 5 with "ab" at 2 gives 7, and at 8 gives 10.
		if (index<committedCharacterCount)
			committedCharacterCount+=s.length();
		else committedCharacterCount=index+s.length();
		
		paragraph.insert(index, s);
		clearCache();
	}

	public synchronized void insert(int index, char c) {
		if (locked) return;
		if (index<committedCharacterCount)
			committedCharacterCount++;		
		else committedCharacterCount=index+1;
		
		paragraph.insert(index,c);
		clearCache();
	}
	
	public synchronized void delete(int start, int end) {
		if (locked)
			return;
		// Math.abs lets start and end come in either order; the count drops by the span length
		// wherever the span lies.
		committedCharacterCount-=Math.abs(end-start);
		paragraph.delete(start,end);
		clearCache();
	}

	public void exportHTML(BufferedWriter output, String offset, StyleSheetManager styleSheetManager, ResourceManager resourceManager) throws IOException {

		ParagraphElement elements = paragraph.getElement();
		String text = getText();
		// The whole paragraph is written on a single line, indented by the offset plus one tab.
		output.write(offset+"\t");		
		
		for (int i=0;i<elements.getElementCount();++i) {
			BasicElement e = elements.getElement(i);
			SimpleAttributeSet attributes = e.getAttributes();
			// Each element's attribute set is registered with the style sheet manager, which
			// returns the class name used for its span.
			String name = styleSheetManager.add(attributes);
			String writeThis = null;
			try {
			// An element whose offsets fall outside the text leaves writeThis null; a span is
			// written only when the encoded HTML is not null.
			writeThis = text.substring(e.getStartOffset(),e.getEndOffset());
			} catch (IndexOutOfBoundsException ex) {}
			String html = HTMLUtils.encode(writeThis);				
			
			Object link = attributes.getAttribute(BasicElement.Hyperlink);
			String linkTag = null;
			// A non-empty hyperlink is turned into an opening link tag, and the tag is closed
			// right after the element's text.
			if (link!=null&&!link.equals("")) {
				linkTag = HTMLUtils.formatLinking(link, resourceManager);
			}
		
			if (html!=null) {
				output.write("<span class=\""+name+"\">");
				if (linkTag!=null)
					output.write(linkTag);
				if (linkTag!=null) {
					output.write(html+"</a>");
				} else {
					output.write(html);
				}
				output.write("</span>");
			}
		}				
		
		output.write("\n");
	}
}

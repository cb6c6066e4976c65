/*
 * Holds one run of plain text drawn in a single font, size, style and color, on top of
 * AlignedTextBox's layout. Each setter returns at once while the box is locked and stores the new
 * value. When the value really changed, it reports the old and new values to the registered
 * listeners as strings, with "none" standing for null. Every setter except setColor then clears
 * the layout cache. getFont folds the separate size and style fields back into the stored font on
 * each call, so those two fields win over whatever the font was built with.
 */
package com.t4l.awt;

import com.t4l.error.ErrorManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleTextBox extends AlignedTextBox{
    /**
     * Read once when the class loads; true when the os.name system property contains "Windows".
     */
    public static boolean usingWindows = System.getProperties().getProperty("os.name").indexOf("Windows")!=-1;

	Font font;
	float size;
	String text;
	Color color;
	int style = Font.PLAIN;

	// holds both ChangeListeners and PropertyChangeListeners
	Vector listeners;

	/**
	 * Both kinds of listener share one Vector, so one loop serves both: ChangeListeners get a bare
	 * ChangeEvent, and any other entry is cast to PropertyChangeListener and gets the property
	 * name with its old and new strings.
	 */
	protected void fireListeners(String property, String oldValue, String newValue) {
		if (listeners == null)
			return;

		for(int i=0;i<listeners.size();++i) {
			Object l = listeners.get(i);
			// The try sits inside the loop, so a listener that throws is only reported through
			// ErrorManager and the rest are still notified.
			try {
				if (l instanceof ChangeListener)
					((ChangeListener)l).stateChanged(new ChangeEvent(this));
				else
					((PropertyChangeListener)l).propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
			}
			catch (Exception e) {
				ErrorManager.println(e);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (listeners==null)
			listeners = new Vector();
		// The duplicate check covers the whole shared Vector, so an object added as both kinds of
		// listener is stored once and is called only as a ChangeListener.
		if (listeners.contains(l))
			return;
		listeners.add(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (listeners==null)
			return;
		listeners.remove(l);
	}

	public void addChangeListener(ChangeListener l) {
		if (listeners==null)
			listeners = new Vector();
		if (listeners.contains(l))
			return;
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		if (listeners==null)
			return;
		listeners.remove(l);
	}

	public void translate(double dx, double dy) {
		MiscAWT.translate(bounds,dx,dy);
	}

	public SimpleTextBox(String fontName, float size, String text, Color color, boolean useSystemDefaults) {
		// setFont resets size and style from the font, so setSize must come after it; the 14 here
		// is always replaced, e.g. by 11.5. Listeners are still null during construction, so
		// nothing is fired.
		setFont(new Font(fontName, Font.PLAIN, 14));
		setSize(size);
		setText(text);
		setColor(color);
		setRendering(useSystemDefaults);
	}

	private void setRendering(boolean useSystemDefaults) {
		// On Windows with system defaults both smoothing options are switched off; in every other
		// case both are on.
		if (useSystemDefaults && usingWindows) {
			this.setAntialias(false);
			this.setFractionalMetrics(false);
		}
		else {
			this.setAntialias(true);
			this.setFractionalMetrics(true);
		}
	}

	public SimpleTextBox(Font font, String text, Color color, boolean useSystemDefaults) {
		setFont(font);
		setSize(font.getSize2D());
		setText(text);
		setColor(color);
		setRendering(useSystemDefaults);
	}

	public SimpleTextBox(SimpleTextBox t) {
		// Font comes before size and style because setFont overwrites both from t.font; setSize
		// and setStyle then restore t's own values.
		setFont(t.font);
		setSize(t.size);
		setColor(t.color);
		setText(t.text);
		setStyle(t.style);
		setHorizontalAlignment(t.getHorizontalAlignment());
		setHorizontalJustification(t.getHorizontalJustification());
		setVerticalAlignment(t.getVerticalAlignment());
		setVerticalJustification(t.getVerticalJustification());
		setAntialias(t.isAntialiasOn());
		setFractionalMetrics(t.isFractionalMetricsOn());
	}

	public Font getFont() {
		// Reassigns the field, so later callers and equals see the font already rebuilt from size
		// and style.
		font = font.deriveFont(size).deriveFont(style);
		return font;
	}
	public void setFont(Font f) {
		if (locked) return;

		String oldName = null;
		if (font!=null) oldName = font.getName();
		font = f;
		// Font.getSize returns an int, so a font derived at 12.5 sets size to 12.0 here.
		setSize(f.getSize());
		setStyle(f.getStyle());
		String name = null;
		if (font!=null) name = font.getName();
		if (oldName == null) {
			if (name==null) return;
			else fireListeners("font name","none",name);
		} else {
			if (name == null) fireListeners("font name",oldName,"none");
			else if (!oldName.equals(name)) fireListeners("font name",oldName,name);
		}
		clearCache();
	}
	public String getText() { return text; }
	public void setAttributedString(AttributedString s) {
		if (locked) return;
		setText(MiscAWT.getString(s));
	}
	
	public void setStyle(int newStyle){ 
		if (locked) return;
		int oldStyle = style;
		style = newStyle;
		if (oldStyle!=style)
			fireListeners("font style", oldStyle+"", style+"");
		clearCache();
	}

	public int getStyle(){
		return style;
	}

	public void setText(String s) {
		if (locked) return;
		// An unchanged text returns before clearCache; null to null returns just after the
		// assignment, also without firing.
		if (text!=null)
			if (text.equals(s)) // no change
				return;

		String oldText = text;
		this.text = s;
		if (oldText == null) {
			if (this.text==null) return;
			else fireListeners("text","none",text);
		} else {
			if (text == null) fireListeners("text",oldText,"none");
			else if (!oldText.equals(text)) fireListeners("text",oldText,text);
		}
		clearCache();
	}
	public boolean delete() {
		// Editing by deletion is not offered for plain text boxes; any call throws.
		throw new RuntimeException("Delete() not supported in SimpleTextBoxes.");
	}
	public float getSize() { return size; }

	public int getTextLength() {
		if (text==null)
			return 0;
		else
			return text.length();
	}

	public void setSize(float s) {
		if (locked) return;		
		float oldSize = size;
		size = s;
		// The first call from a constructor compares against the default 0.0, so a change to 14
		// fires "0.0" to "14.0".
		if (oldSize!=size)
			fireListeners("font size", oldSize+"",size+"");
		clearCache();
	}
	public Color getColor() { return color; }
	
	public void setColor(Color c) {
		if (locked) return;
		Color oldColor = color;
		color = c;
		// Color changes notify listeners but do not clear the layout cache.
		if (oldColor == null) {
			if (c==null) return;
			else fireListeners("color","none",color.toString());
		} else {
			if (color == null) fireListeners("color",oldColor.toString(),"none");
			else if (!color.equals(oldColor)) fireListeners("color",oldColor.toString(),color.toString());
		}
	}

	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		if (obj==this)
			return true;
		if (!(obj instanceof SimpleTextBox))
			return false;
		SimpleTextBox t = (SimpleTextBox)obj;
		if (!this.color.equals(t.color))
			return false;
		// Both boxes' fonts are rebuilt from their size and style before comparing, so two boxes
		// whose stored fonts differ only in size can still compare as equal.
		this.font = this.font.deriveFont(this.size).deriveFont(this.style);
		t.font = t.font.deriveFont(t.size).deriveFont(t.style);
		if (!this.font.equals(t.font))
			return false;
		if (!this.text.equals(t.text))
			return false;
		return true;
	}

	public AttributedString getAttributedString() {
		// One FONT and one FOREGROUND attribute span the whole text.
		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT,getFont());
		as.addAttribute(TextAttribute.FOREGROUND,color);
		return as;
	}
}

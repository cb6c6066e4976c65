/*
 * Collects text attribute sets and turns them into CSS classes for an HTML page. add() removes
 * duplicates by equality and hands back a class name tied to the set's list position. toString()
 * later writes every stored set twice, once as .styleN and once as .cacheN, in two separate style
 * blocks. Positions only grow, so names returned earlier stay valid.
 */
package com.t4l.html;

import com.t4l.awt.MiscAWT;
import com.t4l.text.BasicElement;

import java.awt.Color;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyleSheetManager {
	/**
	 * Insertion order defines the numeric suffix of every class name, so entries must never be
	 * reordered or removed.
	 */
	Vector styles;
	String lf = System.getProperty("line.separator");

	public StyleSheetManager() {
		styles = new Vector();
	}

	/**
	 * An equal set already stored returns its existing name. For example, adding A, B, then a copy
	 * of A yields style0, style1, style0.
	 */
	public String add(SimpleAttributeSet set) {
		// returns name of the style for appending to CSS names
		for (int i=0; i<styles.size(); i++) {
			if (((SimpleAttributeSet)styles.elementAt(i)).equals(set))
				return new StringBuffer("style").append(i).toString();
		}
		styles.add(set);
		return new StringBuffer("style").append(styles.size()-1).toString();
	}

	/**
	 * The cache block copies each style's values under a second class name in a second stylesheet.
	 * When these are the page's first two sheets, that is where the generated layout script reads
	 * unscaled font sizes.
	 */
	public String toString() {
		if (styles.size()==0)
			return "";
		String output = "";
		String cacheOutput = "";
		output += "<style type=\"text/css\">"+lf;
		cacheOutput += "<style type=\"text/css\">"+lf;
		output += "\t<!--"+lf;
		cacheOutput += "\t<!--"+lf;
		for (int i=0; i<styles.size(); i++) {
			String entry = formatSet((SimpleAttributeSet)styles.elementAt(i));
			output += "\t.style"+i+entry;
			cacheOutput += "\t.cache"+i+entry;
		}
		output += "\t-->"+lf;
		cacheOutput += "\t-->"+lf;
		output += "</style>"+lf;
		cacheOutput += "</style>"+lf;
		output += lf;
		output += cacheOutput;
		return output;
	}

	/**
	 * Attributes that are absent fall back to left alignment, a size of 12px, normal weight and
	 * style, and white text.
	 */
	private String formatSet(SimpleAttributeSet set) {
		if (set.getAttributeCount()<=0)
			return " {}"+lf;
		String entry = " {";
		
		// justification
		String justification = "left";
		Object obj = set.getAttribute(StyleConstants.Alignment);
		if (obj != null) {
			int alignment = ((Integer)obj).intValue();
			if (alignment==StyleConstants.ALIGN_CENTER)
				justification = "center";
			else if (alignment==StyleConstants.ALIGN_JUSTIFIED)
				justification = "justify";
			else if (alignment==StyleConstants.ALIGN_RIGHT)
				justification = "right";
		}
		entry += "text-align:"+justification+";";
		
		// font family
		String family = (String)set.getAttribute(BasicElement.FontFamily);
		entry += "font-family:"+family+";";

		// font size
 		int size = 12;
		obj = set.getAttribute(BasicElement.FontSize);
		if (obj!=null) {
			// Float sizes are truncated, so 13.7 becomes 13px.
			if (obj instanceof Float)
				size = (int)((Float)obj).floatValue();
			else if (obj instanceof Integer)
				size = ((Integer)obj).intValue();
		}
		entry += "font-size:"+size+"px;";

		// font weight (i.e., bold)
 		String weight = "normal";
		obj = set.getAttribute(BasicElement.Bold);
		if ((obj!=null) && ((Boolean)obj).booleanValue())
			weight = "bold";
		entry += "font-weight:"+weight+";";

		// font style (i.e., italic)
 		String fontStyle = "normal";
		obj = set.getAttribute(BasicElement.Italic);
		if ((obj!=null) && ((Boolean)obj).booleanValue())
			fontStyle = "italic";
		entry += "font-style:"+fontStyle+";";

		// font color
		obj = set.getAttribute(BasicElement.Foreground);
		if (obj==null)
			obj = Color.white;
		String color = MiscAWT.RGBtoHex((Color)obj);
		entry += "color:#"+color+";";

		// font decoration, (i.e., strikethrough, underline)
 		String decoration = "none";
		entry += "text-decoration:"+decoration+";";

		entry += "}"+lf;
		return entry;
	}
}

/*
 * Checks that StyleSheetManager gives each distinct attribute set one class name, numbered in the
 * order first seen, and returns the same name for an equal set. Its text also holds rules prefixed
 * cache, with .style1 placed before .cache0.
 */
package com.t4l.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.t4l.text.BasicElement;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;

import org.junit.jupiter.api.Test;

public class StyleSheetManagerTest {

	/**
	 * The size 14.6 is expected to print as 14px, so the fraction is dropped rather than rounded
	 * to 15.
	 */
	static SimpleAttributeSet set(String family, boolean bold) {
		SimpleAttributeSet s = new SimpleAttributeSet();
		s.addAttribute(BasicElement.FontFamily, family);
		s.addAttribute(BasicElement.FontSize, Float.valueOf(14.6f));
		s.addAttribute(BasicElement.Bold, Boolean.valueOf(bold));
		return s;
	}

	@Test
	public void namesEachDistinctStyle() {
		StyleSheetManager css = new StyleSheetManager();
		// With no styles added the text is empty, not an empty wrapper.
		assertEquals("", css.toString());
		assertEquals("style0", css.add(set("Serif", true)));
		SimpleAttributeSet red = set("Dialog", false);
		red.addAttribute(BasicElement.Foreground, Color.red);
		assertEquals("style1", css.add(red));
		// An equal set built afresh gets style0 again, so sets are matched by content, not
		// identity.
		assertEquals("style0", css.add(set("Serif", true)));
		String s = css.toString();
		// No colour was set on this set, yet its rule ends with color #ffffff.
		assertTrue(s.contains(".style0 {text-align:left;font-family:Serif;font-size:14px;font-weight:bold;font-style:normal;color:#ffffff;"));
		assertTrue(s.contains(".cache1 {text-align:left;font-family:Dialog;font-size:14px;font-weight:normal;font-style:normal;color:#ff0000;"));
		assertTrue(s.indexOf(".style1") < s.indexOf(".cache0"));
	}

	@Test
	public void emptySetGetsAnEmptyRule() {
		StyleSheetManager css = new StyleSheetManager();
		css.add(new SimpleAttributeSet());
		css.add(set("Serif", true));
		String lf = System.getProperty("line.separator");
		// An empty set still takes a class with an empty body, and each rule line ends with the
		// platform line separator before the next.
		assertTrue(css.toString().contains("\t.style0 {}" + lf + "\t.style1 {"));
	}
}

/*
 * Builds the page script of a JavaScriptManager created with null and checks its text: the resize
 * code appears only after canvasSet, the default size is 800 by 600, and added statements land
 * before the closing script tag.
 */
package com.t4l.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class JavaScriptManagerTest {

	@Test
	public void buildsPageScript() {
		JavaScriptManager js = new JavaScriptManager(null);
		assertFalse(js.toString().contains("newW"));
		js.add("playSound();");
		js.canvasSet();
		js.textSet();
		String s = js.toString();
		assertTrue(s.startsWith("<script"));
		assertTrue(s.contains("var w = 800;") && s.contains("var h = 600;"));
		assertTrue(s.contains("newW = (newH * w)/h;"));
		assertTrue(s.contains("document.styleSheets[1]"));
		assertTrue(s.contains("function swapImage("));
		assertTrue(s.indexOf("playSound();") < s.indexOf("</script>"));
	}
}

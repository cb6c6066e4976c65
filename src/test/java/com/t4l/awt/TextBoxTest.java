/*
 * Exercises the text-box classes through their public calls. SourceInComposite recolours an ARGB
 * image. SimpleTextBox fires property changes and lays out centred text. StyledTextBox edits
 * styled runs, hit-tests hyperlinks, exports HTML spans with CSS classes and resolves navigation
 * links against a canvas group. Each test builds its own objects, so no state is shared between
 * tests. The HTML exports get a two-argument lambda that returns the name it is given, so the
 * markup can be compared as literal text.
 */
package com.t4l.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.t4l.html.StyleSheetManager;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.StringWriter;
import java.text.AttributedCharacterIterator;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class TextBoxTest {

	@Test
	public void sourceInCompositeRecoloursAndKeepsAlpha() {
		// Only pixel (1,1) is set; the rest of a new ARGB image is transparent black, which lets
		// the second assertion check a zero-alpha pixel.
		BufferedImage bi = new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(1, 1, 0x80123456);
		SourceInComposite.compose(bi, Color.red);
		// Alpha 0x80 survives while the colour bits 0x123456 are replaced by red's 0xff0000,
		// giving 0x80ff0000.
		assertEquals(0x80ff0000, bi.getRGB(1, 1));
		// Even the transparent pixel takes red's colour bits, but its alpha stays 0.
		assertEquals(0x00ff0000, bi.getRGB(0, 0));
	}

	@Test
	public void simpleTextBoxReportsChangesAndLaysOutItsText() {
		SimpleTextBox box = new SimpleTextBox("Serif", 20, "Hello", Color.blue, false);
		Vector events = new Vector();
		// Each event is recorded as name:old>new, so the expected string checks order and old
		// values too; the sizes print as 20.0 and 24.0, so the size property carries
		// floating-point values.
		box.addPropertyChangeListener(e -> events.add(e.getPropertyName() + ":" + e.getOldValue() + ">" + e.getNewValue()));
		box.setText("Hi there");
		box.setSize(24);
		assertEquals("[text:Hello>Hi there, font size:20.0>24.0]", events.toString());
		AttributedCharacterIterator i = box.getAttributedString().getIterator();
		// The new size 24 must reach the font of the laid-out text, not only the change event.
		assertEquals(24f, ((Font) i.getAttribute(TextAttribute.FONT)).getSize2D());
		assertEquals(Color.blue, i.getAttribute(TextAttribute.FOREGROUND));
		// Centred in the default 200 wide box, the text's middle is at x 100 on the first line.
		LayoutHitInfo hit = box.getLayoutHit(new Point2D.Double(100, 10));
		// A point at the text's middle must land strictly inside "Hi there", not at either end.
		assertTrue(hit.index > 0 && hit.index < 7);
		// At x 2 the point lies left of the centred text, so no hit is reported.
		assertNull(box.getLayoutHit(new Point2D.Double(2, 10)));
	}

	@Test
	public void styledTextBoxEditsStylesAndExportsSpans() throws Exception {
		StyledTextBox box = new StyledTextBox();
		box.setText("Hello world");
		// Styles the first five characters, "Hello", red, Serif 12 and bold, with a URL as their
		// link.
		box.setAttributes(0, 5, null, Color.red, "Serif", 12, Boolean.TRUE, null, null, null, null, null, null, "http://example.org/");
		// With these arguments the insert below lands at index 5 without replacing anything.
		box.setSelection(5, -1);
		box.insert("!");
		assertEquals("Hello! world", box.getText());
		// The inserted "!" takes the bold of the run before it; the export below confirms it
		// shares that run's class and link.
		assertEquals(Boolean.TRUE, box.getAttributes().getAttribute(javax.swing.text.StyleConstants.Bold));
		assertEquals(TextAttribute.WEIGHT_BOLD, box.getAttributedString().getIterator().getAttribute(TextAttribute.WEIGHT));
		// Point (80, 8) is expected to fall on the linked "Hello!" run.
		assertEquals("http://example.org/", box.getHyperlink(new Point2D.Double(80, 8)));
		StringWriter out = new StringWriter();
		BufferedWriter w = new BufferedWriter(out);
		StyleSheetManager css = new StyleSheetManager();
		box.exportHTML(w, "", css, (name, writer) -> name);
		w.flush();
		// The styled run and the plain " world" become two spans with generated classes style0 and
		// style1; the link wraps only the text of the first.
		assertEquals("\t<span class=\"style0\"><a href=\"http://example.org/\">Hello!</a></span><span class=\"style1\"> world</span>\n", out.toString());
		// Alignment comes out as center although none was set here.
		assertTrue(css.toString().contains(".style0 {text-align:center;font-family:Serif;font-size:12px;font-weight:bold;"));
		// delete must report true and remove the just-inserted "!".
		assertTrue(box.delete());
		assertEquals("Hello world", box.getText());
		// A copy made with the copy constructor must compare equal to the original.
		assertEquals(box, new StyledTextBox(box));
	}

	@Test
	public void styledTextBoxFollowsANewDocumentAndABackwardSelection() {
		StyledTextBox box = new StyledTextBox(), other = new StyledTextBox();
		box.setText("Hello world");
		assertEquals(11, box.getAttributedString().getIterator().getEndIndex());
		other.setText("Bye");
		// After switching to a document created from the other box, the attributed string has the
		// three characters of "Bye", so the box takes its text from the new document.
		box.setDocument(other.createDocument(false));
		assertEquals(3, box.getAttributedString().getIterator().getEndIndex());
		box.setText("Hello world");
		// A backward selection, from 11 back to 5, covers " world"; the insert replaces it, so the
		// box has to order the two ends itself.
		box.setSelection(11, 5);
		box.insert('!');
		assertEquals("Hello!", box.getText());
	}

	@Test
	public void styledTextBoxResolvesNavigationLinksToPages() throws Exception {
		VisualCanvasGroup group = new VisualCanvasGroup();
		VisualCanvas one = new VisualCanvas("one", 640, 480), two = new VisualCanvas("two", 640, 480);
		group.add(one);
		group.add(two);
		StyledTextBox box = new StyledTextBox();
		// Links the first three characters of the default text, which the expected export shows as
		// "Add", to "next".
		box.setAttributes(0, 3, null, null, null, 0, null, null, null, null, null, null, null, "next");
		// Resolved against canvas one, "next" becomes the following page in the group, exported as
		// two.html after its name.
		box.resolveNavigationLinks(group, one);
		StringWriter out = new StringWriter();
		BufferedWriter w = new BufferedWriter(out);
		box.exportHTML(w, "", new StyleSheetManager(), (name, writer) -> name);
		w.flush();
		assertTrue(out.toString().contains("<a href=\"two.html\">Add</a>"), out.toString());
	}
}

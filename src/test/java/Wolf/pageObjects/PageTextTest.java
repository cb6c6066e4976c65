/*
 * Checks the rules a text object follows for the Edit menu, on a site with a single text object.
 * Copying with only a caret leaves the clipboard as it was, and pasting over a selection keeps the
 * style of the text it replaces. display builds that site and returns the object's JTextPane.
 * select finds a word in the document's plain text and selects it, and text returns the whole
 * document text trimmed.
 */
package Wolf.pageObjects;

import Wolf.TestProjects;
import Wolf.WolfBase;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the Edit menu rests on: what a text object's selection copies and what a paste replaces. */
class PageTextTest
{
	static JTextPane display(String html) throws Exception
	{
		return TestProjects.display(TestProjects.text(TestProjects.site(320, 240, Color.white), 0, "T", html, 0, 0, 200, 100));
	}

	static void select(JTextPane display, String word) throws Exception
	{
		Document doc = display.getDocument();
		// Offsets come from the document's plain text, so markup in the html argument does not
		// shift them.
		int start = doc.getText(0, doc.getLength()).indexOf(word);
		display.select(start, start + word.length());
	}

	static String text(JTextPane display) throws Exception
	{
		// The text is trimmed, since the document text can carry whitespace around the content.
		return display.getDocument().getText(0, display.getDocument().getLength()).trim();
	}

	@Test
	void copyWithoutSelectionLeavesTheClipboard() throws Exception
	{
		JTextPane display = display("one two");
		// The PageText is three parents up from its display pane.
		PageText text = (PageText)display.getParent().getParent().getParent();
		WolfBase.getClipboard().setContents(new StringSelection("kept"), null);
		// Start equals end, so there is a caret but nothing is selected.
		display.select(2, 2);
		assertFalse(text.canCopySelection());
		text.copy();
		assertEquals("kept", WolfBase.getClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor));
		select(display, "two");
		assertTrue(text.canCopySelection());
	}

	@Test
	void pasteReplacesTheSelectionInItsStyle() throws Exception
	{
		JTextPane display = display("<html><body><b>bold</b> plain</body></html>");
		PageText text = (PageText)display.getParent().getParent().getParent();
		WolfBase.getClipboard().setContents(new StringSelection("new"), null);
		select(display, "bold");
		// "new" replaces "bold", giving "new plain".
		text.paste();
		assertEquals("new plain", text(display));
		int at = display.getDocument().getText(0, display.getDocument().getLength()).indexOf("new");
		StyledDocument doc = display.getStyledDocument();
		// at + 2 is the 'w', the last pasted character, which must still be bold.
		assertTrue(doc.getFont(doc.getCharacterElement(at + 2).getAttributes()).isBold());
	}
}

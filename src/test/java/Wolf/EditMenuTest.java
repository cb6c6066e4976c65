package Wolf;

import Wolf.pageObjects.PageObject;
import Wolf.pageObjects.PageText;
import Wolf.site.Site;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import localization.Local;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(TestProjects.class)
class EditMenuTest
{
	/** Click the player's menu item with the text of key, on the event thread. */
	static void click(String key) throws Exception
	{
		JMenuBar bar = TestProjects.player().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			for (int i = 0; menu != null && i < menu.getItemCount(); i++)
			{
				JMenuItem item = menu.getItem(i);
				if (item != null && item.getText().equals(Local.get(key)))
				{
					// an open menu takes the focus to the root pane for a while, as a click on it does
					javax.swing.SwingUtilities.invokeAndWait(() -> menu.doClick(0));
					TestProjects.waitUntil(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JRootPane, 2000);
					assertTrue(item.isEnabled(), key + " is disabled");
					javax.swing.SwingUtilities.invokeAndWait(() -> item.dispatchEvent(
						new MouseEvent(item, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
					TestProjects.settle();
					return;
				}
			}
		}
		fail("no menu item " + key);
	}

	/** Open a one-page project with a text object holding text. */
	static JTextPane openText(String text, Color background) throws Exception
	{
		Site s = TestProjects.site(320, 240, Color.white);
		TestProjects.display(TestProjects.text(s, 0, "T", text, 10, 10, 200, 100)).setBackground(background);
		Site site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "t.prj")));
		PageText shown = (PageText)site.getVisiblePage().getItems(PageObject.kindText)[0].getObject();
		return TestProjects.display(shown);
	}

	/** Give the display the focus, as a click on it would. */
	static JTextPane focus(JTextPane display) throws Exception
	{
		// the player takes the focus to its panel once its layout timers run: wait till it stays here
		for (int i = 0, kept = 0; kept < 5; i++, kept = display.isFocusOwner() ? kept + 1 : 0)
		{
			assertTrue(i < 100, "the text display keeps no focus");
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				java.awt.Window frame = javax.swing.SwingUtilities.getWindowAncestor(display);
				// Xvfb has no window manager to give the frame back its focus once a dialog closed
				if (!frame.isFocused())
				{
					frame.setVisible(false);
					frame.setVisible(true);
				}
				if (!display.isFocusOwner())
					display.requestFocus();
			});
			Thread.sleep(50);
		}
		return display;
	}

	static void select(JTextPane display, String word) throws Exception
	{
		Document doc = display.getDocument();
		int start = doc.getText(0, doc.getLength()).indexOf(word);
		javax.swing.SwingUtilities.invokeAndWait(() -> display.select(start, start + word.length()));
	}

	static String text(JTextPane display) throws Exception
	{
		return display.getDocument().getText(0, display.getDocument().getLength()).trim();
	}

	static Object clipboard() throws Exception
	{
		return WolfBase.getClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
	}

	@Test
	void cutCopyPasteDeleteOnTheFocusedText() throws Exception
	{
		JTextPane display = focus(openText("one two three", Color.white));
		select(display, "two");
		click("menuEditCopy");
		assertEquals("two", clipboard());
		assertEquals("one two three", text(display));

		select(display, "one");
		click("menuEditCut");
		assertEquals("one", clipboard());
		assertEquals("two three", text(display));

		select(display, "three");
		click("menuEditPaste");
		assertEquals("two one", text(display));

		select(display, "two");
		click("menuEditDelete");
		assertEquals("one", text(display));
		assertEquals("one", clipboard());
	}
}

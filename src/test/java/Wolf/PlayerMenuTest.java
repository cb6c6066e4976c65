package Wolf;

import Wolf.actions.TransitionAction;
import Wolf.alerts.About;
import Wolf.alerts.MemoryMonitor;
import Wolf.pageObjects.PageObject;
import Wolf.site.Site;
import Wolf.transitions.BoxTransition;
import Wolf.widgits.DialogTracker;

import WolfEditor.JumpToPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import localization.Local;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** The Go, Project and Help menu jobs, run by clicking the player's menu items. */
@ExtendWith(TestProjects.class)
class PlayerMenuTest
{
	@Test
	void goMenuMovesAndKeepsHistory() throws Exception
	{
		Site site = threePages("go.prj");
		Object[][] steps = {	// menu item, page shown after it, back possible, forward possible
			{"menuGoNext", 1, true, false}, {"menuGoLast", 2, true, false}, {"menuGoPrevious", 1, true, false},
			{"menuGoFirst", 0, true, false}, {"menuGoJump", 2, true, false}, {"menuGoBack", 0, true, true},
			{"menuGoBack", 1, true, true}, {"menuGoForward", 0, true, true}, {"menuGoForward", 2, true, false}};
		for (Object[] step : steps)
		{
			if (step[0].equals("menuGoJump"))
				jump("3", true);
			else
				click((String)step[0]);
			assertPage(site, (Integer)step[1]);
			assertEquals(step[2], site.canMoveBack(), "back after " + step[0]);
			assertEquals(step[3], site.canMoveForward(), "forward after " + step[0]);
		}
	}

	@Test
	void historyEndsWrapAndJumpLimits() throws Exception
	{
		Site site = threePages("ends.prj");
		click("menuGoBack");			// nothing further back
		click("menuGoForward");			// nothing further on
		assertPage(site, 0);
		click("menuGoPrevious");		// previous from the first page wraps to the last
		assertPage(site, 2);
		click("menuGoNext");			// next from the last page wraps to the first
		assertPage(site, 0);
		click("menuGoBack");
		click("menuGoBack");
		click("menuGoNext");			// a new visit drops the forward entries
		assertPage(site, 1);
		assertFalse(site.canMoveForward());
		click("menuGoBack");
		click("menuGoForward");
		click("menuGoForward");
		assertPage(site, 1);
		jump("9", true);				// past the end: the last page
		assertPage(site, 2);
		jump("1", false);				// cancelled: no change
		assertPage(site, 2);
	}

	@Test
	void presentationModeAndEscape() throws Exception
	{
		Site s = TestProjects.site(200, 150, Color.red, Color.green);
		TestProjects.goTo(s, TestProjects.button(s, 0, "Next", 10, 10, 80, 30), TransitionAction.NEXT, null,
			new BoxTransition().getTransition(null, null));
		Site site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "show.prj")));
		Thread.sleep(300);		// as threePages
		Wolf_2 player = TestProjects.player();
		JFrame frame = player.frame;
		Color colour = new Color(0x123456);
		site.setPresentationColor(colour);
		click("menuProjectEnterPresentation");
		waitFor(() -> frame.isUndecorated() && frame.isShowing());
		assertTrue(site.isPresentationMode());
		assertFalse(site.isMenuBarShowing());
		assertNull(frame.getJMenuBar());
		assertEquals(frame.getGraphicsConfiguration().getBounds(), frame.getBounds());
		assertEquals(colour, frame.getContentPane().getBackground());
		assertEquals(colour, player.presentationPanel.getBackground());
		assertPage(site, 0);
		Component next = (Component)site.getVisiblePage().getItems(PageObject.kindButton)[0].getObject();
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			SwingUtilities.invokeAndWait(() -> next.dispatchEvent(new MouseEvent(next, id, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
		waitFor(site::actionsDone);
		assertPage(site, 1);

		escape(frame.getRootPane());
		waitFor(() -> !frame.isUndecorated() && frame.isShowing());
		// the window shows the page gone to, not the one shown when presentation began
		Point on = site.getVisiblePage().getBackgroundComponent().getLocationOnScreen();
		Robot screen = new Robot();
		Thread.sleep(500);		// the applet's own window shows its buffer once exposed
		waitFor(() -> Color.green.equals(screen.getPixelColor(on.x + 150, on.y + 100)));
		assertFalse(site.isPresentationMode());
		assertTrue(site.isMenuBarShowing());
		assertSame(frame, SwingUtilities.getWindowAncestor(player.presentationPanel));
		assertTrue(player.getJMenuBar().isVisible());
		assertEquals(Local.get("menuProjectEnterPresentation"), item("menuProjectEnterPresentation").getText());
	}

	@Test
	void showAndHideMenu() throws Exception
	{
		Site site = threePages("menu.prj");
		JMenuBar bar = TestProjects.player().getMenuObject().getJMenuBar();
		click("menuProjectViewHideMenu");
		waitFor(() -> !bar.isVisible());
		assertFalse(site.isMenuBarShowing());
		escape(TestProjects.player().getRootPane());	// Escape shows a hidden menu bar
		waitFor(() -> bar.isVisible());
		assertTrue(site.isMenuBarShowing());
		click("menuProjectViewHideMenu");
		waitFor(() -> !bar.isVisible());
		click("menuProjectViewShowMenu");
		waitFor(() -> bar.isVisible());
		assertTrue(site.isMenuBarShowing());
		assertFalse(site.isPresentationMode());
	}

	@Test
	void aboutBoxScrollsCredits() throws Exception
	{
		threePages("about.prj");
		JMenuItem about = item("menuHelpAbout");
		SwingUtilities.invokeLater(() -> about.doClick(0));		// modal: returns once closed
		About box = (About)waitForWindow(About.class);
		assertTrue(DialogTracker.modalDialogsOpen());
		assertEquals(Local.get("dlgAboutTitle"), box.getTitle());
		JButton background = (JButton)box.getContentPane().getComponent(0);
		assertEquals(300, background.getIcon().getIconWidth());
		JScrollPane credits = find(box, JScrollPane.class, null);
		waitFor(() -> credits.getViewport().getViewPosition().y > 0);	// after a 2 s pause
		SwingUtilities.invokeAndWait(() -> find(box, JButton.class, Local.get("dlgAllOKButton")).doClick(0));
		TestProjects.settle();
		assertFalse(box.isShowing());
		assertFalse(DialogTracker.modalDialogsOpen());
	}

	@Test
	void memoryMonitorOpensOnceAndComesToFront() throws Exception
	{
		MenuItem awt = awtHelpItem("menuHelpMemoryMonitor");
		SwingUtilities.invokeAndWait(() -> awt.dispatchEvent(new ActionEvent(awt, ActionEvent.ACTION_PERFORMED, "")));
		MemoryMonitor monitor = (MemoryMonitor)waitForWindow(MemoryMonitor.class);
		click("menuHelpMemoryMonitor");		// the Swing item: the open monitor comes to the front
		assertEquals(1, count(MemoryMonitor.class));
		assertTrue(monitor.isShowing());
		SwingUtilities.invokeAndWait(() -> monitor.dispatchEvent(new WindowEvent(monitor, WindowEvent.WINDOW_CLOSING)));
		assertEquals(0, count(MemoryMonitor.class));
		click("menuHelpMemoryMonitor");		// closed: a new one opens
		MemoryMonitor second = (MemoryMonitor)waitForWindow(MemoryMonitor.class);
		assertNotSame(monitor, second);
		SwingUtilities.invokeAndWait(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
	}

	/** A red, green and blue page project written, opened in the player and shown on page 1. */
	private static Site threePages(String name) throws Exception
	{
		Site s = TestProjects.site(200, 150, Color.red, Color.green, Color.blue);
		Site site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), name)));
		Thread.sleep(300);		// the display change of setSite waits on a 100 ms timer
		TestProjects.settle();
		assertPage(site, 0);
		return site;
	}

	/** The visible page is index i, and its background is the one shown in the site's pane. */
	private static void assertPage(Site site, int i)
	{
		assertEquals(i, site.getVisiblePageIndex());
		for (int p = 0; p < site.getPageCount(); p++)
		{
			Component c = site.getPage(p).getBackgroundComponent();
			assertEquals(p == i, c.getParent() == site.getSitePane() && c.isVisible(), "page " + p + " shown");
		}
	}

	private static JMenuItem item(String key)
	{
		JMenuBar bar = TestProjects.player().getMenuObject().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
			for (Component c : bar.getMenu(m).getMenuComponents())
				if (c instanceof JMenuItem && Local.get(key).equals(((JMenuItem)c).getText()))
					return (JMenuItem)c;
		return fail("no menu item " + Local.get(key));
	}

	/** An item of the AWT Help menu, the menus of Mac OS X (OS code 3). */
	private static MenuItem awtHelpItem(String key)
	{
		String os = System.getProperty("os.name");
		MenuBar bar;
		System.setProperty("os.name", "Mac OS X");
		try
		{
			bar = new WolfMenuBar(TestProjects.player()).getMenuBar();
		}
		finally
		{
			System.setProperty("os.name", os);
		}
		Menu help = bar.getMenu(bar.getMenuCount() - 1);
		assertEquals(Local.get("menuHelp"), help.getLabel());
		for (int i = 0; i < help.getItemCount(); i++)
			if (Local.get(key).equals(help.getItem(i).getLabel()))
				return help.getItem(i);
		return fail("no AWT menu item " + Local.get(key));
	}

	/** Click a menu item on the event thread and wait for the work it queues. */
	private static void click(String key) throws Exception
	{
		JMenuItem item = item(key);
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
		TestProjects.settle();
	}

	/** Go ▸ Jump to page: type the number and press OK or Cancel in the modal dialog. */
	private static void jump(String number, boolean ok) throws Exception
	{
		JMenuItem item = item("menuGoJump");
		SwingUtilities.invokeLater(() -> item.doClick(0));
		JumpToPage dialog = (JumpToPage)waitForWindow(JumpToPage.class);
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JTextField.class, null).setText(number);
			find(dialog, JButton.class, Local.get(ok ? "dlgAllOKButton" : "dlgAllCancelButton")).doClick(0);
		});
		TestProjects.settle();
		assertFalse(dialog.isShowing());
	}

	/** Press Escape where the root pane binds it. */
	private static void escape(JRootPane root) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			assertNotNull(name, "Escape is bound");
			root.getActionMap().get(name).actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, "Escape"));
		});
		TestProjects.settle();
	}

	private static <T extends Component> T find(Container in, Class<T> type, String text)
	{
		for (Component c : in.getComponents())
		{
			if (type.isInstance(c) && (text == null || text.equals(((JButton)c).getText())))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container)c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static int count(Class<?> type)
	{
		int n = 0;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				n++;
		return n;
	}

	private static Window waitForWindow(Class<?> type) throws Exception
	{
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Poll for up to 5 s, letting the event queue and its timers run. */
	private static void waitFor(BooleanSupplier done) throws Exception
	{
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			TestProjects.settle();
		}
		assertTrue(done.getAsBoolean());
	}
}

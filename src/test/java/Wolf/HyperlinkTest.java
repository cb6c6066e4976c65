package Wolf;

import Wolf.site.Site;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** A link in a text object opens its page: through the AppletContext as an applet, a browser on the PATH as an application; a site goes to another project. */
@ExtendWith(TestProjects.class)
class HyperlinkTest
{
	static final String PAGE = "http://127.0.0.1:9/page.html";

	@Test
	void aLinkClickedInAnAppletShowsItsPage() throws Exception
	{
		JTextPane display = EditMenuTest.openText("see <a href=\"" + PAGE + "\">this link</a>", Color.white);
		Wolf_2 player = TestProjects.player();
		AppletStub host = (AppletStub)player.getAppletContext();
		Vector shown = new Vector();
		// the host's context, except that showDocument is recorded
		AppletContext context = (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {AppletContext.class}, (InvocationHandler)(p, m, a) -> {
				if (!m.getName().equals("showDocument"))
					return m.invoke(host.getAppletContext(), a);
				shown.add(a[0] + " " + a[1]);
				return null;
			});
		AppletStub stub = (AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {AppletStub.class}, (InvocationHandler)(p, m, a) ->
				m.getName().equals("getAppletContext") ? context : m.invoke(host, a));
		player.setStub(stub);
		Wolf_2.setAppletFlag(true);
		try
		{
			click(display);
		}
		finally
		{
			Wolf_2.setAppletFlag(false);
			player.setStub(host);
		}
		assertEquals(PAGE + " _blank", shown.get(0));
	}

	@Test
	void aLinkClickedInAnApplicationStartsTheBrowserWithItsURL() throws Exception
	{
		File bin = TestProjects.folder();
		File browser = new File(bin, "firefox");
		File got = new File(bin, "url.txt");
		Files.writeString(browser.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" >> '" + got + "'\n");
		browser.setExecutable(true);
		Process child = TestProjects.java(Map.of("PATH", bin + File.pathSeparator + System.getenv("PATH")),
			TestProjects.newHome(), bin, HyperlinkTest.class.getName(), got.getPath());
		assertTrue(child.waitFor(60, TimeUnit.SECONDS), "the player did not end");
		String out = new String(child.getInputStream().readAllBytes());
		assertEquals(0, child.exitValue(), "no browser started: " + out);
		assertEquals(PAGE + "\n", Files.readString(got.toPath()), out);
	}

	/** The child of the test above: a player showing the link, which is clicked; it ends once the browser wrote args[0]. */
	public static void main(String[] args) throws Exception
	{
		// the browser of the test is chosen even where another listed browser is installed
		System.setProperty("edu.stanford.ejalbert.preferred.browser", "Firefox");
		click(EditMenuTest.openText("see <a href=\"" + PAGE + "\">this link</a>", Color.white));
		System.exit(TestProjects.waitUntil(() -> new File(args[0]).length() > 0, 30000) ? 0 : 3);
	}

	/** Click the word "link" in the display. */
	static void click(JTextPane display) throws Exception
	{
		int at = display.getDocument().getText(0, display.getDocument().getLength()).indexOf("link");
		Rectangle r = display.modelToView2D(at).getBounds();
		SwingUtilities.invokeAndWait(() -> display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_CLICKED,
			System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
	}

	/** Going to another project from the one shown gives the new site its file, and leaves the old one its own. */
	@Test
	void goingToAnotherProjectKeepsEachSiteItsFile() throws Exception
	{
		File dir = TestProjects.folder();
		File a = TestProjects.writePrj(TestProjects.site(320, 240, Color.red), new File(dir, "a.prj"));
		File b = TestProjects.writePrj(TestProjects.site(320, 240, Color.blue), new File(dir, "b.prj"));
		Site left = TestProjects.open(a);
		left.gotoProject(b, false, false);
		TestProjects.settle();
		assertEquals(b, TestProjects.player().getSite().getFile());
		assertEquals(a, left.getFile());
	}
}

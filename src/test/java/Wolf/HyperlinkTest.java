package Wolf;

import Wolf.utils.MyException;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** A link in a text object opens its page: through the AppletContext as an applet, BrowserLauncher as an application. */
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
			int at = display.getDocument().getText(0, display.getDocument().getLength()).indexOf("link");
			Rectangle r = display.modelToView2D(at).getBounds();
			SwingUtilities.invokeAndWait(() -> display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		}
		finally
		{
			Wolf_2.setAppletFlag(false);
			player.setStub(host);
		}
		assertEquals(PAGE + " _blank", shown.get(0));
	}

	@Test
	void anApplicationHandsThePageToBrowserLauncher() throws Exception
	{
		// BrowserLauncher2 1.3 as served lacks its Linux browser list, so it refuses at once here
		assertLaunched(assertThrows(MyException.class, () -> TestProjects.player().getSite().openWebPage(new URL(PAGE))));
		// a link without a protocol goes to the browser as it is
		assertLaunched(assertThrows(MyException.class, () -> TestProjects.player().getSite().openWebPage("www.example.com")));
	}

	static void assertLaunched(MyException e) throws Exception
	{
		assertEquals(MyException.cantLaunch, e.getError());
		Field f = MyException.class.getDeclaredField("throwable");
		f.setAccessible(true);
		assertTrue(f.get(e).getClass().getName().startsWith("edu.stanford.ejalbert."), f.get(e).toString());
	}
}

/*
 * Checks that Wolf_2, hosted as an applet in a separate JVM, fetches its project from an HTTP code
 * base and keeps a copy in its cache. The test serves the project folder from a local HttpServer
 * and starts main in a child process with a fresh home. main puts the applet in a JFrame with a
 * stub whose code base and PROJECT parameter come from its arguments, then prints one status line.
 * The test checks that line, that the server was asked for the project, and that the only file in
 * mbappletcache holds the served bytes.
 */
package Wolf;

import Wolf.site.Site;

import com.sun.net.httpserver.HttpServer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** Wolf_2 hosted as an applet, its project on an http code base: it loads and shows it through the cache. */
@ExtendWith(TestProjects.class)
class AppletModeTest
{
	@Test
	void anAppletShowsItsProjectFromTheCodeBase() throws Exception
	{
		File dir = TestProjects.folder();
		TestProjects.writePrj(TestProjects.site(200, 100, Color.orange, Color.blue), new File(dir, "web.prj"));
		Vector asked = new Vector();
		// Port 0 lets the system pick a free port; the child's URL reads it back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/site/", x -> {
			asked.add(x.getRequestURI().getPath());
			// substring(6) drops "/site/", so "/site/web.prj" maps to dir/web.prj.
			File f = new File(dir, x.getRequestURI().getPath().substring(6));
			// A length of -1 sends the 404 with no body.
			x.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1);
			try (OutputStream out = x.getResponseBody()) { if (f.isFile()) Files.copy(f.toPath(), out); }
		});
		server.start();
		try
		{
			File home = TestProjects.newHome();
			Process child = TestProjects.java(home, dir, AppletModeTest.class.getName(),
				"http://127.0.0.1:" + server.getAddress().getPort() + "/site/", "web.prj");
			assertTrue(child.waitFor(60, TimeUnit.SECONDS), "the applet did not load");
			String out = new String(child.getInputStream().readAllBytes());
			assertTrue(out.contains("applet pages=2 page=0 colour=" + Color.orange.getRGB() + " shown=true"), out);
			assertTrue(asked.contains("/site/web.prj"), asked.toString());
			File[] cached = new File(home, "mbappletcache").listFiles();
			assertEquals(1, cached.length, out);
			assertArrayEquals(Files.readAllBytes(new File(dir, "web.prj").toPath()), Files.readAllBytes(cached[0].toPath()));
		}
		finally
		{
			// Stopping in finally releases the port and server thread even when an assertion
			// fails.
			server.stop(0);
		}
	}

	/** The child: a page holding the applet, as a browser would, with PROJECT and the code base args[0]. */
	public static void main(String[] args) throws Exception
	{
		Wolf_2 applet = new Wolf_2();
		URL codeBase = new URL(args[0]);
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			// Only PROJECT is answered; any other parameter gets null.
			public String getParameter(String name) { return name.equals("PROJECT") ? args[1] : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		JFrame page = new JFrame();
		page.add(applet);
		page.setSize(400, 300);
		page.setVisible(true);
		applet.init();
		applet.start();
		// (not TestProjects, whose loading would move user.home)
		for (int i = 0; i < 3; i++, Thread.sleep(200))
			SwingUtilities.invokeAndWait(() -> {});
		Site site = applet.getSite();
		System.out.println("applet pages=" + site.getPageCount() + " page=" + site.getVisiblePageIndex() + " colour="
			+ site.getVisiblePage().getBackgroundComponent().getBackground().getRGB() + " shown=" + site.getSitePane().isShowing());
		// The visible JFrame would keep the child alive, so it exits explicitly for the parent's
		// waitFor.
		System.exit(0);
	}
}

/*
 * Drives the Mac application-menu handlers by passing events to DesktopInterface1_4_1.deliver. The
 * first test uses the shared player: About must open a dialog, Open File must load the named
 * project, and Preferences is delivered without an assertion. The quit test runs main in a child
 * JVM with its own home, expects exit code 0 and reads the session log written there.
 */
package Wolf;

import Wolf.alerts.About;

import com.apple.eawt.Application;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** The Mac application-menu handlers, with events delivered on the com.apple.eawt stand-in. */
@ExtendWith(TestProjects.class)
class DesktopInterfaceTest
{
	@Test
	void aboutOpenFileAndPreferences() throws Exception
	{
		Wolf_2 player = TestProjects.player();
		DesktopInterface1_4_1 desktop = new DesktopInterface1_4_1();
		assertTrue(desktop.deliver(Application.ABOUT, null).isHandled());
		About about = TestProjects.find(About.class, 5000);
		assertNotNull(about);
		javax.swing.SwingUtilities.invokeAndWait(() -> about.dispose());

		File file = TestProjects.writePrj(TestProjects.site(200, 100, Color.green, Color.red), new File(TestProjects.folder(), "mac.prj"));
		desktop.deliver(Application.OPEN_FILE, file.getPath());
		// Opening is asynchronous, so this polls for up to 10 s until the site holds the delivered
		// file.
		assertTrue(TestProjects.waitUntil(() -> file.equals(player.getSite().getFile()), 10000));
		assertEquals(2, player.getSite().getPageCount());

		desktop.deliver(Application.PREFERENCES, null);
	}

	@Test
	void quitEndsThePlayerNormally() throws Exception
	{
		File home = TestProjects.newHome();
		Process child = TestProjects.java(home, TestProjects.folder(), DesktopInterfaceTest.class.getName());
		assertTrue(child.waitFor(60, TimeUnit.SECONDS), "the player did not quit");
		String out = new String(child.getInputStream().readAllBytes());
		assertEquals(0, child.exitValue(), out);
		// The log name carries user.name and sits in the child's home.
		String log = new String(Files.readAllBytes(new File(home, "mbsession_" + System.getProperty("user.name") + ".log").toPath()));
		assertTrue(log.contains("Exiting normally"), log);
	}

	/** The child of quitEndsThePlayerNormally: the player started as Main starts it, then Quit delivered. */
	public static void main(String[] args) throws Exception
	{
		Main.main(new String[0]);
		// Quit is held back until the player has finished initializing.
		while (!WolfBase.getApplet().isInitialized())
			Thread.sleep(50);
		new DesktopInterface1_4_1().deliver(Application.QUIT, null);
		// If Quit does not end the JVM within 30 s, exit code 3 fails the parent's exitValue
		// check.
		Thread.sleep(30000);
		System.exit(3);
	}
}

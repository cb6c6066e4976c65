/*
 * Starts the player in child JVMs and reads the one-line reports that StartProbe prints, plus one
 * check run in this JVM. lines feeds a queue from a reader thread, next waits for one report, and
 * exit waits for a child to end. Each test starts a child, compares its reports, then checks exit
 * codes, and its finally block kills any child still running. The last test counts single-launch
 * listener threads by their stack frames.
 */
package Wolf;

import Wolf.actions.TransitionAction;
import Wolf.site.Site;
import Wolf.utils.SingleLaunchApplication;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localization.Local;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.*;

/** Wolf.Main in child JVMs: start, single launch and File > Exit; a second start in this JVM. */
@ExtendWith(TestProjects.class)
class StartTest
{
	/**
	 * These are the menu titles in bar order, each followed by a comma, as the probe joins them.
	 */
	private static final String MENUS = Local.get("menuFile") + "," + Local.get("menuEdit") + "," + Local.get("menuGo") + ","
		+ Local.get("menuProject") + "," + Local.get("menuHelp") + ",";

	/** the lines the probe prints */
	private static BlockingQueue<String> lines(Process p)
	{
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		// Reading on its own thread lets next time out through poll. Only lines starting with
		// "probe " are queued, so the merged stderr and other output are dropped.
		Thread t = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
			{
				for (String l; (l = r.readLine()) != null; )
					if (l.startsWith("probe "))
						lines.add(l);
			}
			catch (Exception e)
			{
			}
		});
		// A daemon thread does not keep this JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return lines;
	}

	private static String next(BlockingQueue<String> lines) throws InterruptedException
	{
		// poll gives null after 40 seconds with nothing printed, and that becomes a test failure.
		String l = lines.poll(40, TimeUnit.SECONDS);
		assertNotNull(l, "the probe printed nothing");
		return l;
	}

	private static int exit(Process p) throws InterruptedException
	{
		// Waits up to 40 seconds, and a child still running then is killed.
		if (!p.waitFor(40, TimeUnit.SECONDS))
			p.destroyForcibly();
		return p.exitValue();
	}

	@Test
	void startsWithArgumentTakesSecondStartsFileAndExits() throws Exception
	{
		Site s = TestProjects.site(320, 240, Color.red, Color.blue);
		TestProjects.goTo(s, TestProjects.button(s, 0, "Next", 10, 10, 80, 30), TransitionAction.NEXT, null, null);
		File p = TestProjects.writePrj(s, new File(TestProjects.folder(), "p.prj"));
		File q = TestProjects.writePrj(TestProjects.site(200, 100, Color.green), new File(TestProjects.folder(), "q.prj"));
		File home = TestProjects.newHome();
		// The first child opens p and then waits for a project named q.prj to be handed over.
		Process first = TestProjects.java(home, TestProjects.folder(), StartProbe.class.getName(), p.getPath(), "q.prj");
		BlockingQueue<String> out = lines(first);
		try
		{
			// The first report shows page 0, a pane the size of the project and a Loading window
			// showing.
			assertEquals("probe file=" + p + " page=0 size=320x240 pane=320x240 shown=true loading=true menus=" + MENUS, next(out));
			// a relative name, from another folder: the first player must get the absolute path
			Process second = TestProjects.java(home, q.getParentFile(), Main.class.getName(), "q.prj");
			// The second start hands its file to the first player and ends with exit code 255.
			assertEquals(255, exit(second));
			// After the handover, the first player reports q by its absolute path.
			assertTrue(next(out).startsWith("probe file=" + q + " page=0 size=200x100 pane=200x100 shown=true"));
			assertEquals(0, exit(first));
		}
		finally
		{
			first.destroyForcibly();
		}
		// The preferences in the child's home keep p's path, and no cache folder is left there.
		String prefs = new String(Files.readAllBytes(new File(home, ".mbplayer_preferences").toPath()), "UTF-8");
		assertTrue(prefs.contains(p.getPath()), prefs);
		assertFalse(new File(home, "mbplayercache").exists());
	}

	/** Start in the project's folder: with no argument (default.prt) or with the bare file name. */
	@ParameterizedTest
	@CsvSource({"-,default.prt", "sample.prj,sample.prj"})
	void startsProjectOfWorkingFolder(String arg, String name) throws Exception
	{
		File dir = TestProjects.folder();
		Site s = TestProjects.site(300, 200, Color.yellow);
		File project = name.endsWith(".prt") ? TestProjects.writePrt(s, new File(dir, name)) : TestProjects.writePrj(s, new File(dir, name));
		Process player = TestProjects.java(TestProjects.newHome(), dir, StartProbe.class.getName(), arg);
		try
		{
			// With "-" the probe reports the full path of default.prt, and with a bare name it
			// reports the name as given.
			assertTrue(next(lines(player)).startsWith("probe file=" + (arg.equals("-") ? project : arg)
				+ " page=0 size=300x200 pane=300x200 shown=true"));
			assertEquals(0, exit(player));
		}
		finally
		{
			player.destroyForcibly();
		}
	}

	/** Listener threads of single-launch servers in this JVM. */
	private static long listeners()
	{
		// Counts the threads whose stack holds a SingleLaunchApplication.run frame.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(f ->
			f.getClassName().equals(SingleLaunchApplication.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	/** A second start, as Main makes it, that the running player answers: its listener ends. */
	@Test
	void answeredSecondStartEndsItsListener() throws Exception
	{
		TestProjects.player();
		long before = listeners();
		SingleLaunchApplication second = new SingleLaunchApplication();
		second.startServer();
		// The player started in this JVM answers, so the second server does not run, and within 5
		// s the count returns to what it was before.
		assertFalse(second.serverRunning());
		assertTrue(TestProjects.waitUntil(() -> listeners() == before, 5000));
	}
}

/*
 * Tests sound actions in a running player. open builds a project with one button per flag value,
 * each playing a 700 ms silent WAV, plus a Next button. It saves the project as a .prt, opens it
 * and clicks each sound button. The tests then check actionsPlaying after a wait, a page change, a
 * change of project and garbage collection.
 */
package Wolf.actions;

import Wolf.TestProjects;
import Wolf.pageObjects.EventListener;
import Wolf.pageObjects.PageComponentBase;
import Wolf.pageObjects.PageObject;
import Wolf.site.Site;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(TestProjects.class)
public class SoundActionTest
{
	/** A WAV file of silence lasting millis. */
	public static URL wav(File dir, int millis) throws Exception
	{
		// 8000 samples per second of one signed byte each gives 8 bytes per millisecond, so 700 ms
		// is 5600 bytes.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		byte[] data = new byte[8 * millis];
		File f = new File(dir, "s" + millis + ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length),
			AudioFileFormat.Type.WAVE, f);
		return f.toURI().toURL();
	}

	static Component button(Site site, String name)
	{
		for (PageObject o : site.getVisiblePage().getItems(PageObject.kindButton))
			if (name.equals(o.getObject().getName()))
				return (Component)o.getObject();
		throw new AssertionError(name);
	}

	static void click(Component c) throws Exception
	{
		// One left-button click at (3,3) is dispatched on the event thread, and settle then lets
		// the tasks it queued run.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
			System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
		TestProjects.settle();
	}

	/** Page 0: a button per sound flag value given, named by it, and "Next"; page 1 is blank. */
	static SoundAction[] open(int... flags) throws Exception
	{
		File dir = TestProjects.folder();
		// At 700 ms the sound is shorter than the 1000 ms wait, so a non-looping play has ended by
		// then.
		URL sound = wav(dir, 700);
		Site s = TestProjects.site(320, 240, Color.red, Color.blue);
		for (int i = 0; i < flags.length; i++)
			TestProjects.sound(s, TestProjects.button(s, 0, "" + flags[i], 10 + 50 * i, 10, 40, 40), sound, flags[i]);
		TestProjects.goTo(s, TestProjects.button(s, 0, "Next", 10, 100, 40, 40), TransitionAction.NEXT, null, null);
		Site site = TestProjects.open(TestProjects.writePrt(s, new File(dir, "sound.prt")));
		SoundAction[] actions = new SoundAction[flags.length];
		for (int i = 0; i < flags.length; i++)
		{
			Component b = button(site, "" + flags[i]);
			EventListener listener = TestProjects.actions((PageComponentBase)b);
			// The sound action is the only one added to the button, so it is entry 0 of the
			// listener's action vector.
			actions[i] = (SoundAction)((Vector)TestProjects.field(EventListener.class, "actions", listener)).get(0);
			click(b);
			// Right after its click, each sound is expected to report actionsPlaying 8.
			assertEquals(8, actions[i].actionsPlaying(), "playing " + flags[i]);
		}
		return actions;
	}

	static void assertPlaying(SoundAction[] actions, int... playing)
	{
		// playing gives the expected count for each action, in the order the flags were given.
		for (int i = 0; i < actions.length; i++)
			assertEquals(playing[i], actions[i].actionsPlaying(), "sound " + i);
	}

	/** Once ends by itself, loops go on; a page change stops only the 0x02 one; a site stop stops all. */
	@Test
	void playsLoopsAndStopsByItsFlags() throws Exception
	{
		// The three sounds play once, loop and stop on a page change, and loop.
		SoundAction[] a = open(0, 0x01 | 0x02, 0x01);
		Site site = TestProjects.player().getSite();
		Thread.sleep(1000);
		assertPlaying(a, 0, 8, 8);
		click(button(site, "Next"));
		assertEquals(1, site.getVisiblePageIndex());
		assertPlaying(a, 0, 0, 8);
		// Opening another project stops the loop that outlived the page change.
		TestProjects.open(TestProjects.writePrj(TestProjects.site(320, 240, Color.white),
			new File(TestProjects.folder(), "blank.prj")));
		assertPlaying(a, 0, 0, 0);
	}

	/** On Windows a sound that stops with the page keeps on while one that does not still plays. */
	@Test
	void onWindowsPageChangeWaitsForSoundsThatGoOn() throws Exception
	{
		SoundAction[] a = open(0x01 | 0x02, 0x01);
		Site site = TestProjects.player().getSite();
		String os = System.getProperty("os.name");
		// os.name is set only for the click and restored in finally, so later tests see the real
		// value.
		System.setProperty("os.name", "Windows 10");
		try
		{
			click(button(site, "Next"));
		}
		finally
		{
			System.setProperty("os.name", os);
		}
		// On Windows both sounds still play after the page change, and stopSiteActions then stops
		// both.
		assertPlaying(a, 8, 8);
		site.stopSiteActions();
		assertPlaying(a, 0, 0);
	}

	/** The sound actions of a project left for another are freed. */
	@Test
	void actionsOfAProjectLeftAreFreed() throws Exception
	{
		// The WeakReference does not keep the action alive. The loop gives the collector up to 50
		// rounds of 100 ms, about 5 s.
		WeakReference<SoundAction> left = new WeakReference<SoundAction>(open(0x02)[0]);
		TestProjects.open(TestProjects.writePrj(TestProjects.site(320, 240, Color.white),
			new File(TestProjects.folder(), "blank.prj")));
		for (int i = 0; i < 50 && left.get() != null; i++)
		{
			System.gc();
			Thread.sleep(100);
		}
		assertNull(left.get());
	}

	/** A click in the next project runs no site action of the project left. */
	@Test
	void siteActionsOfAProjectLeftDoNotRun() throws Exception
	{
		File dir = TestProjects.folder();
		Site s = TestProjects.site(320, 240, Color.red);
		URL sound = wav(dir, 700);
		// An anonymous subclass sets the action's fields in an instance initializer, making it a
		// site action rather than a button action.
		s.getSiteActions().addAction(new SoundAction() {{ site = s; soundURL = sound; setEnabled(true); }});
		Site left = TestProjects.open(TestProjects.writePrj(s, new File(dir, "a.prj")));
		SoundAction action = (SoundAction)((Vector)TestProjects.field(EventListener.class, "actions", left.getSiteActions())).get(0);
		// Clicking the new project's site pane must not start the old project's sound.
		click(TestProjects.open(TestProjects.writePrj(TestProjects.site(320, 240, Color.white),
			new File(dir, "b.prj"))).getSitePane());
		assertEquals(0, action.actionsPlaying());
	}
}

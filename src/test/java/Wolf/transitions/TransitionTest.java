/*
 * Runs every transition known to TransitionManager, both in an open player and on a bare panel.
 * open builds a two-page project in which each page has a go-to-next button for every transition
 * at 300 ms, plus one more button whose transition runs for 20 s. The site stays open for all
 * tests, so each test reads the current page rather than assuming one. click sends a press,
 * release and click to a button. running looks for the old page's snapshot label holding the
 * transition panel. endsOn waits for the actions to finish, then checks the page index, the pane's
 * components and a painted pixel.
 */
package Wolf.transitions;

import Wolf.TestProjects;
import Wolf.actions.TransitionAction;
import Wolf.pageObjects.EventListener;
import Wolf.pageObjects.PageComponentBase;
import Wolf.pageObjects.PageObject;
import Wolf.site.Site;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(TestProjects.class)
class TransitionTest
{
	static final Color[] colors = {Color.red, Color.blue};

	/**
	 * The number of transitions; kinds yields the indexes 0 to count - 1 for the parameterized
	 * tests.
	 */
	static final int count = TransitionManager.getTransitions().size();

	static Site site;

	static IntStream kinds()
	{
		return IntStream.range(0, count);
	}

	static TransitionInterface transition(int k, int time)
	{
		// The registered entry is used only to make a fresh instance, which gets its own duration.
		TransitionInterface t = ((TransitionInterface)TransitionManager.getTransitions().elementAt(k)).getTransition(null, null);
		t.setTime(time);
		return t;
	}

	/** Two pages, each with a go-to-next button per transition (300 ms) and one with a long Blend. */
	@BeforeAll
	static void open() throws Exception
	{
		Site s = TestProjects.site(200, 150, colors);
		for (int p = 0; p < 2; p++)
			for (int k = 0; k <= count; k++)
				TestProjects.goTo(s, TestProjects.button(s, p, "b" + k, k * 16, 0, 14, 14), TransitionAction.NEXT, null,
					k < count ? transition(k, 300) : transition(1, 20000));
		site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "t.prj")));
	}

	static void click(int k) throws Exception
	{
		Component c = (Component)site.getVisiblePage().getItems(PageObject.kindButton)[k].getObject();
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
		TestProjects.settle();
	}

	/** The snapshot of the old page is in the pane with the transition's panel over it. */
	static boolean running(Container pane)
	{
		for (Component c : pane.getComponents())
			if (c instanceof JLabel && ((JLabel)c).getComponentCount() == 1)
				return !site.actionsDone();
		return false;
	}

	/** Wait for the end, then check the page shown is page and its objects are live. */
	static void endsOn(int page) throws Exception
	{
		for (long end = System.currentTimeMillis() + 5000; !site.actionsDone() && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		TestProjects.settle();
		Container pane = site.getSitePane();
		assertEquals(page, site.getVisiblePageIndex());
		// One background plus count + 1 buttons; a snapshot or panel left in the pane would raise
		// the count.
		assertEquals(count + 2, pane.getComponentCount(), "only the page's background and buttons");
		for (PageObject obj : site.getVisiblePage().getItems(PageObject.kindButton))
			assertTrue(((Component)obj.getObject()).getParent() == pane && ((Component)obj.getObject()).isVisible());
		BufferedImage b = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> { Graphics g = b.getGraphics(); pane.paint(g); g.dispose(); });
		// (100, 100) is below the 14 px row of buttons, so it shows the page colour.
		assertEquals(colors[page].getRGB(), b.getRGB(100, 100));
	}

	@ParameterizedTest
	@MethodSource("kinds")
	void goToPageRunsTransitionOverPane(int k) throws Exception
	{
		// The shared site can be on either page here, because earlier tests leave it where they
		// finish.
		int from = site.getVisiblePageIndex();
		click(k);
		assertTrue(running(site.getSitePane()));
		endsOn(1 - from);
	}

	@Test
	void pageChangeDuringTransitionLeavesNextWorking() throws Exception
	{
		int from = site.getVisiblePageIndex();
		// Button count starts the 20 s transition, and Next page from the menu is sent while it
		// runs.
		click(count);
		assertTrue(running(site.getSitePane()));
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				((Wolf.Wolf_2)Wolf.WolfBase.getApplet()).jMenuMoveNextPageActionPerformed(null);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// After the menu change the site ends on the page it started from, and button 3 must still
		// run a transition to the other page.
		endsOn(from);
		click(3);
		assertTrue(running(site.getSitePane()));
		endsOn(1 - from);
	}

	/** A transition read from the project belongs to the project and to the go-to action that shows it. */
	@Test
	void readTransitionKeepsSiteAndAction()
	{
		int n = 0;
		for (PageObject obj : site.getVisiblePage().getItems(PageObject.kindButton))
		{
			// The first action on each button is read through reflection from its EventListener.
			Object action = ((Vector)TestProjects.field(EventListener.class, "actions", TestProjects.actions((PageComponentBase)obj.getObject()))).get(0);
			Object t = TestProjects.field(TransitionAction.class, "transition", action);
			if (t != null)
			{
				n++;
				// For RevealTransition subclasses the site and owner fields are looked up on
				// RevealTransition itself.
				Class<?> c = t instanceof RevealTransition ? RevealTransition.class : t.getClass();
				assertSame(site, TestProjects.field(c, "site", t));
				assertSame(action, TestProjects.field(c, "owner", t));
			}
		}
		// Every one of the count + 1 buttons on the page must carry a transition.
		assertTrue(n > count);
	}

	/** A transition's end: the old image shows all the new one, the done listeners are told once, the panel leaves the pane. */
	@ParameterizedTest
	@MethodSource("kinds")
	void endTellsListenersOnceAndRemovesPanel(int k) throws Exception
	{
		// The pane has a null layout and the same 70×50 size as the images.
		JPanel pane = new JPanel(null);
		pane.setSize(70, 50);
		int[] done = {0};
		BufferedImage from = new BufferedImage(70, 50, BufferedImage.TYPE_INT_RGB);
		BufferedImage to = new BufferedImage(70, 50, BufferedImage.TYPE_INT_RGB);
		Graphics g = to.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 70, 50);
		// The 20 s run is stopped early with stop(), and the 60 ms run ends by itself; done adds
		// up over both runs, so it is 1 after the first and 2 after the second.
		for (int time : new int[] {20000, 60})
		{
			TransitionInterface t = transition(k, time);
			t.addDoneListener(e -> done[0]++);
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					t.run(pane, from, to);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			// While the transition runs, its panel is the only thing in the pane.
			assertEquals(1, pane.getComponentCount());
			if (time > 60)
				SwingUtilities.invokeAndWait(() -> { try { t.stop(); } catch (Exception e) { throw new RuntimeException(e); } });
			for (long end = System.currentTimeMillis() + 3000; !t.isDone() && System.currentTimeMillis() < end; )
				Thread.sleep(10);
			TestProjects.settle();
			// A second stop after the end must not tell the listeners again, which the counts
			// check.
			t.stop();
			assertEquals(time > 60 ? 1 : 2, done[0]);
			assertEquals(0, pane.getComponentCount());
		}
		// Both runs draw into the same from image, and after the 60 ms run ends it must match the
		// all-white new image.
		assertArrayEquals(to.getRGB(0, 0, 70, 50, null, 0, 70), from.getRGB(0, 0, 70, 50, null, 0, 70), "the last frame is the new image");
	}
}

/*
 * Builds projects through TestProjects, saves and reopens them, and checks what the site pane
 * shows and how it reacts. It covers the bounds and painting of button, graphic, text and movie
 * objects, button rollover and pressed images, go-to actions started by clicks, motion listeners,
 * and a blend transition drawing the next page's text. Pictures are generated PNGs with two
 * coloured halves, so one pixel sample tells which picture painted. shot paints the pane into an
 * image on the event thread, and mouse dispatches synthetic events straight to a component and
 * then waits for the player to settle.
 */
package Wolf.pageObjects;

import Wolf.TestProjects;
import Wolf.actions.TransitionAction;
import Wolf.site.Site;
import Wolf.transitions.BlendTransition;
import Wolf.transitions.TransitionInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(TestProjects.class)
class PageContentTest
{
	/** A placeholder picture: the top half in one colour (null: transparent), the bottom half in another. */
	static URL image(File dir, String name, Color top, Color bottom) throws Exception
	{
		// 16×16 pixels: the top half is rows 0–7 and the bottom half rows 8–15; a new ARGB image
		// starts fully transparent, so a null top leaves those rows transparent.
		BufferedImage b = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		if (top != null)
		{
			g.setColor(top);
			g.fillRect(0, 0, 16, 8);
		}
		g.setColor(bottom);
		g.fillRect(0, 8, 16, 8);
		File f = new File(dir, name);
		ImageIO.write(b, "png", f);
		return f.toURI().toURL();
	}

	/** The pane as it paints now. */
	static BufferedImage shot(Container pane) throws Exception
	{
		// An RGB image has no alpha, so getRGB on it gives opaque values that compare equal to the
		// getRGB of opaque Color constants.
		BufferedImage b = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting inside invokeAndWait means the image is complete before it is returned.
		SwingUtilities.invokeAndWait(() -> { Graphics g = b.getGraphics(); pane.paint(g); g.dispose(); });
		return b;
	}

	static void mouse(Component c, int... ids) throws Exception
	{
		for (int id : ids)
			SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
		TestProjects.settle();
	}

	static Component item(Site site, int kind)
	{
		// The first object of the kind on the visible page; its object is the Swing component
		// placed in the pane.
		return (Component)site.getVisiblePage().getItems(kind)[0].getObject();
	}

	@Test
	void showsPageContentAndClicksRunActions() throws Exception
	{
		File dir = TestProjects.folder();
		Site s = TestProjects.site(320, 240, Color.red, Color.blue);
		// The background picture has a transparent top, so the tests expect the page's red at
		// (300, 5) and the picture's green at (300, 230).
		s.getPage(0).getBackgroundComponent().getWolfImage().setURL(image(dir, "bg.png", null, Color.green));
		PageButton button = TestProjects.button(s, 0, "Go", 20, 20, 80, 40);
		TestProjects.buttonImages(s, button, image(dir, "n.png", Color.yellow, Color.yellow),
			image(dir, "r.png", Color.cyan, Color.cyan), image(dir, "p.png", Color.magenta, Color.magenta));
		TestProjects.goTo(s, button, TransitionAction.NEXT, null, null);
		TestProjects.graphic(s, 0, "G", 150, 20, 40, 30).setNormalImage(image(dir, "g.png", Color.orange, Color.orange));
		TestProjects.text(s, 0, "T", "hello", 20, 120, 100, 50);
		File movie = new File(dir, "m.mov");
		// An empty file is enough, since only the movie's placement in the pane is checked.
		new FileOutputStream(movie).close();
		TestProjects.movie(s, 0, "M", movie.toURI().toURL(), 0, 150, 120, 80, 60);
		PageGraphic back = TestProjects.graphic(s, 1, "Back", 10, 10, 50, 50);
		TestProjects.goTo(s, back, TransitionAction.PAGE, s.getPage(0), null);

		Site site = TestProjects.open(TestProjects.writePrt(s, new File(dir, "content.prt")));
		Container pane = site.getSitePane();
		// Each row holds a kind, then x, y, width and height, as the objects were created above.
		int[][] places = {{PageObject.kindButton, 20, 20, 80, 40}, {PageObject.kindGraphic, 150, 20, 40, 30},
			{PageObject.kindText, 20, 120, 100, 50}, {PageObject.kindMovie, 150, 120, 80, 60}};
		for (int[] p : places)
		{
			Component c = item(site, p[0]);
			assertSame(pane, c.getParent());
			assertTrue(c.isVisible());
			assertEquals(new Rectangle(p[1], p[2], p[3], p[4]), c.getBounds());
		}
		BufferedImage shot = shot(pane);
		assertEquals(Color.red.getRGB(), shot.getRGB(300, 5), "background colour");
		assertEquals(Color.green.getRGB(), shot.getRGB(300, 230), "background image");
		// (23, 23) lies 3 px inside the button at (20, 20); the label check passes if any pixel
		// from x 40 to 79 on row 40 differs from the yellow picture.
		assertEquals(Color.yellow.getRGB(), shot.getRGB(23, 23), "button");
		boolean label = false;
		for (int x = 40; x < 80; x++)
			label |= shot.getRGB(x, 40) != Color.yellow.getRGB();
		assertTrue(label, "button label");
		assertEquals(Color.orange.getRGB(), shot.getRGB(160, 25), "graphic");

		Component b = item(site, PageObject.kindButton);
		// Entering shows the rollover picture (cyan), and pressing shows the pressed picture
		// (magenta).
		mouse(b, MouseEvent.MOUSE_ENTERED);
		assertEquals(Color.cyan.getRGB(), shot(pane).getRGB(23, 23), "rollover");
		mouse(b, MouseEvent.MOUSE_PRESSED);
		assertEquals(Color.magenta.getRGB(), shot(pane).getRGB(23, 23), "pressed");
		// Release and click run the go-to-next action: page 1 shows blue, and page 0's button
		// leaves the pane.
		mouse(b, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
		assertEquals(1, site.getVisiblePageIndex());
		assertEquals(Color.blue.getRGB(), shot(pane).getRGB(300, 5));
		assertNull(b.getParent());

		// Back on page 1 goes to page 0, which puts the first page's button back in the pane.
		mouse(item(site, PageObject.kindGraphic), MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
		assertEquals(0, site.getVisiblePageIndex());
		assertSame(pane, item(site, PageObject.kindButton).getParent());
	}

	/** Moves and drags over a button or a graphic reach its motion listeners. */
	@Test
	void motionReachesButtonAndGraphicListeners() throws Exception
	{
		Site s = TestProjects.site(200, 150, Color.red);
		TestProjects.button(s, 0, "B", 0, 0, 40, 40);
		TestProjects.graphic(s, 0, "G", 50, 0, 40, 40);
		Site site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "motion.prj")));
		for (int kind : new int[] {PageObject.kindButton, PageObject.kindGraphic})
		{
			// A one-element array lets the anonymous listener change the count.
			int[] n = {0};
			Component c = item(site, kind);
			c.addMouseMotionListener(new MouseMotionAdapter()
			{
				public void mouseMoved(MouseEvent e) { n[0]++; }
				public void mouseDragged(MouseEvent e) { n[0]++; }
			});
			mouse(c, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_DRAGGED);
			// One move and one drag: both must reach a listener added after the project opened.
			assertEquals(2, n[0], "kind " + kind);
		}
	}

	@Test
	void firstTransitionToPageDrawsItsText() throws Exception
	{
		Site s = TestProjects.site(200, 150, Color.red, Color.blue);
		TransitionInterface blend = new BlendTransition().getTransition(null, null);
		// A 2000 ms blend is still running when the samples are taken below.
		blend.setTime(2000);
		TestProjects.goTo(s, TestProjects.button(s, 0, "Go", 0, 0, 20, 20), TransitionAction.NEXT, null, blend);
		// The text at (50, 50), sized 100×80, covers the sample point (100, 90) with a yellow
		// background.
		TestProjects.display(TestProjects.text(s, 1, "T", "text", 50, 50, 100, 80)).setBackground(Color.yellow);
		Site site = TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "blend.prj")));
		mouse(item(site, PageObject.kindButton), MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
		int[] rgb = {0};
		// Polls up to 2 s until the sample is no longer pure red; rgb keeps the last sample for
		// the check below.
		assertTrue(TestProjects.waitUntil(() -> {
			try
			{
				return (rgb[0] = shot(site.getSitePane()).getRGB(100, 90) & 0xffffff) != 0xff0000;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}, 2000));
		// red blends into the yellow of the text, not into the blue of the page under it
		assertEquals(0, rgb[0] & 0xff, Integer.toHexString(rgb[0]));
		// Waits up to 5 s for the site's actions to end.
		assertTrue(TestProjects.waitUntil(site::actionsDone, 5000));
	}
}

package Wolf.widgits;

import Wolf.TestProjects;
import Wolf.actions.SoundActionTest;
import Wolf.pageObjects.PageObject;
import Wolf.site.Site;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.media.Player;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(TestProjects.class)
class QT6_1ComponentTest
{
	/** Movies of a short sound on page 0, one per flag value, opened and so started by the player. */
	static QT6_1Component[] open(int... flags) throws Exception
	{
		File dir = TestProjects.folder();
		URL sound = SoundActionTest.wav(dir, 600);
		Site s = TestProjects.site(320, 240, Color.red);
		for (int i = 0; i < flags.length; i++)
			TestProjects.movie(s, 0, "" + i, sound, flags[i], 10 + 60 * i, 10, 50, 50);
		Site site = TestProjects.open(TestProjects.writePrt(s, new File(dir, "movie.prt")));
		PageObject[] items = site.getVisiblePage().getItems(PageObject.kindMovie);
		QT6_1Component[] movies = new QT6_1Component[flags.length];
		for (PageObject o : items)
			movies[Integer.parseInt(o.getObject().getName())] = (QT6_1Component)o.getObject();
		return movies;
	}

	/** The play button of the controller strip: "||" while the movie plays, ">" when not. */
	static String state(QT6_1Component movie)
	{
		return ((AbstractButton)((JPanel)movie.getComponent(0)).getComponent(0)).getText();
	}

	/** Started with the page: 4 loops, 2 stops on its last frame, 8 rewinds and stops, none hides the movie. */
	@Test
	void playsThenLoopsOrStopsByItsFlags() throws Exception
	{
		QT6_1Component[] m = open(1 | 4 | 16, 1 | 2 | 16, 1 | 8 | 16, 1 | 16);
		for (QT6_1Component movie : m)
			assertEquals("||", state(movie));
		Thread.sleep(1300);
		TestProjects.settle();
		assertEquals("||", state(m[0]));
		for (int i = 1; i < m.length; i++)
			assertEquals(">", state(m[i]), "movie " + i);
		assertTrue(m[1].isVisible() && m[2].isVisible());
		assertFalse(m[3].isVisible());
		m[0].stop();
		assertEquals(">", state(m[0]));
	}

	/** Played again while it plays, the movie polls with one timer: the earlier one stops. */
	@Test
	void playAgainStopsTheEarlierTimer() throws Exception
	{
		QT6_1Component movie = open(1 | 4)[0];
		Timer first = (Timer)TestProjects.field(QT6_1Component.class, "movieTimer", movie);
		movie.play(false);
		assertFalse(first.isRunning());
		movie.stop();
	}

	/** A remove that meets a stop running on another thread waits for it, then goes on. */
	@Test
	void removeWaitsForAStopOnAnotherThread() throws Exception
	{
		QT6_1Component movie = open(1 | 4)[0];
		Field f = QT6_1Component.class.getDeclaredField("qtMovie");
		f.setAccessible(true);
		Object qtMovie = f.get(movie);
		Thread stopper = new Thread(movie::stop);
		Thread remover = new Thread(() -> {
			try { movie.removeYourself(false); } catch (Exception e) { throw new RuntimeException(e); }
		});
		synchronized (qtMovie)
		{
			stopper.start();
			Thread.sleep(200);
			remover.start();
			Thread.sleep(200);
		}
		remover.join(2000);
		assertFalse(remover.isAlive(), "remove still waiting");
		assertNull(movie.getParent());
	}

	/** The same for a JMF movie, its player's stop held until the remove waits. */
	@Test
	void jmfRemoveWaitsForAStopOnAnotherThread() throws Exception
	{
		JMFMovieComponent movie = new JMFMovieComponent(TestProjects.site(100, 100, Color.red), null, null);
		CountDownLatch inStop = new CountDownLatch(1), release = new CountDownLatch(1);
		Field f = JMFMovieComponent.class.getDeclaredField("player");
		f.setAccessible(true);
		f.set(movie, Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class}, (p, m, a) -> {
			if (m.getName().equals("stop") && inStop.getCount() > 0)
			{
				inStop.countDown();
				release.await();
			}
			return null;
		}));
		new Thread(movie::stop).start();
		inStop.await();
		Thread remover = new Thread(() -> {
			try { movie.removeYourself(false); } catch (Exception e) { throw new RuntimeException(e); }
		});
		remover.start();
		Thread.sleep(200);
		release.countDown();
		remover.join(2000);
		assertFalse(remover.isAlive(), "remove still waiting");
	}
}

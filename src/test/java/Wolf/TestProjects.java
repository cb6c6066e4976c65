package Wolf;

import CWApplet.AppletFrame;

import Wolf.actions.SoundAction;
import Wolf.actions.TransitionAction;
import Wolf.io.ByteInputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessByteStream;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.EventListener;
import Wolf.pageObjects.PageButton;
import Wolf.pageObjects.PageButtonBase;
import Wolf.pageObjects.PageComponentBase;
import Wolf.pageObjects.PageGraphic;
import Wolf.pageObjects.PageMovie;
import Wolf.pageObjects.PageMovieBase;
import Wolf.pageObjects.PageObject;
import Wolf.pageObjects.PageText;
import Wolf.site.Page;
import Wolf.site.Site;
import Wolf.transitions.TransitionInterface;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.widgits.WolfImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Input projects for the tests, made with the project's own writer, and the one player a test
 * JVM can run (a second one would meet the first through the single-launch server).
 * Loading this class points user.home at a temp folder (preferences, session log, cache and
 * the single-launch port file live there) and gives the player a free port of its own.
 * A test class that starts the player adds @ExtendWith(TestProjects.class): its windows are
 * then disposed once all tests have run.
 */
public class TestProjects implements BeforeAllCallback
{
	/** the temp folders made here, removed when the JVM ends */
	private static final List<File> temps = new ArrayList<File>();

	public static final File HOME = newHome();

	private static Wolf_2 player;

	static
	{
		System.setProperty("user.home", HOME.getPath());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (File f : temps)
				delete(f);
		}));
	}

	private static File temp(String prefix) throws IOException
	{
		File f = Files.createTempDirectory(prefix).toFile();
		synchronized (temps) { temps.add(f); }
		return f;
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}

	/** A new temp home folder whose single-launch port file names a free port. */
	public static File newHome()
	{
		try
		{
			File home = temp("wolfhome");
			ServerSocket free = new ServerSocket(0);
			// SingleLaunchApplication uses the base port + 2 and + 3 for the player
			int base = free.getLocalPort() - 2;
			free.close();
			FileOutputStream out = new FileOutputStream(new File(home, "mbport_" + System.getProperty("user.name")));
			out.write((base + "\n").getBytes());
			out.close();
			return home;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A new empty folder two levels below a temp folder (SiteBase looks for media folders up there). */
	public static File folder() throws IOException
	{
		File dir = new File(temp("wolfprj"), "a/b");
		dir.mkdirs();
		return dir;
	}

	/** A site of width x height with one page per colour, the first page visible (starts the player). */
	public static Site site(int width, int height, Color... pages) throws MyException
	{
		Site site = new Site(null, null, player().getCodeBase(), width, height, false);
		for (int i = 0; i < pages.length; i++)
		{
			Page page = new Page(site, null, true);
			page.getBackgroundComponent().setBackground(pages[i]);
			site.addPage(page, i - 1);
		}
		return site;
	}

	/** A button, not edited, on page i. */
	public static PageButton button(Site site, int i, String name, int x, int y, int w, int h) throws MyException
	{
		PageObject obj = new PageObject(site, null, site.getPage(i), PageObject.kindButton);
		PageButton button = new PageButton(site, null, obj);
		obj.setObject(button, true);
		button.init(name, x, y, w, h, false, true);
		site.getPage(i).addPageObject(obj);
		return button;
	}

	/** A graphic, not edited and without an image, on page i. */
	public static PageGraphic graphic(Site site, int i, String name, int x, int y, int w, int h) throws MyException
	{
		PageObject obj = new PageObject(site, null, site.getPage(i), PageObject.kindGraphic);
		PageGraphic graphic = new PageGraphic(site, null, obj);
		obj.setObject(graphic, true);
		graphic.init(name, x, y, w, h, false, true);
		site.getPage(i).addPageObject(obj);
		return graphic;
	}

	/** Give a button its normal, rollover and pressed pictures (media files, null for none). */
	public static void buttonImages(Site site, PageButton button, URL... urls) throws ReflectiveOperationException
	{
		Field f = PageButtonBase.class.getDeclaredField("images");
		f.setAccessible(true);
		WolfImage[] images = (WolfImage[])f.get(button);
		for (int i = 0; i < urls.length; i++)
			if (urls[i] != null)
			{
				images[i] = new WolfImage(site, null, button.getWidth(), button.getHeight(), false);
				images[i].setURL(urls[i]);
			}
	}

	/** A movie of the media file (flags as PageMovieBase keeps them) on page i, read from its frames as a project gives them. */
	public static PageMovieBase movie(Site site, int i, String name, URL movie, int flags, int x, int y, int w, int h)
		throws IOException, MyException
	{
		PageObject obj = new PageObject(site, null, site.getPage(i), PageObject.kindMovie);
		PageMovieBase m = PageMovie.create(site, null, obj);
		obj.setObject(m, true);
		RandomAccessOutputStream out = new RandomAccessOutputStream();
		OutputFrame frame = new OutputFrame(out, PageMovieBase.getFrameID());
		String[] tags = {"left", "top ", "wdth", "hght", "mflg", "name", "murl"};
		Object[] values = {x, y, w, h, flags, name, movie.toString()};
		for (int k = 0; k < tags.length; k++)
		{
			OutputFrame f = new OutputFrame(out, tags[k]);
			if (values[k] instanceof String)
				f.writeString((String)values[k]);
			else
				f.writeInt((Integer)values[k]);
			f.close();
		}
		frame.close();
		m.readObject(new ByteInputFrame(new RandomAccessByteStream(out.toByteArray())), null);
		site.getPage(i).addPageObject(obj);
		return m;
	}

	/** A text object holding text, on page i. */
	public static PageText text(Site site, int i, String name, String text, int x, int y, int w, int h) throws MyException
	{
		PageObject obj = new PageObject(site, null, site.getPage(i), PageObject.kindText);
		PageText pageText = new PageText(site, null, obj);
		obj.setObject(pageText, true);
		pageText.init(name, x, y, w, h, false, true);
		display(pageText).setText(text);
		site.getPage(i).addPageObject(obj);
		return pageText;
	}

	/** The styled text pane of a text object. */
	public static JTextPane display(PageText text)
	{
		return (JTextPane)((JScrollPane)text.getComponent(0)).getViewport().getView();
	}

	/** The actions a click on a button, graphic, text or movie runs. */
	public static EventListener actions(PageComponentBase c)
	{
		return (EventListener)field(PageComponentBase.class, "actions", c);
	}

	/** The value of the field name, declared in class c, of o. */
	public static Object field(Class<?> c, String name, Object o)
	{
		try
		{
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Add a go-to-page action to the object: target is one of TransitionAction.PAGE, NEXT, ...;
	 * page is the page gone to for PAGE; transition may be null.
	 */
	public static TransitionAction goTo(Site site, PageComponentBase c, int target, Page page, TransitionInterface transition)
	{
		TransitionAction action = new GoTo(site, target, page == null ? 0 : page.getID(), transition);
		actions(c).addAction(action);
		return action;
	}

	/** A TransitionAction with its target set, as the editor would set it. */
	private static class GoTo extends TransitionAction
	{
		GoTo(Wolf.site.SiteBase site, int target, long pageID, TransitionInterface transition)
		{
			super(site);
			this.target = target;
			this.pageID = pageID;
			this.transition = transition;
			setEnabled(true);
		}
	}

	/** Add a sound action to the object: flags as SoundAction reads them (0x01 loop, 0x02 stop when the page changes). */
	public static SoundAction sound(Site site, PageComponentBase c, URL url, int flags)
	{
		SoundAction action = new Sound(site, url, flags);
		actions(c).addAction(action);
		return action;
	}

	/** A SoundAction with its sound and flags set, as the editor would set them. */
	private static class Sound extends SoundAction
	{
		Sound(Wolf.site.SiteBase site, URL url, int flags)
		{
			super(site);
			soundURL = url;
			loopSound = (flags & 0x01) != 0;
			stopSoundWhenPageChanges = (flags & 0x02) != 0;
			setEnabled(true);
		}
	}

	/** Write the site as a plain project file (.prj). */
	public static File writePrj(Site site, File file) throws IOException, MyException
	{
		RandomAccessOutputStream out = new RandomAccessOutputStream(file);
		site.writeObject(out, null, file, false, false);
		out.close();
		return file;
	}

	/** Write the site as a single-file project (.prt): a zip holding project.prj and the media. */
	public static File writePrt(Site site, File file) throws IOException, MyException
	{
		ZipOutput zip = new ZipOutput(file);
		RandomAccessOutputStream out = new RandomAccessOutputStream();
		site.writeObject(out, zip, file, true, false);
		zip.writeProject(out);
		zip.close();
		return file;
	}

	/** A project file holding only the "vers" frame (no writer in the tree makes another version). */
	public static File writeVersion(File file, int version) throws IOException
	{
		RandomAccessOutputStream out = new RandomAccessOutputStream(file);
		OutputFrame site = new OutputFrame(out, "site");
		OutputFrame vers = new OutputFrame(out, "vers");
		vers.writeInt(version);
		vers.close();
		site.close();
		out.close();
		return file;
	}

	/**
	 * The player of this JVM, started as Main starts it (with no project: the blank one), once.
	 */
	public static synchronized Wolf_2 player()
	{
		if (player == null)
		{
			Wolf_2.setAppletFlag(false);
			Platform.setApplication(true);
			player = new Wolf_2(null, null);
			AppletFrame.startApplet(player, "test", new Hashtable(), player.getPreferredFrameWidth(),
				player.getPreferredFrameHeight());
			settle();
		}
		return player;
	}

	/**
	 * A child JVM running mainClass on this class path, in the folder cwd, with user.home = home
	 * (make it with newHome()); stderr goes to stdout.
	 */
	public static Process java(File home, File cwd, String mainClass, String... args) throws IOException
	{
		return java(Map.of(), home, cwd, mainClass, args);
	}

	/** The same, with env added to the child's environment. */
	public static Process java(Map<String, String> env, File home, File cwd, String mainClass, String... args) throws IOException
	{
		String cp = System.getProperty("java.class.path");
		for (ClassLoader l = TestProjects.class.getClassLoader(); l != null; l = l.getParent())
			if (l instanceof URLClassLoader)
				for (URL u : ((URLClassLoader)l).getURLs())
					cp += File.pathSeparator + new File(u.getPath()).getPath();
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", cp, "-Duser.home=" + home.getPath(), mainClass));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(cwd).redirectErrorStream(true);
		builder.environment().putAll(env);
		return builder.start();
	}

	/** Load a project with WolfBase.load (not shown). */
	public static Site load(File file) throws MyException
	{
		return player().load(file, false);
	}

	/** Open a project in the player as the single-launch path does, shown and started, and wait. */
	public static Site open(File file) throws MyException
	{
		player().open(file, false);
		settle();
		return player.getSite();
	}

	/** The first component of that type in a showing window, waiting up to ms for it; else null. */
	public static <T> T find(Class<T> type, long ms) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
			{
				T c = w.isShowing() ? find(type, w) : null;
				if (c != null)
					return c;
			}
		return null;
	}

	/** The first component of that type in c's tree, c itself included; else null. */
	public static <T> T find(Class<T> type, Component c)
	{
		if (type.isInstance(c))
			return type.cast(c);
		Component[] children = c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (Component child : children)
		{
			T found = find(type, child);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Wait up to ms until the condition holds; returns it. */
	public static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(50))
			if (System.currentTimeMillis() > end)
				return false;
		return true;
	}

	/** Wait until the event queue has run what was queued so far (twice: tasks queue tasks). */
	public static void settle()
	{
		try
		{
			for (int i = 0; i < 2; i++)
				SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public void beforeAll(ExtensionContext context)
	{
		context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).getOrComputeIfAbsent(TestProjects.class,
			k -> (ExtensionContext.Store.CloseableResource)() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
	}
}

/*
 * Starts an embedded Apache FtpServer on the loopback interface with one user, whose home folder
 * holds a written three-page project and a non-project file. The player is then driven against it:
 * a direct load, a wrong password, the File ▸ Open using FTP chooser together with the Recent
 * menu, and the cache for an ftp: URL without credentials. The server is shared by all tests
 * through BeforeAll and AfterAll, and host holds the address and port once the server has started.
 * The static helpers dialog, button, find and collect locate Swing components by window title,
 * button text and exact class.
 */
package Wolf.io.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Wolf.TestProjects;
import Wolf.Wolf_2;
import Wolf.io.Cache;
import Wolf.site.Site;
import Wolf.utils.MyException;
import Wolf.utils.PreferenceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import localization.Local;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Projects on an FTP server of the test (127.0.0.1, user wolf, password secret). */
@ExtendWith(TestProjects.class)
public class FTPTest
{
	/**
	 * Started once in startServer and stopped in stopServer.
	 */
	static FtpServer server;
	/**
	 * "address:port" of the running listener, and the start of every ftp: URL in the tests.
	 */
	static String host;

	@BeforeAll
	static void startServer() throws Exception
	{
		File home = TestProjects.folder();
		File proj = new File(home, "proj");
		proj.mkdir();
		// Pages with red, green and blue backgrounds: the tests expect three pages, with green on
		// page 1.
		Site s = TestProjects.site(320, 240, Color.red, Color.green, Color.blue);
		TestProjects.writePrj(s, new File(proj, "p.prj"));
		// notes.txt gives the chooser a file that is not a project, which is why the listing
		// checked at 311 holds only p.prj.
		Files.write(new File(proj, "notes.txt").toPath(), new byte[] {1});

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the listener pick a free port; the real port is read back after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		File userFile = new File(home.getParentFile(), "users.properties");
		// The users file is created empty beside the home folder before it is given to the user
		// manager.
		userFile.createNewFile();
		users.setFile(userFile);
		UserManager manager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName("wolf");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		manager.save(user);
		factory.setUserManager(manager);
		server = factory.createServer();
		server.start();
		// The cast to DefaultFtpServer gives access to the listener, whose port is known only
		// after start.
		host = "127.0.0.1:" + ((DefaultFtpServer)server).getListener("default").getPort();
	}

	@AfterAll
	static void stopServer()
	{
		server.stop();
	}

	@Test
	void loadReadsAProjectFromTheServer() throws Exception
	{
		FTPFile file = new FTPFile("ftp://wolf:secret@" + host + "/proj/p.prj");
		Site site = TestProjects.player().load(file, false);
		assertEquals(3, site.getPageCount());
		assertEquals(Color.green, site.getPage(1).getBackgroundComponent().getBackground());
		// The loaded site keeps the FTPFile it came from, and FTPFile equality is what the menu
		// test waits on.
		assertEquals(file, site.getFile());
	}

	@Test
	void wrongPasswordEndsInTheErrorWithoutHanging()
	{
		FTPFile file = new FTPFile("ftp://wolf:wrong@" + host + "/proj/p.prj");
		Wolf_2 player = TestProjects.player();
		// assertTimeoutPreemptively runs the load on another thread and fails after 20 s, so a
		// login that hangs fails the test instead of blocking the run; the MyException must carry
		// error code 6.
		MyException e = assertTimeoutPreemptively(Duration.ofSeconds(20),
			() -> assertThrows(MyException.class, () -> player.load(file, false)));
		assertEquals(6, e.getError());
	}

	/**
	 * File ▸ Open using FTP: the chooser lists the server, opens a folder and chooses the project.
	 * The recent entry, as the preferences keep it, holds no password and reopens the project.
	 */
	@Test
	void openUsingFTPFromTheMenu() throws Exception
	{
		Wolf_2 player = TestProjects.player();
		player.jMenuFileOpenUsingFTPActionPerformed(null);
		// The chooser may show after the action returns, so dialog() polls for it by its localized
		// title.
		JDialog chooser = dialog(Local.get("mscOpeningProjectTitle"));
		List<Object> second = new ArrayList<>();
		// All chooser steps run on the event thread in one block: postActionEvent on the server
		// field lists the root, Open on proj/ enters that folder, its listing is copied, and Open
		// on p.prj chooses the project.
		SwingUtilities.invokeAndWait(() -> {
			JTextField serverField = find(chooser, JTextField.class, 0);
			serverField.setText("ftp://wolf:secret@" + host);
			find(chooser, JTextField.class, 1).setText("/");
			serverField.postActionEvent();
			JList list = find(chooser, JList.class, 0);
			list.setSelectedValue("proj/", false);
			JButton open = button(chooser, UIManager.getString("FileChooser.openButtonText"));
			open.doClick();
			for (int i = 0; i < list.getModel().getSize(); i++)
				second.add(list.getModel().getElementAt(i));
			list.setSelectedValue("p.prj", false);
			open.doClick();
		});
		// The listing inside proj holds a parent entry and the project only.
		assertEquals(List.of("../", "p.prj"), second);
		FTPFile expected = new FTPFile("ftp://wolf:secret@" + host + "/proj/p.prj");
		// Loading goes on after the chooser closes, so the test polls up to 10 s for the site's
		// file to change.
		for (long end = System.currentTimeMillis() + 10000; !expected.equals(player.getSite().getFile())
			&& System.currentTimeMillis() < end; )
			Thread.sleep(50);
		TestProjects.settle();
		assertEquals(expected, player.getSite().getFile());
		assertEquals(3, player.getSite().getPageCount());

		// another project opened after it, as the menus add it, puts the FTP one first in Recent
		File local = TestProjects.writePrj(TestProjects.site(200, 100, Color.white), new File(TestProjects.folder(), "l.prj"));
		TestProjects.open(local);
		player.getMenuObject().addRecent(local);
		// shutdown writes the preferences under TestProjects.HOME; the stored recent URL must keep
		// the user name but no password.
		new PreferenceManager().shutdown();
		String prefs = new String(Files.readAllBytes(new File(TestProjects.HOME, ".mbplayer_preferences").toPath()), "UTF-8");
		assertTrue(prefs.contains("ftp://wolf@" + host + "/proj/p.prj") && !prefs.contains("secret"), prefs);
		// the recent entries as a restarted player reads them
		new PreferenceManager().startup();
		JMenu file = player.getJMenuBar().getMenu(0);
		// The click runs later on the event thread; waitUntil then polls up to 10 s for the
		// reopened project.
		SwingUtilities.invokeLater(() -> {
			player.getMenuObject().updateRecent();
			for (int i = 0; i < file.getItemCount(); i++)
				if (file.getItem(i) != null && Local.get("menuFileRecent").equals(file.getItem(i).getText()))
					((JMenu)file.getItem(i)).getItem(0).doClick();
		});
		assertTrue(TestProjects.waitUntil(() -> expected.equals(player.getSite().getFile()), 10000));
		assertEquals(3, player.getSite().getPageCount());
	}

	/** An ftp: URL without credentials is cached under the login asked for, and found again. */
	@Test
	void cacheKeyOfAnFTPURLIsTheSameForPutAndGet() throws Exception
	{
		// cacheURL asks for a login and blocks the test thread, so a daemon thread waits for the
		// login dialog, fills in the user and password, and presses OK; any exception it meets,
		// such as being interrupted while waiting, is ignored.
		Thread login = new Thread(() -> {
			try
			{
				JDialog d = dialog(Local.get("dlgFTPLoginTitle"));
				SwingUtilities.invokeAndWait(() -> {
					find(d, JTextField.class, 0).setText("wolf");
					find(d, JPasswordField.class, 0).setText("secret");
					button(d, UIManager.getString("OptionPane.okButtonText")).doClick();
				});
			}
			catch (Exception e) {}
		});
		login.setDaemon(true);
		login.start();
		Cache cache = new Cache();
		URL url = new URL("ftp://" + host + "/proj/p.prj");
		URL cached = cache.cacheURL(url);
		// Once cacheURL has returned, the helper thread is no longer needed.
		login.interrupt();
		assertEquals("file", cached.getProtocol());
		assertTrue(cache.isCached(url));
		// A second cacheURL must find the copy under the same key and return the same local URL.
		assertEquals(cached, cache.cacheURL(url));
	}

	/** The showing dialog with this title (waits up to 10 s). */
	static JDialog dialog(String title) throws InterruptedException
	{
		// Every showing window is scanned every 50 ms, and an AssertionError is thrown once 10 s
		// pass without a match.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
					return (JDialog)w;
		throw new AssertionError("no dialog " + title);
	}

	static JButton button(Container c, String text)
	{
		// There is no upper bound on i: if no button has the text, find fails with an
		// IndexOutOfBoundsException from the list.
		for (int i = 0; ; i++)
			if (text.equals(find(c, JButton.class, i).getText()))
				return find(c, JButton.class, i);
	}

	/** The index-th component of this type (exactly) in c, depth first. */
	static <T extends Component> T find(Container c, Class<T> type, int index)
	{
		// Every match is collected depth first and then picked by index, so each call walks the
		// whole tree again.
		List<Component> all = new ArrayList<>();
		collect(c, type, all);
		return type.cast(all.get(index));
	}

	static void collect(Container c, Class<?> type, List<Component> all)
	{
		for (Component child : c.getComponents())
		{
			// The classes must match exactly, so for example a JPasswordField is not counted among
			// the JTextFields.
			if (child.getClass() == type)
				all.add(child);
			// The walk also descends into matched components, since any component may be a
			// container.
			if (child instanceof Container)
				collect((Container)child, type, all);
		}
	}
}

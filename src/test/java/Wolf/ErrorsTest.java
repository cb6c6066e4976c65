package Wolf;

import Wolf.site.Site;
import Wolf.utils.MyException;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** A project that cannot be read ends in the error dialog; the player goes on. One near the top of the file system opens. */
@ExtendWith(TestProjects.class)
class ErrorsTest
{
	/** Open Recent of file, then check and dismiss the error dialog it must show. */
	private static void failsWith(File file, int code) throws Exception
	{
		TestProjects.player().jMenuFileRecentActionPerformed(file);
		JOptionPane pane = TestProjects.find(JOptionPane.class, 10000);
		assertNotNull(pane, file.getName());
		assertEquals(new MyException(null, code, file.toString()).toString(), pane.getMessage());
		SwingUtilities.invokeAndWait(() -> TestProjects.find(JButton.class, pane).doClick());
		assertTrue(TestProjects.waitUntil(() -> !pane.isShowing(), 5000));
	}

	@Test
	void unreadableProjectsAreReported() throws Exception
	{
		File dir = TestProjects.folder();
		File good = TestProjects.writePrj(TestProjects.site(300, 200, Color.red, Color.blue), new File(dir, "good.prj"));
		Site site = TestProjects.open(good);
		byte[] bytes = Files.readAllBytes(good.toPath());
		File damaged = new File(dir, "damaged.prj");
		Files.write(damaged.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

		failsWith(new File(dir, "missing.prj"), MyException.cantReadFrom);
		failsWith(damaged, MyException.cantReadFrom);
		failsWith(TestProjects.writeVersion(new File(dir, "new.prj"), 3), MyException.badVersion);

		// the player still shows its project, and it still works
		assertSame(site, TestProjects.player().getSite());
		site.nextPage(null);
		TestProjects.settle();
		assertEquals(1, site.getVisiblePageIndex());
	}

	/** A project in a folder just below the top opens, and finds the media folder named without its last digit. */
	@Test
	void aProjectNearTheTopFindsItsMediaFolder() throws Exception
	{
		File top = new File(System.getProperty("java.io.tmpdir"));
		String name = "wolf" + System.nanoTime();
		File media = new File(top, name + "media");
		media.mkdir();
		media.deleteOnExit();
		File prj = TestProjects.writePrj(TestProjects.site(300, 200, Color.red), new File(top, name + "2.prj"));
		prj.deleteOnExit();
		Site site = TestProjects.open(prj);
		JOptionPane pane = TestProjects.find(JOptionPane.class, 10000);
		assertNotNull(pane, "no media folder report");
		assertEquals(new MyException(null, 54, new File(top, name + "media").getPath()).toString(), pane.getMessage());
		SwingUtilities.invokeAndWait(() -> TestProjects.find(JButton.class, pane).doClick());
		assertEquals(new File(top, name + ".prj"), site.getFile());
	}
}

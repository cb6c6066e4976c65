package FileFilters;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The kinds of project files and the Open dialog's filter. */
class FileTypeTest
{
	@Test
	void kindsByExtension() throws Exception
	{
		assertEquals(FileType.ZIPPED_PROJECT, FileType.getType(new File("/a/B.PRT")));
		assertEquals(FileType.STACK, FileType.getType(new File("s.stk")));
		assertEquals(FileType.PROJECT, FileType.getType(new File("p.prj")));
		assertEquals(FileType.ZIPPED_PROJECT, FileType.getType(new URL("http://h/d/p.prt?x=1.prj")));
	}

	@Test
	void projectFilterOfThePlayer() throws Exception
	{
		File dir = new File(System.getProperty("java.io.tmpdir"));
		FileFilter local = FilterFactory.getProjectFileFilter();
		FileFilter ftp = FilterFactory.getFTPProjectFileFilter();
		assertTrue(local.accept(new File("a.PRJ")) && local.accept(new File("a.prt")) && local.accept(dir));
		assertFalse(local.accept(new File("a.stk")) || local.accept(new File("a.txt")));
		assertTrue(ftp.accept(new File("a.prj")));
		assertFalse(ftp.accept(new File("a.prt")) || ftp.accept(dir));
	}
}

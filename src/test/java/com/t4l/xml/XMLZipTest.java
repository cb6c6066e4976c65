package com.t4l.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.t4l.UserCancelledException;
import com.t4l.io.ResourceManager;
import com.t4l.io.ResourceWriter;
import com.t4l.swing.ProgressMonitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XMLZipTest {

	static ResourceWriter bytes(final byte[] b) {
		return out -> out.write(b);
	}

	/** A document with one picture, added twice under two names. */
	static class Doc implements XMLSerializable {
		byte[] picture = {1, 2, 3, 4, 5};

		public void outputXML(PrintStream out, String offset, ResourceManager rm) {
			out.println(offset + "<document><type>album</type>");
			out.println(offset + "<key>cover</key><resource>" + rm.addUniqueResource("pic.png", bytes(picture)) + "</resource>");
			out.println(offset + "<key>back</key><resource>" + rm.addUniqueResource("copy.png", bytes(picture)) + "</resource>");
			out.println(offset + "</document>");
		}
	}

	@Test
	public void savesAndReadsBackAZip(@TempDir Path dir) throws Exception {
		File file = dir.resolve("album.zip").toFile();
		XMLZipWriter writer = new XMLZipWriter(file, new Doc());
		ProgressMonitor pm = new ProgressMonitor();
		writer.setProgressMonitor(pm);
		writer.run();
		try (ZipFile zip = new ZipFile(file)) {
			assertEquals(2, zip.size()); // main.xml and one copy of the picture
		}

		XMLZipReader reader = new XMLZipReader(file, pm, null, false);
		XMLTag doc = reader.mainTag.getTag("xml").getTag("document");
		assertEquals("pic.png", doc.getTag(2).getValue());
		assertEquals("pic.png", doc.getTag(4).getValue());
		try (InputStream in = ((URL) reader.resourceMap.get("pic.png")).openStream()) {
			assertArrayEquals(new Doc().picture, in.readAllBytes());
		}
		assertEquals("album", XMLZipReader.getFileType(file));

		pm.setDone(true);
		assertThrows(UserCancelledException.class, () -> new XMLZipReader(file, pm, null, false));
	}

	@Test
	public void cleanTagRemovesEveryIgnoredResourceWithItsKey() throws Exception {
		String xml = "<document><resource>a.png</resource><key>b</key><resource>b.png</resource>"
				+ "<key>c</key><resource>c.png</resource><key>d</key><resource>d.png</resource></document>";
		XMLTag doc = new XMLParser(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getTags().getTag("document");
		XMLZipReader.cleanTag(doc, new String[] {"a.png", "b.png", "c.png"});
		assertEquals(2, doc.getTagCount());
		assertEquals("d.png", doc.getTag(1).getValue());
	}

	@Test
	public void sameNameDoesNotLoseTheFirstResource() {
		ZipResourceManager rm = new ZipResourceManager();
		byte[] a = {1, 1, 1};
		assertEquals("image.png", rm.addUniqueResource("image.png", bytes(a)));
		assertEquals("image 2.png", rm.addUniqueResource("image.png", bytes(new byte[] {2, 2, 2})));
		assertEquals("image.png", rm.addUniqueResource("copy.png", bytes(a)));
		assertEquals("image 2.png", rm.addUniqueResource("other.png", bytes(new byte[] {2, 2, 2})));
	}
}

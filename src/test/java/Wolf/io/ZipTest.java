/*
 * Writes a single-file project with ZipOutput whose frames point at three media URLs, one of them
 * repeated. It then opens the file with ZipInput, reads the project through a zip: URL and walks
 * every entry. The checks are that repeated media are stored once, that two files with the same
 * name from different folders get distinct entry names, and that no CRC error is seen.
 */
package Wolf.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Wolf.utils.WolfStreamHandlerFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A single-file project written by ZipOutput is read back by ZipInput and through zip: URLs. */
public class ZipTest
{
	@TempDir
	File dir;

	@Test
	void projectAndMediaRoundTrip() throws Exception
	{
		// The stream handler factory can be set only once per JVM, so the Error from a second call
		// is ignored and zip: URLs work whichever test sets it first.
		try {URL.setURLStreamHandlerFactory(new WolfStreamHandlerFactory());}
		catch (Error alreadySet) {}
		// Both media files are called pic.gif, so the archive has to give one of them another
		// entry name.
		File a = new File(dir, "a/pic.gif"), b = new File(dir, "b/pic.gif");
		a.getParentFile().mkdirs();
		b.getParentFile().mkdirs();
		Files.write(a.toPath(), new byte[] {1, 2, 3});
		Files.write(b.toPath(), new byte[] {4, 5});
		File prt = new File(dir, "demo.prt");

		ZipOutput zip = new ZipOutput(prt);
		RandomAccessOutputStream out = new RandomAccessOutputStream();
		OutputFrame site = new OutputFrame(out, "site");
		// a appears twice to check that the same media is stored once.
		for (File media : new File[] {a, b, a})
		{
			OutputFrame obj = new OutputFrame(out, "pobj");
			OutputFrame f = new OutputFrame(out, "surl");
			f.writeURL(null, zip, prt, false, false, media.toURI().toURL());
			f.close();
			obj.close();
		}
		site.close();
		// The project bytes are written only after writeURL has registered every media file with
		// zip.
		zip.writeProject(out);
		zip.close();

		ZipInput in = new ZipInput(prt);
		// The zip: URL names the open archive by in.getIndex(), followed by the entry name.
		URL project = new URL("zip:" + in.getIndex() + "/project.prj");
		InputFrame root = new ByteInputFrame(new RandomAccessByteStream(project));
		URL first = root.findFrame("pobj", 0).getURL(null, in, "surl");
		URL second = root.findFrame("pobj", 1).getURL(null, in, "surl");
		// the same media is stored once
		assertEquals(first, root.findFrame("pobj", 2).getURL(null, in, "surl"));
		assertArrayEquals(new byte[] {1, 2, 3}, read(first));
		assertArrayEquals(new byte[] {4, 5}, read(second));

		List names = new ArrayList();
		in.startReadAll();
		byte[] buffer = new byte[16];
		// Each entry is drained with read until it returns no more bytes before nextFileName moves
		// on, and the CRC check at the end counts on every entry having been read.
		for (String name = in.nextFileName(); name != null; name = in.nextFileName())
		{
			names.add(name);
			while (in.read(buffer) > 0);
		}
		// The second pic.gif is stored as pic1.gif, and the project entry comes last.
		assertEquals(List.of("pic.gif", "pic1.gif", "project.prj"), names);
		assertFalse(in.foundCRCError());
		in.close();
	}

	static byte[] read(URL url) throws Exception
	{
		try (InputStream s = url.openStream()) {return s.readAllBytes();}
	}
}

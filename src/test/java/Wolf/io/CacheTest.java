/*
 * Tests the Cache class in three ways: against a local HTTP server, with a zip whose middle entry
 * is corrupted, and with clean while a cached file sits on the clipboard. setUp installs
 * WolfStreamHandlerFactory before the tests so that zip: URLs can be built. A JVM accepts only one
 * such factory, so the Error from a second install is ignored. Each test makes its own Cache, with
 * files under the temp home that TestProjects sets up.
 */
package Wolf.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Wolf.TestProjects;
import Wolf.WolfBase;
import Wolf.scraps.ObjectSelection;
import Wolf.utils.WolfStreamHandlerFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache's keys (put and got under one key), cacheAll past a bad entry, clean. */
public class CacheTest
{
	/**
	 * These six bytes are a GIF header. Zip entries append their own name after it, so contents
	 * show which entry was read.
	 */
	static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a'};

	@TempDir
	File dir;

	@BeforeAll
	static void setUp()
	{
		// the cache folder goes below the temp home
		assertTrue(TestProjects.HOME.isDirectory());
		// URL.setURLStreamHandlerFactory throws an Error if a factory is already set in this JVM.
		try {URL.setURLStreamHandlerFactory(new WolfStreamHandlerFactory());}
		catch (Error alreadySet) {}
	}

	@Test
	void httpURLIsFetchedOnceAndFoundUnderItsOwnKey() throws Exception
	{
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request is counted. Only cut.gif and "a b.gif" get a body, and any other path gets
		// 404.
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			if (exchange.getRequestURI().getPath().equals("/media/cut.gif"))
			{
				// a chunked reply broken off after its first bytes
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(GIF);
				exchange.getResponseBody().flush();
				throw new IOException("cut");
			}
			boolean found = exchange.getRequestURI().getPath().equals("/media/a b.gif");
			// A length of -1 sends no body with the 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? GIF.length : -1);
			if (found)
				exchange.getResponseBody().write(GIF);
			exchange.close();
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
			Cache cache = new Cache();
			// percent-encoding changes this name ("a%20b.gif")
			URL url = new URL(base + "a b.gif");
			URL cached = cache.cacheURL(url);
			assertEquals("file", cached.getProtocol());
			assertArrayEquals(GIF, Files.readAllBytes(new File(FileNames.stripFileProtocol(cached.toString())).toPath()));
			assertTrue(cache.isCached(url));
			// The second lookup gives the same file URL without a new request, so hits stays at 1.
			assertEquals(cached, cache.cacheURL(url));
			assertEquals(1, hits.get());

			// a failed download gives no URL, and no stream
			URL missing = new URL(base + "missing.gif");
			assertNull(cache.cacheURL(missing));
			assertFalse(cache.isCached(missing));
			assertThrows(FileNotFoundException.class, () -> cache.getInputStream(missing));
			assertThrows(FileNotFoundException.class, () -> cache.toFile(missing.toString()));

			// a download broken off leaves no cache file open
			assertNull(cache.cacheURL(new URL(base + "cut.gif")));
			assertFalse(openFiles().contains("cut"), openFiles());
		}
		finally {server.stop(0);}
	}

	/** The paths of the files this JVM has open. */
	static String openFiles()
	{
		StringBuilder paths = new StringBuilder();
		// Each entry of /proc/self/fd is a link to an opened path. Entries that close before they
		// are read are skipped.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {paths.append(Files.readSymbolicLink(fd.toPath())).append('\n');}
			catch (IOException e) {}
		return paths.toString();
	}

	@Test
	void cacheAllGoesPastABadEntry() throws Exception
	{
		File prt = new File(dir, "bad.prt");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(prt));
		// Each entry holds GIF followed by its name, so a.gif holds 11 bytes.
		for (String name : new String[] {"a.gif", "broken.gif", "c.gif"})
		{
			zos.putNextEntry(new ZipEntry(name));
			zos.write(GIF);
			zos.write(name.getBytes(StandardCharsets.ISO_8859_1));
			zos.closeEntry();
		}
		zos.close();
		// a reserved deflate block type at the start of broken.gif's data
		byte[] bytes = Files.readAllBytes(prt.toPath());
		int name = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("broken.gif");
		// In a local header the name starts at offset 30, and bytes[name - 2] is the low byte of
		// the extra-field length at offset 28. The data starts after the 10-character name and
		// that extra field, so with no extra field the byte at name + 10 is overwritten.
		bytes[name + 10 + (bytes[name - 2] & 0xff)] = (byte)0xff;
		Files.write(prt.toPath(), bytes);

		ZipInput zip = new ZipInput(prt);
		Cache cache = new Cache();
		// The timeout turns a hang on the bad entry into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> cache.cacheAll(zip));
		// Cached zip entries are keyed as "zip:", the zip's index, "/", and the entry name.
		String prefix = "zip:" + zip.getIndex() + "/";
		assertTrue(cache.isCached(new URL(prefix + "a.gif")));
		assertFalse(cache.isCached(new URL(prefix + "broken.gif")));
		assertTrue(cache.isCached(new URL(prefix + "c.gif")));
		URL c = cache.cacheURL(new URL(prefix + "c.gif"), true);
		// substring(6) drops the GIF header, leaving the entry's name.
		assertEquals("c.gif", new String(Files.readAllBytes(new File(c.getPath()).toPath()), StandardCharsets.ISO_8859_1).substring(6));
		zip.close();
	}

	@Test
	void cleanDeletesCachedFilesExceptThoseOnTheClipboard() throws Exception
	{
		File a = new File(dir, "a.gif"), b = new File(dir, "b.gif");
		Files.write(a.toPath(), GIF);
		Files.write(b.toPath(), GIF);
		Cache cache = new Cache();
		File ca = cache.cacheFile(a), cb = cache.cacheFile(b);
		// cacheFile makes a copy, not the source file itself.
		assertNotEquals(a, ca);
		assertTrue(ca.exists() && cb.exists());
		Vector files = new Vector();
		// The clipboard lists the cached file as a "file:" URL string, which is what keeps it
		// through clean.
		files.add("file:" + cb.getPath());
		WolfBase.getClipboard().setContents(new ObjectSelection("", files), null);

		Cache.clean();
		assertFalse(ca.exists());
		assertTrue(cb.exists());
		// the maps are reset: a new copy is made
		assertTrue(cache.cacheFile(a).exists());

		WolfBase.getClipboard().setContents(new ObjectSelection("", new Vector()), null);
		// With the clipboard empty, clean removes cb and its folder.
		Cache.clean();
		assertFalse(cb.exists());
		assertFalse(cb.getParentFile().exists());
	}
}

package Wolf.io;

import Wolf.utils.Session;

import java.io.FileNotFoundException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A single-file project (a zip archive) open for reading. Each one gets a process-wide index, so
 * that the URL "zip:&lt;index&gt;/&lt;entry&gt;" names an entry of it.
 */
public class ZipInput
{
	/** The open archives by index. */
	private static Vector	zips = new Vector();

	private ZipFile			zipFile;
	private int				index;
	private Enumeration		entries;
	private ZipEntry		entry;
	private InputStream		entryStream;
	private CRC32			crc = new CRC32();
	private boolean			crcError;

	public ZipInput(File file) throws IOException
	{
		zipFile = new ZipFile(file);
		synchronized (zips)
		{
			index = zips.size();
			zips.addElement(this);
		}
	}

	public int getIndex()
	{
		return index;
	}

	/** Start reading every entry in turn (nextFileName, read). */
	public void startReadAll()
	{
		entries = zipFile.entries();
		crcError = false;
	}

	/** The name of the next file entry, or null after the last. */
	public String nextFileName() throws IOException
	{
		if (entryStream != null)
			entryStream.close();
		entryStream = null;
		while (entries.hasMoreElements())
		{
			entry = (ZipEntry)entries.nextElement();
			if (!entry.isDirectory())
			{
				entryStream = zipFile.getInputStream(entry);
				crc.reset();
				return entry.getName();
			}
		}
		return null;
	}

	/** Read the current entry; -1 at its end, where its CRC is checked. */
	public int read(byte[] buffer) throws IOException
	{
		int length = entryStream.read(buffer);
		if (length > 0)
			crc.update(buffer, 0, length);
		else if (entry.getCrc() != -1 && entry.getCrc() != crc.getValue())
			crcError = true;
		return length;
	}

	/** True when an entry read since startReadAll did not match its CRC. */
	public boolean foundCRCError()
	{
		return crcError;
	}

	/** A zip: URL of another archive index made a URL of this archive; other URLs and null are kept. */
	public URL checkIndex(URL url)
	{
		if (url == null || !url.getProtocol().equals("zip"))
			return url;
		String s = url.toString();
		try {return new URL("zip:" + index + s.substring(s.indexOf('/')));}
		catch (MalformedURLException ex) {Session.logIgnoredException(ex); return url;}
	}

	/** The bytes of the entry a "zip:&lt;index&gt;/&lt;entry&gt;" URL names. */
	public static InputStream getStream(URL url) throws IOException
	{
		String s = FileNames.stripProtocol(url.toString());
		int slash = s.indexOf('/');
		ZipInput zip = null;
		try {zip = (ZipInput)zips.elementAt(Integer.parseInt(s.substring(0, slash)));}
		catch (RuntimeException ex) {}
		ZipEntry entry = zip == null ? null : zip.zipFile.getEntry(s.substring(slash + 1));
		if (entry == null)
			throw new FileNotFoundException(url.toString());
		return zip.zipFile.getInputStream(entry);
	}

	public void close()
	{
		zips.setElementAt(null, index);
		try {zipFile.close();}
		catch (IOException ex) {Session.logIgnoredException(ex);}
	}
}

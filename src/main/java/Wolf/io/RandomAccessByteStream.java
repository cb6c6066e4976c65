package Wolf.io;

import Wolf.io.ftp.FTPFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The bytes of a project stream, read whole from a file, an FTP server or a URL, so that frames
 * can be read in any order.
 */
public class RandomAccessByteStream
{
	byte[]	bytes;

	public RandomAccessByteStream(File file) throws IOException
	{
		bytes = readAll(new FileInputStream(file));
	}

	public RandomAccessByteStream(FTPFile file) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		file.getClient().retrieve(file.getFTPPath(), out);
		bytes = out.toByteArray();
	}

	public RandomAccessByteStream(URL url) throws IOException
	{
		bytes = readAll(open(url));
	}

	/** Open a URL: file: URLs as local files, zip: URLs in their archive. */
	static InputStream open(URL url) throws IOException
	{
		String protocol = url.getProtocol().toLowerCase();
		if (protocol.equals("file"))
			return new FileInputStream(FileNames.stripFileProtocol(url.toString()));
		if (protocol.equals("zip"))
			return ZipInput.getStream(url);
		return url.openStream();
	}

	/** A stream over bytes already in memory. */
	public RandomAccessByteStream(byte[] bytes)
	{
		this.bytes = bytes;
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		try {return in.readAllBytes();}
		finally {in.close();}
	}

	public int length()
	{
		return bytes.length;
	}

	public void close()
	{
		bytes = new byte[0];
	}
}

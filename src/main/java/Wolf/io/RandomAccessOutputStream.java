package Wolf.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that can move back to patch what it wrote, as frames do with their lengths.
 * The bytes are kept in memory; a stream made for a file writes them there at close().
 * Numbers are written high byte first, as InputFrame reads them.
 */
public class RandomAccessOutputStream extends OutputStream
{
	private byte[]	buffer = new byte[4096];
	private int		length = 0;
	private int		position = 0;
	private File	file;

	/** A stream held in memory (see toByteArray). */
	public RandomAccessOutputStream()
	{
	}

	/** A stream written to the file at close(). */
	public RandomAccessOutputStream(File file)
	{
		this.file = file;
	}

	public void write(int b)
	{
		if (position == buffer.length)
		{
			byte[] bigger = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, bigger, 0, length);
			buffer = bigger;
		}
		buffer[position++] = (byte)b;
		if (position > length)
			length = position;
	}

	public void writeInt(int v)
	{
		write(v >>> 24);
		write(v >>> 16);
		write(v >>> 8);
		write(v);
	}

	public long getFilePointer()
	{
		return position;
	}

	public void seek(long pos)
	{
		position = (int)pos;
	}

	/** The bytes written so far. */
	public byte[] toByteArray()
	{
		byte[] bytes = new byte[length];
		System.arraycopy(buffer, 0, bytes, 0, length);
		return bytes;
	}

	public void close() throws IOException
	{
		if (file != null)
		{
			OutputStream fos = new FileOutputStream(file);
			try {fos.write(buffer, 0, length);}
			finally {fos.close();}
			file = null;
		}
	}
}

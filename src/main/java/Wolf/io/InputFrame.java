package Wolf.io;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;

/**
 * Reads one frame of a project stream as OutputFrame wrote it. The lookups by tag see the frame's
 * data as a row of frames and search only those direct children, never frames nested deeper;
 * readInt and readString read the data in order.
 */
public class InputFrame
{
	protected RandomAccessByteStream	bs;
	/** The frame's data runs from start up to end; position is the next sequential read. */
	protected int						start, end, position;

	protected InputFrame(RandomAccessByteStream bs, int start, int end)
	{
		this.bs = bs;
		this.start = start;
		this.end = end;
		position = start;
	}

	/** The first child frame with this tag, or null. */
	public InputFrame findFrame(String id) throws IOException
	{
		return findFrame(id, 0);
	}

	/** The index-th (0 = first) child frame with this tag, or null. */
	public InputFrame findFrame(String id, int index) throws IOException
	{
		String tag = new String(OutputFrame.tagBytes(id), "ISO-8859-1");
		int p = start;
		while (p + 8 <= end)
		{
			String childTag = new String(bs.bytes, p, 4, "ISO-8859-1");
			int childEnd = p + 8 + getInt(p + 4);
			if (childEnd < p + 8 || childEnd > end)
				break;
			if (childTag.equals(tag) && index-- == 0)
				return new InputFrame(bs, p + 8, childEnd);
			p = childEnd;
		}
		return null;
	}

	public Integer getInt(String id) throws IOException
	{
		InputFrame frame = findFrame(id);
		return frame == null ? null : Integer.valueOf(frame.readInt());
	}

	public Color getColor(String id) throws IOException
	{
		InputFrame frame = findFrame(id);
		return frame == null ? null : frame.readColor();
	}

	public String getString(String id) throws IOException
	{
		InputFrame frame = findFrame(id);
		return frame == null ? null : frame.readString();
	}

	/**
	 * The media reference written by OutputFrame.writeURL: an entry of the single-file project
	 * when zip is given, a path relative to the project, or a whole URL. Null when absent or empty.
	 */
	public URL getURL(SiteBase site, ZipInput zip, String id) throws IOException, MyException
	{
		String name = getString(id);
		if (name == null || name.length() == 0)
			return null;
		if (FileNames.getProtocol(name) != null)
			return new URL(name);
		if (zip != null)
			return new URL("zip:" + zip.getIndex() + "/" + name);
		return new URL(FileNames.concatPath(site.getProjectBase(), name));
	}

	public int readInt() throws IOException
	{
		if (position + 4 > end)
			throw new EOFException();
		position += 4;
		return getInt(position - 4);
	}

	public String readString() throws IOException
	{
		int length = readInt();
		if (length < 0 || position + length > end)
			throw new EOFException();
		position += length;
		return new String(bs.bytes, position - length, length, "UTF-8");
	}

	public Color readColor() throws IOException
	{
		return new Color(readInt(), true);
	}

	private int getInt(int p)
	{
		byte[] b = bs.bytes;
		return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
	}
}

package Wolf.site;

import Wolf.io.InputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.OutputFrame;

import java.io.IOException;

/**
 * What actions see of a page: its ID, its name and its scripts.
 */

public abstract class PageBase
{
	public abstract long getID();

	public abstract String getName();

	/** stop all the scripts of the page unconditionally */
	public abstract void stopScripts();

	/** write an ID (a long) as its own frame */
	public static void writeID(RandomAccessOutputStream out, String tag, long id) throws IOException
	{
		OutputFrame frame = new OutputFrame(out, tag);
		out.writeInt((int)(id >>> 32));
		out.writeInt((int)id);
		frame.close();
	}

	/** read an ID written by writeID, or return def when there is none */
	public static long readID(InputFrame in, String tag, long def) throws IOException
	{
		InputFrame frame = in.findFrame(tag);
		if(frame == null)
			return(def);
		long high = frame.readInt();
		return((high << 32) | (frame.readInt() & 0xffffffffL));
	}
}

package Wolf.io;

import java.io.EOFException;
import java.io.IOException;

/**
 * The root frame of a project stream: the inside of the outer frame ("site") that holds the rest,
 * so that its lookups see "vers" and the other frames directly.
 */
public class ByteInputFrame extends InputFrame
{
	public ByteInputFrame(RandomAccessByteStream bs) throws IOException
	{
		super(bs, 0, bs.length());
		// skip the outer frame's tag, and read its length
		position = 4;
		end = 8 + readInt();
		if (end > bs.length())
			throw new EOFException();
		start = position;
	}
}

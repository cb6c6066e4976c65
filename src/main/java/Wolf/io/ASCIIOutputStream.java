package Wolf.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A text stream of exported pages: strings are written as ASCII, other characters as HTML
 * character references.
 */
public class ASCIIOutputStream extends FilterOutputStream
{
	public ASCIIOutputStream(OutputStream out)
	{
		super(out);
	}

	public void write(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 128)
				out.write(c);
			else
				out.write(("&#" + (int)c + ";").getBytes("US-ASCII"));
		}
	}

	public void writeln(String s) throws IOException
	{
		write(s);
		write(System.lineSeparator());
	}
}

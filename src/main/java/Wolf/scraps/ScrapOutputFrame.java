package Wolf.scraps;

import java.awt.Color;

/**
 * Writes one frame of a copied object in text form, the clipboard counterpart of OutputFrame.
 * <pre>
 *   frame   "[" tag(4 characters) items "]"
 *   int     "i" decimal ";"
 *   Color   "c" ARGB as a decimal int ";"
 *   String  "s" length ":" characters
 * </pre>
 */
public class ScrapOutputFrame
{
	private StringBuffer	out;

	public ScrapOutputFrame(StringBuffer out, String id)
	{
		this.out = out;
		out.append('[').append((id + "    ").substring(0, 4));
	}

	public void writeInt(int v)
	{
		out.append('i').append(v).append(';');
	}

	public void writeColor(Color c)
	{
		out.append('c').append(c.getRGB()).append(';');
	}

	public void writeString(String s)
	{
		out.append('s').append(s.length()).append(':').append(s);
	}

	public void close()
	{
		out.append(']');
	}
}

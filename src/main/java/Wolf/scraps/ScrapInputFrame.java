package Wolf.scraps;

import Wolf.utils.MyException;

import java.awt.Color;

/**
 * Reads a frame of a copied object as ScrapOutputFrame wrote it. The lookups by tag search the
 * direct child frames only; readInt, readColor and readString read the items in order. A damaged
 * scrap gives MyException badScrap (21).
 */
public class ScrapInputFrame
{
	private String	text;
	private int		start, end, position;

	/** The whole scrap text; its top-level frames are the children. */
	public ScrapInputFrame(String text)
	{
		this(text, 0, text.length());
	}

	private ScrapInputFrame(String text, int start, int end)
	{
		this.text = text;
		this.start = start;
		this.end = end;
		position = start;
	}

	public ScrapInputFrame findFrame(String id) throws MyException
	{
		return findFrame(id, 0);
	}

	/** The index-th (0 = first) child frame with this tag, or null. */
	public ScrapInputFrame findFrame(String id, int index) throws MyException
	{
		String tag = (id + "    ").substring(0, 4);
		try
		{
			for (int p = start; p < end; p = skip(p))
			{
				if (text.charAt(p) == '[' && text.startsWith(tag, p + 1) && index-- == 0)
					return new ScrapInputFrame(text, p + 5, skip(p) - 1);
			}
		}
		catch (RuntimeException ex) {throw new MyException(ex, MyException.badScrap, text);}
		return null;
	}

	public Integer getInt(String id) throws MyException
	{
		ScrapInputFrame frame = findFrame(id);
		return frame == null ? null : Integer.valueOf(frame.readInt());
	}

	public Color getColor(String id) throws MyException
	{
		ScrapInputFrame frame = findFrame(id);
		return frame == null ? null : frame.readColor();
	}

	public String getString(String id) throws MyException
	{
		ScrapInputFrame frame = findFrame(id);
		return frame == null ? null : frame.readString();
	}

	public int readInt() throws MyException
	{
		return Integer.parseInt(next('i'));
	}

	public Color readColor() throws MyException
	{
		return new Color(Integer.parseInt(next('c')), true);
	}

	public String readString() throws MyException
	{
		return next('s');
	}

	/** The value of the next item, which must be of this kind. */
	private String next(char kind) throws MyException
	{
		try
		{
			if (position >= end || text.charAt(position) != kind)
				throw new IllegalStateException(String.valueOf(kind));
			int p = position;
			position = skip(p);
			if (kind == 's')
				return text.substring(text.indexOf(':', p) + 1, position);
			return text.substring(p + 1, position - 1);
		}
		catch (RuntimeException ex) {throw new MyException(ex, MyException.badScrap, text);}
	}

	/** The position after the item at p. */
	private int skip(int p)
	{
		switch (text.charAt(p))
		{
			case '[':
				int q = p + 5;
				while (text.charAt(q) != ']')
					q = skip(q);
				return q + 1;
			case 's':
				int colon = text.indexOf(':', p);
				if (Integer.parseInt(text.substring(p + 1, colon)) >= 0)
					return colon + 1 + Integer.parseInt(text.substring(p + 1, colon));
				break;
			case 'i':
			case 'c':
				int semicolon = text.indexOf(';', p);
				if (semicolon > p)
					return semicolon + 1;
		}
		throw new IllegalStateException(text.substring(p));
	}
}

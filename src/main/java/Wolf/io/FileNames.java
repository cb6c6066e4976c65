package Wolf.io;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.filechooser.FileSystemView;

/**
 * Helpers for path names and URL strings. A "file:" string here holds the plain path after the
 * protocol, without escapes, as the cache builds them.
 */
public class FileNames
{
	/** Join a folder and a name with one separator. */
	public static String concatPath(String dir, String name)
	{
		if (dir.endsWith("/") || dir.endsWith(File.separator))
			return dir + name;
		if (dir.indexOf('/') >= 0 || getProtocol(dir) != null)
			return dir + "/" + name;
		return dir + File.separator + name;
	}

	/** Undo the %xx escapes of a URL path (UTF-8). */
	public static String removeEsc(String s)
	{
		if (s.indexOf('%') < 0)
			return s;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
				&& Character.digit(s.charAt(i + 2), 16) >= 0)
			{
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Percent-encode the characters a URL may not hold (spaces, non-ASCII, ...). */
	public static String encode(String s)
	{
		StringBuffer sb = new StringBuffer();
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xff;
			if (b <= ' ' || b >= 127 || "\"<>\\^`{|}".indexOf(b) >= 0)
				sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
			else
				sb.append((char)b);
		}
		return sb.toString();
	}

	private static final String HEX = "0123456789ABCDEF";

	/** The scheme of a URL string ("file", "ftp", "zip", ...) in lower case, or null when it has none. */
	public static String getProtocol(String s)
	{
		int colon = s.indexOf(':');
		// a single letter is a drive, not a scheme
		if (colon < 2)
			return null;
		for (int i = 0; i < colon; i++)
		{
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.')
				return null;
		}
		return s.substring(0, colon).toLowerCase();
	}

	/** Drop a leading "scheme:" (and the "//" of "file://"). */
	public static String stripProtocol(String s)
	{
		String protocol = getProtocol(s);
		if (protocol == null)
			return s;
		s = s.substring(protocol.length() + 1);
		if (protocol.equals("file") && s.startsWith("///"))
			s = s.substring(2);
		return s;
	}

	/** Drop a leading "file:", giving a local path; other strings are kept. */
	public static String stripFileProtocol(String s)
	{
		return "file".equals(getProtocol(s)) ? stripProtocol(s) : s;
	}

	/** Drop the ".ext" of the last name in the path. */
	public static String stripTypeExtension(String s)
	{
		int dot = s.lastIndexOf('.');
		if (dot > s.lastIndexOf('/') && dot > s.lastIndexOf(File.separatorChar))
			return s.substring(0, dot);
		return s;
	}

	/** The last name of a path. */
	public static String getName(String s)
	{
		return s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf(File.separatorChar)) + 1);
	}

	/** The file name of a URL, without escapes. */
	public static String getName(URL url)
	{
		return removeEsc(getName(url.getPath()));
	}

	/** The folder of a URL, with its protocol: "http://h/dir/a.prj" gives "http://h/dir". */
	public static String getPath(URL url)
	{
		String s = url.toString();
		return s.substring(0, s.lastIndexOf('/'));
	}

	/** Cache name number index for name: the name itself for 0, else "pic.gif" gives "pic2.gif". */
	public static String getIndexName(String name, int index)
	{
		if (index == 0)
			return name;
		String base = stripTypeExtension(name);
		return base + index + name.substring(base.length());
	}

	/** The folder an Open dialog starts in. */
	public static File getDocumentPath()
	{
		return FileSystemView.getFileSystemView().getDefaultDirectory();
	}

	/** A URL for a URL string or a local path. */
	public static URL toURL(String s) throws MalformedURLException, MyException
	{
		if (getProtocol(s) != null)
			return new URL(s);
		return new URL("file:" + new File(s).getAbsolutePath());
	}

	/**
	 * The media reference of a URL as a project stores it: an entry name for a file of a single-file
	 * project, the path below the project's folder, or the whole URL.
	 */
	public static String getRelativePath(SiteBase site, URL url)
	{
		String s = url.toString();
		if ("zip".equals(getProtocol(s)))
			return s.substring(s.indexOf('/') + 1);
		String base = site.getProjectBase();
		if (base != null && s.startsWith(concatPath(base, "")))
			return s.substring(concatPath(base, "").length());
		return s;
	}
}

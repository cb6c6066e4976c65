package Wolf.io;

import Wolf.site.SiteBase;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes one frame of a project stream: a 4-character tag, the length of the data, then the data.
 * The header goes out at once and close() patches the length, so the data may be written with the
 * helpers here or straight to the stream, and other frames may nest inside.
 * <pre>
 *   tag     4 bytes, ISO-8859-1
 *   length  int, the bytes that follow up to the frame's end
 *   int     4 bytes, high byte first
 *   String  int byte count, then UTF-8
 *   Color   int ARGB
 * </pre>
 */
public class OutputFrame
{
	private RandomAccessOutputStream	out;
	private long						lengthPosition;

	public OutputFrame(RandomAccessOutputStream out, String id) throws IOException
	{
		this.out = out;
		out.write(tagBytes(id));
		lengthPosition = out.getFilePointer();
		out.writeInt(0);
	}

	/** Tags are 4 characters; a shorter one is padded with spaces. */
	static byte[] tagBytes(String id)
	{
		return (id + "    ").substring(0, 4).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public void writeInt(int v) throws IOException
	{
		out.writeInt(v);
	}

	public void writeString(String s) throws IOException
	{
		byte[] bytes = s.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public void writeColor(Color c) throws IOException
	{
		out.writeInt(c.getRGB());
	}

	/**
	 * Write a media reference as InputFrame.getURL reads it back: a file of the single-file project
	 * is stored there and named by its entry, a file of the project's folder by its relative path,
	 * anything else by its whole URL. When copy is set, or the media is in a single-file project
	 * being saved as a folder project, the file is first copied to the media folder beside project
	 * ("demo.prj" has "demomedia").
	 */
	public void writeURL(SiteBase site, ZipOutput zip, File project, boolean copy, boolean export, URL url)
		throws IOException
	{
		if (zip == null && project != null && (copy || url.getProtocol().equals("zip")))
		{
			String folder = project.getName();
			if (folder.indexOf('.', 1) > 0)
				folder = folder.substring(0, folder.indexOf('.', 1));
			folder += "media";
			File media = new File(new File(project.getParentFile(), folder), FileNames.getName(url));
			if (!media.getAbsolutePath().equals(FileNames.stripFileProtocol(url.toString())))
			{
				media.getParentFile().mkdirs();
				InputStream in = RandomAccessByteStream.open(url);
				try {Files.copy(in, media.toPath(), StandardCopyOption.REPLACE_EXISTING);}
				finally {in.close();}
			}
			writeString(folder + "/" + media.getName());
		}
		else if (zip != null)
			writeString(zip.addMedia(url));
		else
			writeString(FileNames.getRelativePath(site, url));
	}

	/** End the frame: its length is written into the header. */
	public void close() throws IOException
	{
		long end = out.getFilePointer();
		out.seek(lengthPosition);
		out.writeInt((int)(end - lengthPosition - 4));
		out.seek(end);
	}
}

package Wolf.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a single-file project: a zip archive with the project stream as the entry "project.prj"
 * and each media file as an entry of its own, named as ZipInput's "zip:" URLs name them.
 */
public class ZipOutput
{
	private ZipOutputStream	zip;
	/** Entry names by the URL of the media file stored there. */
	private Hashtable		entries = new Hashtable();

	public ZipOutput(File file) throws IOException
	{
		zip = new ZipOutputStream(new FileOutputStream(file));
	}

	/** Store a media file (once) and return the name of its entry. */
	public String addMedia(URL url) throws IOException
	{
		String name = (String)entries.get(url);
		if (name == null)
		{
			String fileName = FileNames.getName(url);
			int index = 0;
			do name = FileNames.getIndexName(fileName, index++);
			while (name.equals("project.prj") || entries.containsValue(name));
			InputStream in = RandomAccessByteStream.open(url);
			try
			{
				zip.putNextEntry(new ZipEntry(name));
				in.transferTo(zip);
				zip.closeEntry();
			}
			finally {in.close();}
			entries.put(url, name);
		}
		return name;
	}

	/** Store the project stream written to out. */
	public void writeProject(RandomAccessOutputStream out) throws IOException
	{
		zip.putNextEntry(new ZipEntry("project.prj"));
		zip.write(out.toByteArray());
		zip.closeEntry();
	}

	public void close() throws IOException
	{
		zip.close();
	}
}

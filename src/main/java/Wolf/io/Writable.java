package Wolf.io;

import Wolf.utils.MyException;

import java.io.File;
import java.io.IOException;

/**
 * An object that reads itself from a project frame and writes itself as one.
 */
public interface Writable
{
	/**
	 * Read this object from its frame.
	 * @param	in	the frame holding this object's data
	 * @param	zip	the single-file project the media come from, or null
	 */
	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException;

	/**
	 * Write this object as a frame.
	 * @param	out			the project stream
	 * @param	zip			the single-file project the media go to, or null
	 * @param	project		the project file being written
	 * @param	copyMedia	copy the media files to the project's media folder
	 * @param	embedded	true when exporting
	 */
	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copyMedia, boolean embedded) throws IOException, MyException;
}

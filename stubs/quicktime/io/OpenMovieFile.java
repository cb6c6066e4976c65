/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.io;

import quicktime.QTException;

/** A movie file opened for reading. */
public class OpenMovieFile
{
	private final QTFile file;

	private OpenMovieFile(QTFile file)
	{
		this.file = file;
	}

	public static OpenMovieFile asRead(QTFile file) throws QTException
	{
		return new OpenMovieFile(file);
	}

	public QTFile getFile()
	{
		return file;
	}

	/** Nothing is held open here. */
	public void close() throws QTException
	{
	}
}

/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.io;

import java.io.File;

import quicktime.QTException;

/** A file QuickTime reads or writes. */
public class QTFile extends File
{
	private static final long serialVersionUID = 42L;

	public QTFile(String path)
	{
		super(path);
	}

	/** Nothing is ever recorded to be written here, so no file is made. */
	public void createMovieFile(int creator, int flags) throws QTException
	{
	}
}

/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.io;

import java.io.File;
import java.io.IOException;

import quicktime.Errors;
import quicktime.QTException;

/** A file QuickTime reads or writes. */
public class QTFile extends File
{
	private static final long serialVersionUID = 42L;

	public QTFile(String path)
	{
		super(path);
	}

	/** Create the file, empty (replacing one that exists). */
	public void createMovieFile(int creator, int flags) throws QTException
	{
		try
		{
			delete();
			createNewFile();
		}
		catch (IOException e)
		{
			throw new QTException(Errors.fnfErr);
		}
	}
}

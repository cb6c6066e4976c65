/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.std.StdQTException;

/** The standard controller of a movie. */
public class MovieController
{
	public MovieController(Movie movie) throws QTException
	{
	}

	public void setVisible(boolean visible) throws StdQTException
	{
	}

	public void disposeQTObject() throws QTException
	{
	}
}

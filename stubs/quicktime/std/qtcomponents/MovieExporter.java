/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;

/** Exports a recorded movie to a file; nothing is ever recorded, so it writes nothing. */
public class MovieExporter
{
	public MovieExporter(int type) throws QTException
	{
	}

	public void validate(Movie movie, Track track) throws QTException
	{
	}

	public void toFile(QTFile file, Movie movie, Track track, int start, int duration) throws QTException
	{
	}
}

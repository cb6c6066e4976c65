/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.app.view;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;

/** Plays a movie; its time, rate and duration are the movie's. */
public class MoviePlayer
{
	private final Movie movie;

	public MoviePlayer(Movie movie) throws QTException
	{
		this.movie = movie;
	}

	public QDRect getDisplayBounds() throws StdQTException
	{
		return movie.getBounds();
	}

	public int getDuration() throws StdQTException
	{
		return movie.getDuration();
	}

	public int getTime() throws StdQTException
	{
		return movie.getTime();
	}

	public void setTime(int time) throws StdQTException
	{
		movie.setTimeValue(time);
	}

	public void setRate(float rate) throws StdQTException
	{
		movie.setRate(rate);
	}
}

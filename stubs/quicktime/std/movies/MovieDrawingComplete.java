/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.movies;

/** Called after a movie has drawn. */
public interface MovieDrawingComplete
{
	/** @return	0, or a QuickTime error code. */
	public int execute(Movie m);
}

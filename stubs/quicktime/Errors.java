/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime;

/** QuickTime error codes. */
public interface Errors
{
	/** File not found. */
	public static final int fnfErr = -43;
	/** The data is not a movie. */
	public static final int invalidMovie = -2010;
	/** No input device for a channel. */
	public static final int noDeviceForChannel = -9400;
}

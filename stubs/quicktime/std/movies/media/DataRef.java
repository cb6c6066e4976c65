/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.movies.media;

import quicktime.QTException;

/** A reference to media data by URL. */
public class DataRef
{
	private final String url;

	public DataRef(String url) throws QTException
	{
		this.url = url;
	}

	public String getUniversalResourceLocator()
	{
		return url;
	}
}

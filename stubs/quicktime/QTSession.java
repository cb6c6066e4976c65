/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime;

/** The QuickTime session, open between open and close. */
public final class QTSession
{
	private static boolean open = false;

	private QTSession()
	{
	}

	public static synchronized void open() throws QTException
	{
		open = true;
	}

	public static synchronized void close()
	{
		open = false;
	}

	public static synchronized boolean isInitialized()
	{
		return open;
	}
}

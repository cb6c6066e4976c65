/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime;

/** A QuickTime error, with its QuickTime error code. */
public class QTException extends Exception
{
	private static final long serialVersionUID = 42L;

	private final int errorCode;

	public QTException(int errorCode)
	{
		super("QuickTime error " + errorCode);
		this.errorCode = errorCode;
	}

	public QTException(String message)
	{
		super(message);
		errorCode = -50;
	}

	public int errorCode()
	{
		return errorCode;
	}
}

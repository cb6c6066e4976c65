/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.sound;

import quicktime.QTException;

/** An error of the sound manager. */
public class SoundException extends QTException
{
	private static final long serialVersionUID = 42L;

	public SoundException(int errorCode)
	{
		super(errorCode);
	}
}

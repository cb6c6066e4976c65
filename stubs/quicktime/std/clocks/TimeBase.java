/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.clocks;

import quicktime.std.StdQTException;

/** The clock of a movie; its flags say whether it loops (StdQTConstants.loopTimeBase). */
public class TimeBase
{
	private int flags;

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags) throws StdQTException
	{
		this.flags = flags;
	}
}

/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

/** The name of an input device; the device list is empty, so none is ever named. */
public class SGDeviceName
{
	public String getName()
	{
		return null;
	}
}

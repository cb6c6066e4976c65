/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

/** The name of an input device. */
public class SGDeviceName
{
	private final String name;

	SGDeviceName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}

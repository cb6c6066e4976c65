/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.util;

/** QuickTime helpers. */
public final class QTUtils
{
	private QTUtils()
	{
	}

	/** Give back memory QuickTime no longer uses; this stand-in holds no native memory. */
	public static void reclaimMemory()
	{
	}

	/** @return	the four characters as a big-endian int, e.g. "PICT". */
	public static int toOSType(String type)
	{
		int osType = 0;
		for (int i = 0; i < 4; i++)
			osType = (osType << 8) | (type.charAt(i) & 0xFF);
		return osType;
	}
}

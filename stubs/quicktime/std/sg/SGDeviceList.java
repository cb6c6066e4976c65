/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

/** The sound input devices: there are none. */
public class SGDeviceList
{
	public int getCount()
	{
		return 0;
	}

	public SGDeviceName getDeviceName(int index)
	{
		throw new IndexOutOfBoundsException("No device " + index);
	}

	/** @return	-1: no device is selected. */
	public int getSelectedIndex()
	{
		return -1;
	}
}

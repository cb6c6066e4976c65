/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.sound.SPBDevice;

/** The sound channel of a sequence grabber; its device list is empty. */
public class SGSoundChannel
{
	private final SPBDevice driver = new SPBDevice();

	public SGSoundChannel(SequenceGrabber grabber) throws QTException
	{
	}

	public SGDeviceList getDeviceList(int flags) throws QTException
	{
		return new SGDeviceList();
	}

	/** @throws QTException	always: no device has that name. */
	public void setDevice(String name) throws QTException
	{
		throw new QTException(Errors.noDeviceForChannel);
	}

	public SPBDevice getInputDriver()
	{
		return driver;
	}

	public void setUsage(int usage) throws QTException
	{
	}

	public void setSoundInputRate(float rate) throws QTException
	{
	}

	public void disposeQTObject() throws QTException
	{
	}
}

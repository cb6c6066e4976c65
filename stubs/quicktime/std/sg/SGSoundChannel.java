/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

import javax.sound.sampled.Mixer;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.sound.SPBDevice;

/** The sound channel of a sequence grabber: its device, usage and input rate. */
public class SGSoundChannel
{
	private final SPBDevice driver = new SPBDevice();

	private SGDeviceList devices;

	private int deviceIndex;

	private int usage;

	private float rate = 22050;

	public SGSoundChannel(SequenceGrabber grabber) throws QTException
	{
		grabber.setChannel(this);
	}

	public SGDeviceList getDeviceList(int flags) throws QTException
	{
		devices = new SGDeviceList();
		return devices;
	}

	/** Select the device of that name. */
	public void setDevice(String name) throws QTException
	{
		SGDeviceList list = devices != null ? devices : getDeviceList(0);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getDeviceName(i).getName().equals(name))
			{
				deviceIndex = i;
				return;
			}
		throw new QTException(Errors.noDeviceForChannel);
	}

	/** @return	the selected device, or null when there is none. */
	Mixer.Info getMixerInfo() throws QTException
	{
		SGDeviceList list = devices != null ? devices : getDeviceList(0);
		return deviceIndex < list.getCount() ? list.getMixerInfo(deviceIndex) : null;
	}

	public SPBDevice getInputDriver()
	{
		return driver;
	}

	public int getUsage()
	{
		return usage;
	}

	public void setUsage(int usage) throws QTException
	{
		this.usage = usage;
	}

	public float getSoundInputRate()
	{
		return rate;
	}

	public void setSoundInputRate(float rate) throws QTException
	{
		this.rate = rate;
	}

	public void disposeQTObject() throws QTException
	{
	}
}

/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.sound;

import quicktime.QTException;

/** A sound input driver with no device behind it: it keeps its gain; its level meter reads 0. */
public class SPBDevice
{
	private float gain;

	public float getInputGain()
	{
		return gain;
	}

	public void setInputGain(float gain) throws SoundException
	{
		this.gain = gain;
	}

	public void setLevelMeterOnOff(boolean on)
	{
	}

	public int getLevelMeterLevel()
	{
		return 0;
	}

	public void disposeQTObject() throws QTException
	{
	}
}

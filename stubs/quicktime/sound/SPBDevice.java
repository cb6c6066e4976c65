/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.sound;

import quicktime.QTException;

/** A sound input driver: its gain (0 to 2, 1 = unchanged) and its level meter (0 to 255). */
public class SPBDevice
{
	private float gain = 1.0F;

	private boolean meterOn;

	private int level;

	public float getInputGain()
	{
		return gain;
	}

	public void setInputGain(float gain) throws SoundException
	{
		this.gain = Math.max(0.0F, Math.min(2.0F, gain));
	}

	public void setLevelMeterOnOff(boolean on)
	{
		meterOn = on;
		if (!on)
			level = 0;
	}

	public int getLevelMeterLevel()
	{
		return level;
	}

	/** Set by the recording: the peak of the last samples, 0 to 255. */
	public void setLevel(int level)
	{
		if (meterOn)
			this.level = level;
	}

	public void disposeQTObject() throws QTException
	{
	}
}

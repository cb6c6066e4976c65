/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/** The sound input devices: the javax.sound mixers that can capture. */
public class SGDeviceList
{
	private final Vector mixers = new Vector();

	SGDeviceList()
	{
		Mixer.Info[] infos = AudioSystem.getMixerInfo();
		for (int i = 0; i < infos.length; i++)
			if (AudioSystem.getMixer(infos[i]).isLineSupported(new Line.Info(TargetDataLine.class)))
				mixers.addElement(infos[i]);
	}

	public int getCount()
	{
		return mixers.size();
	}

	public SGDeviceName getDeviceName(int index)
	{
		return new SGDeviceName(((Mixer.Info) mixers.elementAt(index)).getName());
	}

	/** The first device is the selected one. */
	public int getSelectedIndex()
	{
		return 0;
	}

	Mixer.Info getMixerInfo(int index)
	{
		return (Mixer.Info) mixers.elementAt(index);
	}
}

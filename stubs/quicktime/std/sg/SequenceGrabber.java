/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.QTFile;

/**
 * Records the sound channel's device into the output file, through a javax.sound capture line
 * (16 bit mono at the channel's rate, written as WAVE data).
 */
public class SequenceGrabber
{
	private SGSoundChannel channel;

	private QTFile output;

	private TargetDataLine line;

	private Thread writer;

	private IOException failure;

	public SequenceGrabber() throws QTException
	{
	}

	void setChannel(SGSoundChannel channel)
	{
		this.channel = channel;
	}

	public void setDataOutput(QTFile file, int flags) throws QTException
	{
		output = file;
	}

	/** Open the capture line of the channel's device. */
	public void prepare(boolean preview, boolean record) throws QTException
	{
		Mixer.Info info = channel == null ? null : channel.getMixerInfo();
		if (info == null)
			throw new QTException(Errors.noDeviceForChannel);
		try
		{
			AudioFormat format = new AudioFormat(channel.getSoundInputRate(), 16, 1, true, false);
			line = (TargetDataLine) AudioSystem.getMixer(info).getLine(
					new DataLine.Info(TargetDataLine.class, format));
			line.open(format);
		}
		catch (LineUnavailableException | IllegalArgumentException e)
		{
			throw new QTException(Errors.noDeviceForChannel);
		}
	}

	/** Start writing the captured sound to the output file on a thread of its own. */
	public void startRecord() throws QTException
	{
		if (line == null || output == null)
			throw new QTException(Errors.noDeviceForChannel);
		final AudioInputStream in = new AudioInputStream(new LevelStream(new AudioInputStream(line)),
				line.getFormat(), AudioSystem.NOT_SPECIFIED);
		failure = null;
		line.start();
		writer = new Thread("SequenceGrabber record")
			{
			public void run()
				{
				try
					{
					AudioSystem.write(in, AudioFileFormat.Type.WAVE, output);
					}
				catch (IOException e)
					{
					failure = e;
					}
				}
			};
		writer.start();
	}

	/** Let the grabber work; the capture runs on its own thread, so only report its failure. */
	public void idle() throws QTException
	{
		if (failure != null)
			throw new QTException(Errors.invalidMovie);
	}

	/** End the recording: close the line and wait for the file to be written. */
	public void stop() throws QTException
	{
		if (line != null)
		{
			line.stop();
			line.close();
			line = null;
			try
			{
				if (writer != null)
					writer.join();
			}
			catch (InterruptedException ignore)
			{
			}
			writer = null;
			idle();
		}
	}

	public void disposeChannel(SGSoundChannel channel) throws QTException
	{
		if (this.channel == channel)
			this.channel = null;
	}

	public void release() throws QTException
	{
		stop();
	}

	public void disposeQTObject() throws QTException
	{
		release();
	}

	/** Passes the samples through, setting the level meter to the peak of each block. */
	private class LevelStream extends FilterInputStream
	{
		LevelStream(InputStream in)
		{
			super(in);
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			int n = super.read(b, off, len);
			int peak = 0;
			for (int i = off; i + 1 < off + n; i += 2)
				peak = Math.max(peak, Math.abs((short) ((b[i + 1] << 8) | (b[i] & 0xFF))));
			SGSoundChannel c = channel;
			if (c != null && n > 0)
				c.getInputDriver().setLevel(peak >> 7);
			return n;
		}
	}
}

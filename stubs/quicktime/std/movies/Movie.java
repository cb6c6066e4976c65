/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.movies;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.media.DataRef;

/**
 * A movie: its source, its duration (read with javax.sound for the sound files the JDK reads,
 * 0 otherwise) and its clock. Time runs from the last setTimeValue or setRate at the rate set, in
 * units of 1/600 s, and stops at the ends unless the time base loops. No picture is decoded, so
 * the bounds are empty.
 */
public class Movie
{
	/** Time units per second. */
	public static final int TIME_SCALE = 600;

	private final int duration;

	private final TimeBase timeBase = new TimeBase();

	private final QDRect bounds = new QDRect(0, 0, 0, 0);

	/** The time at changeMillis. */
	private int timeValue;

	private long changeMillis = System.currentTimeMillis();

	private float rate;

	private MovieDrawingComplete drawingProc;

	private Movie(URL source) throws QTException
	{
		int d = 0;
		try
		{
			AudioFileFormat format = AudioSystem.getAudioFileFormat(source);
			long frames = format.getFrameLength();
			float frameRate = format.getFormat().getFrameRate();
			if (frames > 0 && frameRate > 0)
				d = (int) (frames * TIME_SCALE / frameRate);
		}
		catch (UnsupportedAudioFileException notSound)
		{
			// Not a sound the JDK reads: no duration is known.
		}
		catch (FileNotFoundException missing)
		{
			throw new QTException(Errors.fnfErr);
		}
		catch (IOException unreadable)
		{
			throw new QTException(Errors.invalidMovie);
		}
		duration = d;
	}

	public static Movie fromDataRef(DataRef ref, int flags) throws QTException
	{
		try
		{
			return new Movie(new URL(ref.getUniversalResourceLocator()));
		}
		catch (MalformedURLException bad)
		{
			throw new QTException(Errors.fnfErr);
		}
	}

	public static Movie fromFile(OpenMovieFile file) throws QTException
	{
		try
		{
			return new Movie(file.getFile().toURI().toURL());
		}
		catch (MalformedURLException bad)
		{
			throw new QTException(Errors.fnfErr);
		}
	}

	public QDRect getBounds()
	{
		return bounds;
	}

	public int getDuration()
	{
		return duration;
	}

	public TimeBase getTimeBase()
	{
		return timeBase;
	}

	public synchronized int getTime()
	{
		long time = timeValue + (long) (rate * (System.currentTimeMillis() - changeMillis) * TIME_SCALE / 1000);
		if ((timeBase.getFlags() & StdQTConstants.loopTimeBase) != 0 && duration > 0)
		{
			time %= duration;
			if (time < 0)
				time += duration;
		}
		return (int) Math.max(0, Math.min(duration, time));
	}

	/** True when the clock has reached the end it runs to (never while looping). */
	public synchronized boolean isDone()
	{
		if ((timeBase.getFlags() & StdQTConstants.loopTimeBase) != 0 && duration > 0)
			return false;
		if (rate < 0)
			return getTime() <= 0;
		return getTime() >= duration;
	}

	public void setTimeValue(int time) throws StdQTException
	{
		synchronized (this)
		{
			timeValue = Math.max(0, Math.min(duration, time));
			changeMillis = System.currentTimeMillis();
		}
		drawn();
	}

	public synchronized void setRate(float rate) throws StdQTException
	{
		timeValue = getTime();
		changeMillis = System.currentTimeMillis();
		this.rate = rate;
	}

	public void start() throws StdQTException
	{
		setRate(1.0F);
	}

	public void stop() throws StdQTException
	{
		setRate(0.0F);
	}

	public void goToBeginning() throws StdQTException
	{
		setTimeValue(0);
	}

	/** Draw the movie again at its current time. */
	public void update() throws StdQTException
	{
		drawn();
	}

	public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc) throws StdQTException
	{
		drawingProc = proc;
	}

	public void removeDrawingCompleteProc() throws StdQTException
	{
		drawingProc = null;
	}

	public void disposeQTObject() throws QTException
	{
		drawingProc = null;
		setRate(0.0F);
	}

	private void drawn()
	{
		MovieDrawingComplete proc = drawingProc;
		if (proc != null)
			proc.execute(this);
	}
}

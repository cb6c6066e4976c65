package Wolf.utils;

import Wolf.io.Cache;

import java.io.IOException;
import java.net.URL;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.std.StdQTConstants;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;

/**
 * QuickTime implementation of AudioClipInterface: the sound file is opened
 * as a movie and played through its clock.
 *
 */
public class QT6_1AudioClip implements AudioClipInterface
	{
	/** The sound, or null until a URL is set. */
	private Movie movie;
	/** True from play or loop until stop. */
	private boolean started;

	//
	//	Construction
	//

	/**
	 * Constructor.
	 * @throws	QTException QuickTime cannot start.
	 */
	public QT6_1AudioClip()
			throws QTException
		{
		QuickTimeUtil.startQT();
		}

	/**
	 * Constructor.
	 * @param	cache the media cache.
	 * @param	url the URL for this audio clip.
	 * @throws	QTException QuickTime cannot start.
	 * @throws	IOException the sound cannot be cached.
	 * @throws	MyException the sound cannot be opened.
	 */
	public QT6_1AudioClip(Cache cache, URL url)
			throws QTException, IOException, MyException
		{
		this();
		setURL(cache, url);
		}

	//
	//	Player control
	//

	/**
	 * Return the clip's progress.
	 * @return true if the clip has been stopped or has played to its end.
	 */
	public boolean isDone()
		{
		// A looping movie never reaches its end.
		return movie == null || ! started || movie.isDone();
		}

	/**
	 * Play the clip repeatedly.
	 */
	public void loop()
		{
		start(StdQTConstants.loopTimeBase);
		}

	/**
	 * Play the clip once.
	 */
	public void play()
		{
		start(0);
		}

	/**
	 * Start the movie from its beginning.
	 * @param	flags the time base flags: loopTimeBase to loop, 0 to play once.
	 */
	private void start(int flags)
		{
		if (movie != null)
			try {
				movie.getTimeBase().setFlags(flags);
				movie.goToBeginning();
				movie.start();
				started = true;
				}
			catch (StdQTException e)
				{
				Session.logIgnoredException(e);
				}
		}

	/**
	 * Set the URL for this clip to something new.
	 * @param	cache the media cache.
	 * @param	url the URL for the new clip.
	 * @throws	IOException the sound cannot be cached.
	 * @throws	MyException the sound cannot be opened.
	 */
	public void setURL(Cache cache, URL url)
			throws IOException, MyException
		{
		stop();
		movie = null;
		try {
			movie = Movie.fromDataRef(new DataRef(QuickTimeUtil.getName(cache, url)), 0);
			}
		catch (QTException e)
			{
			throw new MyException(e, e.errorCode() == Errors.fnfErr ?
					MyException.fileNotFound : MyException.cantPlaySound, url.toString());
			}
		}

	/**
	 * Stop the clip.
	 */
	public void stop()
		{
		started = false;
		if (movie != null)
			try {
				movie.stop();
				}
			catch (StdQTException e)
				{
				Session.logIgnoredException(e);
				}
		}
	}

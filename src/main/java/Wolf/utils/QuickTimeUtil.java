package Wolf.utils;

import Wolf.io.Cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import quicktime.QTException;
import quicktime.QTSession;

/**
 * The QuickTime session and the media names QuickTime opens.
 *
 */
public class QuickTimeUtil
	{
	/**
	 * Open the QuickTime session, once for the whole run.
	 * @throws	QTException QuickTime cannot start.
	 */
	public static synchronized void startQT()
			throws QTException
		{
		if (! QTSession.isInitialized())
			QTSession.open();
		}

	/**
	 * Close the QuickTime session, if it is open.
	 */
	public static synchronized void stopQT()
		{
		if (QTSession.isInitialized())
			QTSession.close();
		}

	/**
	 * Cache the media and return the URL string a QuickTime DataRef opens. Zip entries are copied
	 * out too, since QuickTime reads only whole files.
	 * @param	cache the media cache.
	 * @param	url the media.
	 * @return	the URL of the cached copy.
	 * @throws	IOException the media could not be cached.
	 */
	public static String getName(Cache cache, URL url)
			throws IOException
		{
		URL cached = cache.cacheURL(url, true);
		if (cached == null)
			throw new FileNotFoundException(url.toString());
		return cached.toString();
		}
	}

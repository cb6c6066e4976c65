package Wolf.utils;

import Wolf.io.Cache;

import java.io.IOException;
import java.net.URL;

/**
 * Makes the JMF audio clips. Kept apart from AudioClipFactory so that JMF is
 * loaded only when it is used.
 *
 */
public class JMFFactory
	{
	/**
	 * @param	cache the media cache.
	 * @param	url the sound.
	 * @return	a clip that plays the sound through JMF.
	 * @throws	IOException i/o error.
	 * @throws	MyException the sound cannot be played.
	 */
	public static AudioClipInterface getAudioClip(Cache cache, URL url)
			throws IOException, MyException
		{
		return new JMFAudioClip(cache, url);
		}
	}

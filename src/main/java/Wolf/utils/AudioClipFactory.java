package Wolf.utils;

import Wolf.Wolf_2;
import Wolf.io.Cache;

import java.net.URL;

/**
 * Factory for system specific ( JMF versus QuickTime ) builds
 *
 */
public class AudioClipFactory
	{

	public static AudioClipInterface getAudioClip(Cache cache, URL url)
		{
		AudioClipInterface clip = null;
		
		// JMF is tried once. Any Throwable, including a missing class, yields null.
		if (! Wolf_2.useQuickTime())
			try {
				clip = JMFFactory.getAudioClip(cache, url);
				}
			catch (Throwable t)
				{
				clip = null;
				}
		else {
			//try several times and return the first clip that works
			int tries = 3;
			// QuickTime is tried up to three times. null is returned if every try fails.
			while ((tries-- > 0) && (clip == null))
				try {
					clip = new QT6_1AudioClip(cache, url);
					}
				catch (Throwable t)
					{
					clip = null;
					}
			}
		
		return clip;
		}
	
	public static AudioRecorderInterface getAudioRecorder(Cache cache)
			throws MyException
		{
		// Any failure becomes a noQT error marked report-once.
		try
			{ return new QT6_1AudioRecorder(cache); }
		catch (Throwable r)	
			{ throw new MyException(r, MyException.noQT, true); }
		}
	}

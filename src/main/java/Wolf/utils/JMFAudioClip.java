package Wolf.utils;

import Wolf.io.Cache;

import java.io.IOException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
 * JMF implementation of AudioClipInterface
 *
 */
public class JMFAudioClip implements AudioClipInterface, ControllerListener
	{
	/** Loop the clip. */
	private boolean loopSound;
	/** The player. */
	Player player;
	
	//
	//	Construction
	//

	/**
	 * Constructor.
	 */
	public JMFAudioClip()
		{
		}
	
	/**
	 * Constructor.
	 * @param	cache the media cache.
	 * @param	url the URL for this audio clip.
	 * @throws	IOException i/o error.
	 * @throws	MyException other error.
	 */
	public JMFAudioClip(Cache cache, URL url)
			throws IOException, MyException
		{
		this();
		setURL(cache, url);
		}
	
	/**
	 * Deallocate the player's resources.
	 */
	protected void finalize()
			throws Throwable
		{
		// Stop, deallocate, then close releases the player's resources in that order.
		if (player != null)
			{
			player.stop();
			player.deallocate();
			player.close();
			player = null;
			}
		super.finalize();
		}
	
	//
	//	Player control
	//
	
	/* (non-Javadoc)
	 * @see javax.media.ControllerListener#controllerUpdate(javax.media.ControllerEvent)
	 */
	public synchronized void controllerUpdate(ControllerEvent event)
		{
		// we can ignore the rest
		if (event instanceof EndOfMediaEvent  && player != null)
			{
			// Rewinding on end of media makes the next play start from the beginning. The player
			// restarts here only while looping.
			player.setMediaTime(new Time(0));
			if (loopSound)
				run();
			}
		}
	
	/**
	 * Return the player's progress.
	 * @return true if the player is done.
	 */
	public boolean isDone()
		{
		return true;
		}
	
	/**
	 * Play the clip repeatedly.
	 */
	public void loop()
		{
		// The flag is set before starting, so the end-of-media event restarts the player.
		loopSound = true;
		run();
		}
	
	/**
	 * Play the clip once.
	 */
	public void play()
		{
		// Clearing the flag lets a clip that was looping stop at its end.
		loopSound = false;
		run();
		}

	/**
	 * Start the player
	 */
	private void run()
		{
		if (player != null)
			player.start();
		}
	
	/**
	 * Set the URL for this clip to something new.
	 * @param	cache the media cache.
	 * @param	url the URL for the new clip.
	 * @throws	IOException i/o error.
	 * @throws	MyException other error.
	 */
	public void setURL(Cache cache, URL url)
			throws IOException, MyException
		{
		try {
			// The previous sound's player is released, as finalize releases it.
			if (player != null)
				{
				player.removeControllerListener(this);
				player.stop();
				player.deallocate();
				player.close();
				player = null;
				}
			// The player opens the cached URL, and error messages show that cached URL.
			url = cache.cacheURL(url);
			player = Manager.createPlayer(url);
			player.addControllerListener(this);
			}
		catch (NoPlayerException e)
			{
			throw new MyException(e, MyException.fileNotFound, url.toString());
			}
		catch (IOException io)
			{
			throw new MyException(io, MyException.cantCopy, url.toString());
			}
		}

	/**
	 * Stop the player.
	 */
	public void stop()
		{
		if (player != null)
			{
			// The flag is cleared first, so a later end-of-media event does not restart playback.
			loopSound = false;
			player.stop();
			}
		}

	}

package Wolf.utils;

/**
 * A sound that can be played once or in a loop, whatever media system plays it.
 *
 */
public interface AudioClipInterface
	{
	/**
	 * @return	true once the clip has stopped or played to its end (or never started).
	 */
	public boolean isDone();

	/** Play the clip over and over until stop. */
	public void loop();

	/** Play the clip once from its start. */
	public void play();

	/** Stop the clip. */
	public void stop();
	}

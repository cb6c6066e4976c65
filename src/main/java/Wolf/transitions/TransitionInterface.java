package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * A page transition: an animation from the old page's image to the new one.
 * TransitionManager keeps a prototype of each kind; getTransition makes the
 * instances that run.
 *
 */
public interface TransitionInterface extends Cloneable
	{
	/** @param	listener told (with a null event) when the animation ends. */
	public void addDoneListener(ActionListener listener);

	/** @return	a copy with no listeners, timer or pixels. */
	public Object clone();

	/** @return	the number of the transition when producing an HTML version of a site. */
	public int getHTMLNumber();

	/** @return	the time of the transition in ms. */
	public int getTime();

	/**
	 * @param	site the site.
	 * @param	owner the action that causes the transition.
	 * @return	a new instance of this kind, with the default settings.
	 */
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner);

	/** @return	true when the animation is not running. */
	public boolean isDone();

	/** @return	the 4-character tag of the transition's frame. */
	public String key();

	/** @return	the weight of this kind when a transition is chosen at random. */
	public int randomWeight();

	/** @param	in the transition's frame (tagged key()). */
	public void readObject(InputFrame in) throws IOException;

	public void removeDoneListener(ActionListener listener);

	/**
	 * Start the animation: draw into oldImage until it shows newImage.
	 * @param	pane the container to draw in.
	 */
	public void run(Container pane, Image oldImage, Image newImage) throws MyException;

	public void setSubTransition(int transition);

	public void setTime(int time);

	/** End the animation at once, and tell the done listeners. */
	public void stop() throws MyException;

	/** Write the frame key() with the transition's settings. */
	public void writeObject(RandomAccessOutputStream out) throws IOException, MyException;
	}

package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * This class represents a transition that runs one of the others, chosen at random
 * for each run with the chance given by their random weights.
 *
 */
public class RandomTransition extends BaseTransition implements TransitionInterface
	{
	/** The transition chosen for the current run, or null. */
	private TransitionInterface current;
	/** The transition's owner. */
	protected TransitionAction owner;
	/** The chooser. */
	private Random random = new Random();
	/** The owner site. */
	protected SiteBase site;
	
	/** This constructor returns a prototype of this transition. */
	public RandomTransition()
		{
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected RandomTransition(SiteBase site, TransitionAction owner)
		{
		this.site = site;
		this.owner = owner;
		}
	
	/**
	 * Create a clone of this transition.
	 * @return	a copy with no transition running.
	 */
	public Object clone()
		{
		RandomTransition that = (RandomTransition)super.clone();
		that.current = null;
		return that;
		}
	
	public int getHTMLNumber()
		{
		return 23;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new RandomTransition(site, owner);
		}
	
	/**
	 * @return	true unless the chosen transition is running.
	 */
	public boolean isDone()
		{
		return current == null || current.isDone();
		}
	
	public String key()
		{
		return "rand";
		}
	
	/**
	 * This transition is never chosen by itself.
	 * @return	0.
	 */
	public int randomWeight()
		{
		return 0;
		}
	
	/**
	 * Read this object from a file.
	 * @param	in	the transition's frame.
	 * @throws	IOException "time" is missing.
	 */
	public void readObject(InputFrame in) throws IOException
		{
		Integer i = in.getInt("time");
		if (i == null)
			throw new IOException();
		transitionTime = i.intValue();
		}
	
	/**
	 * Choose a transition, give it this one's time, and run it. Its end is passed on to
	 * this transition's done listeners.
	 * @param	pane the top level container.
	 * @param	oldImage the image shown.
	 * @param	newImage the image moved in.
	 * @throws MyException I/o and other application errors.
	 */
	public void run(Container pane, Image oldImage, Image newImage)
			throws MyException
		{
		stop();
		Vector transitions = TransitionManager.getTransitions();
		int total = 0;
		for (int i = 0; i < transitions.size(); i++)
			total += ((TransitionInterface)transitions.elementAt(i)).randomWeight();
		int pick = random.nextInt(total);
		TransitionInterface chosen = null;
		for (int i = 0; chosen == null; i++)
			{
			TransitionInterface prototype = (TransitionInterface)transitions.elementAt(i);
			pick -= prototype.randomWeight();
			if (pick < 0)
				chosen = prototype.getTransition(site, owner);
			}
		chosen.setTime(transitionTime);
		chosen.addDoneListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				notifyDoneListeners();
				}
			});
		current = chosen;
		chosen.run(pane, oldImage, newImage);
		}
	
	/**
	 * This transition has no sub-transitions, so this method does nothing.
	 */
	public void setSubTransition(int transition)
		{
		}
	
	/**
	 * Stop the chosen transition, if it is running.
	 * @throws MyException I/o and other application errors.
	 */
	public void stop() throws MyException
		{
		if (current != null)
			{
			TransitionInterface running = current;
			current = null;
			running.stop();
			}
		}
	
	/**
	 * Write this object to a file.
	 * @param	out	the writer.
	 * @throws	IOException general i/o error.
	 * @throws	MyException general application error.
	 */
	public void writeObject(RandomAccessOutputStream out)
			throws IOException, MyException
		{
		Session.log(10, true, true,
				"  Enter RandomTransition.writeObject");
		OutputFrame f = new OutputFrame(out, key());
		OutputFrame time = new OutputFrame(out, "time");
		out.writeInt(transitionTime);
		time.close();
		f.close();
		Session.log(10, true, true,
				"  Exit RandomTransition.writeObject");
		}
	}

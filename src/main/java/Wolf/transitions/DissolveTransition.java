package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import java.util.Random;

import javax.swing.JPanel;

/**
 * This class represents a transition that dissolves into the new page: its pixels
 * appear one by one in a random order.
 *
 */
public class DissolveTransition extends RevealTransition
	{
	/** Changes the order for each instance. */
	private int seed = new Random().nextInt();
	
	/** This constructor returns a prototype of this transition. */
	public DissolveTransition()
		{
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected DissolveTransition(SiteBase site, TransitionAction owner)
		{
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new DissolvePanel(this);
		}
	
	public int getHTMLNumber()
		{
		return 12;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new DissolveTransition(site, owner);
		}
	
	public String key()
		{
		return "diss";
		}
	
	public int randomWeight()
		{
		return 1;
		}
	
	/** This transition has no sub-transitions, so this method does nothing. */
	public void setSubTransition(int transition)
		{
		}
	
	boolean revealed(int x, int y, double progress)
		{
		// A fixed pseudo-random value in [0, 1) for each pixel: the moment it appears.
		int h = (x * 73856093) ^ (y * 19349663) ^ seed;
		h ^= h >>> 16;
		h *= 0x45d9f3b;
		h ^= h >>> 16;
		return (h & 0xFFFF) / 65536.0 < progress;
		}
	}

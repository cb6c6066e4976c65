package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import javax.swing.JPanel;

/**
 * This class represents a transition that wipes the new page over the old one, with a
 * line moving up, down, right or left.
 *
 */
public class WipeTransition extends RevealTransition
	{
	/** The line moves up from the bottom. */
	public static final int UP = 0;
	/** The line moves down from the top. */
	public static final int DOWN = 1;
	/** The line moves right from the left edge. */
	public static final int RIGHT = 2;
	/** The line moves left from the right edge. */
	public static final int LEFT = 3;
	
	/** This constructor returns a prototype of this transition. */
	public WipeTransition()
		{
		direction = RIGHT;
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected WipeTransition(SiteBase site, TransitionAction owner)
		{
		this();
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new WipePanel(this);
		}
	
	public int getHTMLNumber()
		{
		return 4 + direction;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new WipeTransition(site, owner);
		}
	
	public String key()
		{
		return "wipe";
		}
	
	public int randomWeight()
		{
		return 2;
		}
	
	boolean revealed(int x, int y, double progress)
		{
		switch (direction)
			{
			case UP:
				return y >= height * (1.0 - progress);
			case DOWN:
				return y < height * progress;
			case LEFT:
				return x >= width * (1.0 - progress);
			}
		return x < width * progress;
		}
	}

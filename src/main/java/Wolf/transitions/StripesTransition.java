package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import javax.swing.JPanel;

/**
 * This class represents a transition that reveals the new page in diagonal stripes of
 * squares, moving from one corner to the opposite one.
 *
 */
public class StripesTransition extends RevealTransition
	{
	/** The stripes move left and down, from the top right corner. */
	public static final int LEFT_DOWN = 0;
	/** The stripes move left and up, from the bottom right corner. */
	public static final int LEFT_UP = 1;
	/** The stripes move right and down, from the top left corner. */
	public static final int RIGHT_DOWN = 2;
	/** The stripes move right and up, from the bottom left corner. */
	public static final int RIGHT_UP = 3;
	/** The side of a square. */
	private static final int SIZE = 16;
	
	/** This constructor returns a prototype of this transition. */
	public StripesTransition()
		{
		direction = RIGHT_DOWN;
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected StripesTransition(SiteBase site, TransitionAction owner)
		{
		this();
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new StripesPanel(this);
		}
	
	public int getHTMLNumber()
		{
		return 17 + direction;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new StripesTransition(site, owner);
		}
	
	public String key()
		{
		return "strp";
		}
	
	public int randomWeight()
		{
		return 2;
		}
	
	boolean revealed(int x, int y, double progress)
		{
		// Squares counted from the starting corner; the stripe k is the squares whose column
		// and row add up to k.
		int columns = (width + SIZE - 1) / SIZE, rows = (height + SIZE - 1) / SIZE;
		int column = x / SIZE, row = y / SIZE;
		if (direction == LEFT_DOWN || direction == LEFT_UP)
			column = columns - 1 - column;
		if (direction == LEFT_UP || direction == RIGHT_UP)
			row = rows - 1 - row;
		return column + row < (columns + rows - 1) * progress;
		}
	}

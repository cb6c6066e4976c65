package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import javax.swing.JPanel;

/**
 * This class represents a transition that reveals the new page as a checkerboard:
 * every square fills across (or down), the squares of every other row (or column)
 * starting half a board cell later.
 *
 */
public class CheckerTransition extends RevealTransition
	{
	/** The squares fill from left to right. */
	public static final int ACROSS = 0;
	/** The squares fill from top to bottom. */
	public static final int DOWN = 1;
	/** The side of a square. */
	private static final int SIZE = 32;
	
	/** This constructor returns a prototype of this transition. */
	public CheckerTransition()
		{
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected CheckerTransition(SiteBase site, TransitionAction owner)
		{
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new CheckerPanel(this);
		}
	
	public int getHTMLNumber()
		{
		return direction == DOWN ? 11 : 10;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new CheckerTransition(site, owner);
		}
	
	public String key()
		{
		return "chkr";
		}
	
	public int randomWeight()
		{
		return 2;
		}
	
	boolean revealed(int x, int y, double progress)
		{
		// Position along the fill, within a pair of squares; odd rows (columns) are shifted by
		// one square, which makes the board.
		int along = direction == DOWN ? y + ((x / SIZE) % 2) * SIZE : x + ((y / SIZE) % 2) * SIZE;
		return along % (2 * SIZE) < 2 * SIZE * progress;
		}
	}

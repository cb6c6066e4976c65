package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import javax.swing.JPanel;

/**
 * This class represents a transition that splits the page along its middle line:
 * the new page opens out from the line (OUT) or closes in on it from both edges (IN),
 * the line being vertical or horizontal.
 *
 */
public class SplitTransition extends RevealTransition
	{
	/** The new page closes in from the left and right edges. */
	public static final int VERTICAL_IN = 0;
	/** The new page opens out from the vertical middle line. */
	public static final int VERTICAL_OUT = 1;
	/** The new page closes in from the top and bottom edges. */
	public static final int HORIZONTAL_IN = 2;
	/** The new page opens out from the horizontal middle line. */
	public static final int HORIZONTAL_OUT = 3;
	
	/** This constructor returns a prototype of this transition. */
	public SplitTransition()
		{
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected SplitTransition(SiteBase site, TransitionAction owner)
		{
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new SplitPanel(this);
		}
	
	public int getHTMLNumber()
		{
		return 13 + direction;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new SplitTransition(site, owner);
		}
	
	public String key()
		{
		return "splt";
		}
	
	public int randomWeight()
		{
		return 2;
		}
	
	boolean revealed(int x, int y, double progress)
		{
		// Distance from the middle line, 0 there and 1 at the edges.
		double distance;
		if (direction == VERTICAL_IN || direction == VERTICAL_OUT)
			distance = Math.abs(x + 0.5 - width / 2.0) / (width / 2.0);
		else
			distance = Math.abs(y + 0.5 - height / 2.0) / (height / 2.0);
		if (direction == VERTICAL_IN || direction == HORIZONTAL_IN)
			return distance >= 1.0 - progress;
		return distance <= progress;
		}
	}

package Wolf.transitions;

import Wolf.actions.TransitionAction;
import Wolf.site.SiteBase;

import javax.swing.JPanel;

/**
 * This class represents a transition that reveals the new page in a circle, growing
 * from the centre (OUT) or closing in on it (IN).
 *
 */
public class CircleTransition extends RevealTransition
	{
	/** The old page shrinks into a circle at the centre. */
	public static final int IN = 0;
	/** The new page grows out of a circle at the centre. */
	public static final int OUT = 1;
	
	/** This constructor returns a prototype of this transition. */
	public CircleTransition()
		{
		direction = OUT;
		}
	
	/**
	 * Construct an instance of this transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected CircleTransition(SiteBase site, TransitionAction owner)
		{
		this();
		this.site = site;
		this.owner = owner;
		}
	
	JPanel createPanel()
		{
		return new CirclePanel(this);
		}
	
	public int getHTMLNumber()
		{
		return direction == IN ? 2 : 3;
		}
	
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new CircleTransition(site, owner);
		}
	
	public String key()
		{
		return "circ";
		}
	
	public int randomWeight()
		{
		return 2;
		}
	
	boolean revealed(int x, int y, double progress)
		{
		// Distances relative to the half diagonal, so the corners are at 1 at most.
		double dx = x + 0.5 - width / 2.0, dy = y + 0.5 - height / 2.0;
		double distance = Math.sqrt((dx * dx + dy * dy) / (width * width / 4.0 + height * height / 4.0));
		if (direction == IN)
			return distance >= 1.0 - progress;
		return distance <= progress;
		}
	}

package Wolf.transitions;

import java.util.Vector;

/**
 * This class manages the transitions available in the system.
 *
 */
public abstract class TransitionManager
	{
	/** The list. */
	protected static Vector transitions = new Vector();
	/** Initialized. */
	private static boolean initialized = false;
	//
	//	Static methods
	//
	
	/**
	 * Get the list of transitions.
	 * @return the list of transitions.
	 */
	public static Vector getTransitions()
		{
		// The list is built lazily on the first call, without synchronization.
		if (!initialized)
			initialize();
		return transitions;
		}
	
	//
	//	Implementation
	//

	/**
	 * Initialize the list of transitions.
	 */
	private static void initialize()
		{
		// The flag is set before the list is filled, so the prototypes are added once. Callers
		// share this one Vector.
		initialized = true;
		transitions.addElement(new BarsTransition());
		transitions.addElement(new BlendTransition());
		transitions.addElement(new BlindsTransition());
		transitions.addElement(new BoxTransition());
		transitions.addElement(new CheckerTransition());
		transitions.addElement(new CircleTransition());
		transitions.addElement(new DissolveTransition());
		transitions.addElement(new RandomTransition());
		transitions.addElement(new SplitTransition());
		transitions.addElement(new StripesTransition());
		transitions.addElement(new WipeTransition());
		}
	}

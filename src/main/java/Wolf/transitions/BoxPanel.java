package Wolf.transitions;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A helper class that actually paints the animation.
 *
 */
final class BoxPanel extends JPanel
	{
	private static final long serialVersionUID = 42;
	final BoxTransition transition;
	BoxPanel(BoxTransition transition)	{ this.transition = transition; }
	public void paint(Graphics g)
		{
		// image is read at paint time, so each repaint shows the transition's latest frame.
		g.drawImage(transition.image, 0, 0, this);
		}
	}

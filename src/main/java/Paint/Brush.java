/*
 * Declares a brush whose paintPoint draws nothing, whatever it is given.
 */
package Paint;

import java.awt.Graphics;

public class Brush
{
	public void paintPoint(Graphics g, int x, int y)
	{
	}
}

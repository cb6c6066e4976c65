/*
 * Draws fifteen colours as 12-pixel squares laid out row by row and records the one clicked. The
 * constructor sizes the component from the column count, the mouse handler maps a click back to a
 * colour index and repaints, and painting outlines the picked swatch in white. The pick starts as
 * black.
 */
package Wolf.widgits;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A palette of colour swatches to pick from, in rows of the given length.
 */

public class WolfColorPalette extends JComponent
{
	private static final long serialVersionUID = 42L;

	private static final int	swatch = 12;

	private static final Color[]	colors = {Color.black, Color.darkGray, Color.gray,
		Color.lightGray, Color.white, Color.red, Color.orange, Color.yellow, Color.green,
		Color.cyan, Color.blue, Color.magenta, Color.pink, new Color(128, 64, 0),
		new Color(0, 128, 0)};

	private int		columns;
	private Color	selected = Color.black;

	public WolfColorPalette(int columns)
	{
		this.columns = columns;
		// Rounds up, so a short last row still fits: 15 colours in 4 columns give (15 + 3) / 4 = 4
		// rows.
		int rows = (colors.length + columns - 1) / columns;
		setPreferredSize(new Dimension(columns * swatch, rows * swatch));
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// For example, with 4 columns a click at (30, 14) falls in row 1, column 2, giving
				// index 6.
				int i = (e.getY() / swatch) * WolfColorPalette.this.columns + e.getX() / swatch;
				// The x test drops clicks right of the last column, which would otherwise land on
				// a swatch in the next row.
				if(i >= 0 && i < colors.length && e.getX() < WolfColorPalette.this.columns * swatch)
				{
					selected = colors[i];
					repaint();
				}
			}
		});
	}

	/** @return the colour last picked */
	public Color getColor()
	{
		return(selected);
	}

	public void paintComponent(Graphics g)
	{
		for(int i = 0; i < colors.length; i++)
		{
			int x = (i % columns) * swatch;
			int y = (i / columns) * swatch;
			g.setColor(colors[i]);
			g.fillRect(x, y, swatch, swatch);
			g.setColor(colors[i] == selected ? Color.white : Color.black);
			g.drawRect(x, y, swatch - 1, swatch - 1);
		}
	}
}

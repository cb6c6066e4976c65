/*
 * Paints the bars transition's working image, which BarsTransition.updatePage overwrites with
 * newly opaque rows or columns before each repaint of this panel.
 */
package Wolf.transitions;

import java.awt.Graphics;

import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////////////
//	Panel that displays the image the transition draws on.
///////////////////////////////////////////////////////////////////////////////

final class BarsPanel extends JPanel
{
          private static final long serialVersionUID = 42L;

          final BarsTransition transition;

          BarsPanel (BarsTransition transition)
          {
                this.transition = transition;
          }

          public void paint (Graphics g)
          {
                // Reads the field on every paint, so each repaint shows the latest drawing.
                g.drawImage (transition.image, 0, 0, this);
          }
}

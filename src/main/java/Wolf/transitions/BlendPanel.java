/*
 * Paints the blend transition's working image, which BlendTransition.updatePage redraws each tick
 * as the saved old image covered by the new image at rising opacity.
 */
package Wolf.transitions;

import java.awt.Graphics;

import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////////////
//	Panel that displays the image the transition draws on.
///////////////////////////////////////////////////////////////////////////////

final class BlendPanel extends JPanel
{
          private static final long serialVersionUID = 42L;

          final BlendTransition transition;

          BlendPanel (BlendTransition transition)
          {
                this.transition = transition;
          }

          public void paint (Graphics g)
          {
                // The panel is the image observer, so later image data triggers its repaint.
                g.drawImage (transition.image, 0, 0, this);
          }
}

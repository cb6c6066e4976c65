package Wolf.transitions;

import Paint.PixelGraphics;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
A transition that fades the new image into the old image.
**/

public class BlendTransition extends BaseTransition
                           implements TransitionInterface {

private boolean done;



/**
 * The old image. Each step draws onto it, and the panel paints it.
 */
Image image;



protected TransitionAction owner;



private Container pane;



private JPanel panel;



private int[] pixels2;



private int rate = 33;



protected SiteBase site;



/**
 * Unchanged copy of the old image, kept because image is painted over on every step.
 */
private Image startImage;



private long startTime;



private int width, height;







/**
Default constructor.
**/

public BlendTransition ()
{
}



/**
Create a transition for the given site and owning action.
**/

protected      BlendTransition (SiteBase site, TransitionAction owner)
{
         this.site = site;

         this.owner = owner;
}



/**
Call super.clone () and then set some instance variables to null.
**/

public Object clone ()
{
    BlendTransition that = (BlendTransition) super.clone ();

    that.pane = null;

    that.panel = null;

    that.pixels2 = null;

    that.transitionTimer = null;

    return that;
}



/**
Return the number of the transition when producing an HTML version of a site.
**/

public int getHTMLNumber ()
{

        return 24;
}



/**
Return an instance of this class.

@param site The site.
@param owner The action that caused this transition.
@return An instance of this class.
**/

public TransitionInterface  getTransition (SiteBase site, TransitionAction owner)
{
        // Returns a fresh instance for the site and owner, with the default time.
        return new BlendTransition (site, owner);
}



/**
Return the key for this type of transition.

@return The key used to identify the transition.
**/

public String   key ()
{
        return "blnd";
}



/**
Return the weight to give this class when choosing a transition at random.
**/

public int      randomWeight ()
{
        return 1;
}



/**
Read properties from an input frame.

@param in The input source.
@exception IOException If an error occurs.
**/

public void     readObject (InputFrame in)
                    throws  IOException
{
        Integer i;


        // Only "time" is stored for this transition. A missing value throws an IOException.
        i = in.getInt ("time");

        if (i == null)

                throw new IOException ();

        transitionTime = i.intValue ();
}



/**
Start the transition.
@param pane The pane to draw the transition into.
@param oldImage The image to display.
@param newImage The image to move in.
**/

public void     run (Container pane, Image oldImage, Image newImage)
                    throws  MyException
{
        // Ends any run still in progress, so its panel is removed and its listeners are told
        // first.
        stop ();

        width = newImage.getWidth (this);

        height = newImage.getHeight (this);

        PixelGraphics pg = new PixelGraphics (newImage, 0, 0, width, height);

        pixels2 = pg.getPixels ();


        // Hang on to the image because we will be drawing on it for awhile.

        image = oldImage;
        

        done = false;


        // Create the action listener that performs the iteration.

        ActionListener listener = new ActionListener ()
            {
                public void actionPerformed (ActionEvent e)
                {
                    long time = System.currentTimeMillis ();

                    if (done == true)
                    {
                        stop ();
                    }

                    else
                    {
                        final Runnable update = new Runnable ()
                            {
                                public void run ()
                                {
                                    try
                                    {
                                        updatePage ();
                                    }

                                    catch (Throwable ignore)
                                    {
                                        Session.logIgnoredException (ignore);
                                    }
                                }
                            };

                        SwingUtilities.invokeLater (update);
                    }


                    // See if it's about time to stop.

                    if (time - startTime > transitionTime)

                        done = true;
 
                }
            };


        // Create and start the timer.

        transitionTimer = new Timer (rate, listener);


        // Add the panel.

        this.pane = pane;

        panel = new BlendPanel (this);

        panel.setSize (width, height);

        pane.add (panel);

        pane.repaint (rate / 10);


        // Save the old image.

        startImage = Platform.createImage (pane, width, height);

        // Each step redraws from this copy, so every frame is a single fade over the old image
        // rather than a pile of earlier frames.
        Graphics g = startImage.getGraphics ();

        g.drawImage (oldImage, 0, 0, this);

        g.dispose ();


        // Start the timer.

        startTime = System.currentTimeMillis ();

        transitionTimer.start ();
}



/**
This transition has no sub-transitions, so this method does nothing.
**/

public void     setSubTransition (int transition)
{
}



/**
Stop the current transition. The timer that created the wipe is
stopped and the objects are set to null to allow garbage collection.
**/

public void stop ()
{
    if (transitionTimer != null)
    {
        transitionTimer.stop ();

        transitionTimer = null;

        if (image != null)
        {
            image.flush ();

            image = null;
        }

        pixels2 = null;

        pane.remove (panel);

        panel = null;

        // Reached only after run, which creates startImage together with the timer.
        startImage.flush ();

        startImage = null;

        notifyDoneListeners ();
    }
}



/**
Draw the new image over the old image with the current opacity.
**/

private void updatePage ()
        throws  MyException
{
        // Figure out the opacity of the new image.

        int opacity = (int) ((256L * (System.currentTimeMillis () - startTime)) / transitionTime);

        // Elapsed time can pass transitionTime before the timer stops, and 256 would not fit in
        // the alpha byte. Example: 2000 of 4000 ms gives 256*2000/4000 = 128.
        opacity = Math.min (255, opacity);

        // Moves the value into the alpha byte, so 128 becomes 0x80000000.
        opacity <<= 24;

        // A new buffer each step keeps pixels2 as the untouched new image.
        int[] pixels3 = new int[pixels2.length];

        // The new image's own alpha is replaced, so every pixel fades at the same rate.
        for (int i = 0; i < pixels3.length; ++i)

                pixels3[i] = (pixels2[i] & 0xFFFFFF) | opacity;



        // Draw the segment.

        PixelGraphics pg = new PixelGraphics (pixels3, width, 0, 0, width, height);

        Image wipeImage = pg.getImage ();

        
        // Draw the image.
        
        Graphics g = image.getGraphics ();

        // The old copy goes first so the partly transparent new image blends over it.
        g.drawImage (startImage, 0, 0, this);

        g.drawImage (wipeImage, 0, 0, this);

        g.dispose ();

        wipeImage.flush ();


        // Display the image.

        panel.repaint (rate / 10);
}



/**
Write properties to an output stream.

@param out The output stream.
@exception IOException If an error occurs.
@exception MyException If an error occurs.
**/

public void     writeObject (RandomAccessOutputStream out)
                        throws  IOException,
                                MyException
{
        Session.log (10, true, true, "  Enter BlendTransition.writeObject");

        OutputFrame wipeFrame = new OutputFrame (out, key ());


        OutputFrame workFrame = new OutputFrame (out, "time");

        out.writeInt (transitionTime);

        workFrame.close ();


        wipeFrame.close ();

        Session.log (10, true, true, "  Exit BlendTransition.writeObject");
}
}

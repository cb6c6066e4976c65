package Wolf.transitions;

import Paint.PixelGraphics;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
A transition that reveals the new image in bars. Initially the new image is
fully transparent; rows (or columns) of it become opaque at random until the
whole new image is shown.
**/

public class BarsTransition extends BaseTransition
                            implements TransitionInterface {

/**
Flag that indicates vertical bars.
**/

public static final int VERTICAL = 0;



/**
Flag that indicates horizontal bars.
**/

public static final int HORIZONTAL = 1;



/**
 * Set by a timer tick once transitionTime has passed. The tick after that calls stop, so one more
 * update is queued after the time is up.
 */
private boolean done;



protected int direction = HORIZONTAL;



Image image;



protected TransitionAction owner;



/**
 * Progress of the previous step as a fraction of transitionTime. It starts at 0 for each run.
 */
private double lastProgress;



private Container pane;



private JPanel panel;



/**
 * Pixels of the new image in row-major order, width per row. Run clears the alpha, and updatePage
 * sets it to 0xFF for each revealed bar.
 */
private int[] pixels2;



private Random random = new Random();



private int rate = 33;



protected SiteBase site;



private long startTime;



private int width, height;







/**
Default constructor.
**/

public BarsTransition ()
{
}



/**
Create a transition for the given site and owning action.
**/

protected      BarsTransition (SiteBase site, TransitionAction owner)
{
         this.site = site;
         this.owner = owner;
}



/**
Call super.clone () and then set some instance variables to null.
**/

public Object clone ()
{
    // The copy gets no panel, pixels or timer, so it starts idle and isDone reports true until it
    // is run.
    BarsTransition that = (BarsTransition) super.clone ();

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
    if (direction == HORIZONTAL)
       return 21;
    else
       return 22;
}



/**
Return an instance of this class.

@param site The site.
@param owner The action that caused this transition.
@return An instance of this class.
**/

public TransitionInterface  getTransition (SiteBase site, TransitionAction owner)
{
        // Returns a fresh instance for the site and owner, with the default direction and time.
        return new BarsTransition (site, owner);
}



/**
Return the key for this type of transition.

@return The key used to identify the transition.
**/

public String   key ()
{
        return "bars";
}



/**
Set the sub-transition direction.

@param transition The new transition. Should be one of HORIZONTAL or VERTICAL.
**/

public void     setSubTransition (int transition)
{
        direction = transition;
}



/**
Stop the current transition. The timer that created the wipe is
stopped and the objects are set to null to allow garbage collection.
**/

public void stop ()
{
    // Does nothing unless a timer exists, so calling it before run or a second time has no effect.
    // Done listeners are told once per run.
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

        notifyDoneListeners ();
    }
}



/**
Return the weight to give this class when choosing a transition at random.
**/

public int      randomWeight ()
{
        return 2;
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


        // Both "time" and "dire" must be present or an IOException is thrown. Any direction other
        // than HORIZONTAL behaves as vertical.
        i = in.getInt ("time");

        if (i == null)

                throw new IOException ();

        transitionTime = i.intValue ();


        i = in.getInt ("dire");

        if (i == null)

                throw new IOException ();

        direction = i.intValue ();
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
        // before this run begins.
        stop ();

        width = newImage.getWidth (this);

        height = newImage.getHeight (this);

        PixelGraphics pg = new PixelGraphics (newImage, 0, 0, width, height);

        pixels2 = pg.getPixels ();

        // Clearing the alpha byte makes every new pixel fully transparent. Drawing the buffer then
        // leaves the old image visible until a bar's alpha is set.
        for (int i = 0; i < pixels2.length; ++i)
                
                pixels2[i] = pixels2[i] & 0xFFFFFF;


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

        panel = new BarsPanel (this);

        panel.setSize (width, height);

        pane.add (panel);

        pane.repaint (rate / 10);


        // Start the timer.

        lastProgress = 0.0;

        // Taken after setup so that building the buffer and panel does not use up transitionTime.
        startTime = System.currentTimeMillis ();

        transitionTimer.start ();
}



/**
Draw a new section of the new page over the old page.
**/

private void updatePage ()
        throws  MyException
{
        // On the last update progress is above 1. That makes threshold above 1, so every bar still
        // hidden is revealed.
        double progress = ((double) (System.currentTimeMillis () - startTime)) / transitionTime;

        // Chance to reveal a bar in this step, chosen so that the hidden
        // fraction of the image is expected to be 1 - progress.

        double threshold = 1.0 - (1.0 - progress) / (1.0 - lastProgress);

        // Example: at progress 0.5 after 0.25, threshold is 1 - 0.5/0.75 = 1/3, and 0.75 hidden
        // times 2/3 leaves 0.5 hidden. Setting the alpha again on a shown bar changes nothing.
        if (direction == HORIZONTAL)
        {
            for (int r = 0; r < height; ++ r)
            {
                if (random.nextDouble () < threshold)
                {
                   // Start index of row r in the row-major buffer.
                   int h = r * width;

                   for (int c = h; c < h + width; ++ c)

                      pixels2[c] = pixels2[c] | 0xFF000000;
                }
            }
        }

        else // VERTICAL
        {
            for (int c = 0; c < width; ++ c)
            {
                if (random.nextDouble () < threshold)
                {
                   // Steps down column c one row at a time by adding width.
                   for (int r = c; r < pixels2.length; r += width)
  
                      pixels2[r] = pixels2[r] | 0xFF000000;
                }
            }
        }

        // Saved so the next threshold only has to account for the bars still hidden.
        lastProgress = progress;

        PixelGraphics pg = new PixelGraphics (pixels2, width, 0, 0, width, height);

        Image wipeImage = pg.getImage ();

        
        // Draw the image.
        
        Graphics g = image.getGraphics ();

        // Drawn onto the old image itself, so revealed bars stay shown. The panel paints this same
        // image.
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
        Session.log (10, true, true, "  Enter BarsTransition.writeObject");

        OutputFrame wipeFrame = new OutputFrame (out, key ());


        OutputFrame workFrame = new OutputFrame (out, "time");

        out.writeInt (transitionTime);

        workFrame.close ();


        workFrame = new OutputFrame (out, "dire");

        out.writeInt (direction);

        workFrame.close ();


        wipeFrame.close ();

        Session.log (10, true, true, "  Exit BarsTransition.writeObject");
}
}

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

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
A transition that creates a bunch of blinds on the top or left side of the
screen. The blinds open and reveal the new image.
**/

public class BlindsTransition extends BaseTransition
                              implements TransitionInterface {

/**
Flag that indicates that blinds open from the top.
**/

public static final int TOP = 0;



/**
Flag that indicates that blinds open from the left.
**/

public static final int LEFT = 1;



private boolean done;



protected int direction = TOP;



Image image;


/**
 * Offset within each blind reached by the previous step. Run resets it to 0.
 */
private int oldWipeLine;



protected TransitionAction owner;



private Container pane;



private JPanel panel;



private int[] pixels2;



private int rate = 33;



protected SiteBase site;



/**
 * Height of each blind (width for LEFT), and also the spacing between blinds, in pixels.
 */
protected int size = 64;



private long startTime;



private int width, height;







/**
Default constructor.
**/

public BlindsTransition ()
{
}



/**
Create a transition for the given site and owning action.
**/

protected      BlindsTransition (SiteBase site, TransitionAction owner)
{
         this.site = site;
         this.owner = owner;
}



/**
Call super.clone () and then set some instance variables to null.
**/

public Object clone ()
{
    BlindsTransition that = (BlindsTransition) super.clone ();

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
    if (direction == TOP)
       return 9;
    else
       return 8;
}



/**
Return an instance of this class.

@param site The site.
@param owner The action that caused this transition.
@return An instance of this class.
**/

public TransitionInterface  getTransition (SiteBase site, TransitionAction owner)
{
        // Returns a fresh instance for the site and owner, with the default direction, size and
        // time.
        return new BlindsTransition (site, owner);
}



/**
Return the key for this type of transition.

@return The key used to identify the transition.
**/

public String   key ()
{
        return "blin";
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


        // "time", "size" and "dire" must all be present or an IOException is thrown.
        i = in.getInt ("time");

        if (i == null)

                throw new IOException ();

        transitionTime = i.intValue ();


        i = in.getInt ("size");

        if (i == null)

                throw new IOException ();

        size = i.intValue ();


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
        stop ();

        // Here the size is taken from the old image, and the new image is read at that size.
        width = oldImage.getWidth (this);

        height = oldImage.getHeight (this);
        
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

        panel = new BlindsPanel (this);

        panel.setSize (width, height);

        pane.add (panel);

        pane.repaint (rate / 10);


        // Start the timer.

        oldWipeLine = 0;

        startTime = System.currentTimeMillis ();

        transitionTimer.start ();
}



/**
Set the size the of the wipe. If the size if 64, the page will be
wiped open in chunks that are 64 pixels high (or wide).

@param size The new size.
**/

public void setSize (int size)
{
    // This also sets how far each blind opens over transitionTime, since wipeLine scales with
    // size.
    this.size = size;
}



/**
Set the direction of the blinds. Should be one of TOP or LEFT.
**/

public void setSubTransition (int transition)
{
        direction = transition;
}



/**
Stop the current transition. The timer that created the wipe is
stopped and the objects are set to null to allow garbage collection.
**/

public void stop ()
{
    // Does nothing unless a timer exists, so repeated calls have no effect. Done listeners are
    // told once per run.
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
Draw a new wipe into the old image.
**/

private void updatePage ()
        throws  MyException
{
        Image wipeImage = null;

        // Figure out how much line to replace.

        int wipeLine = 0;

        Graphics g = image.getGraphics ();

        switch (direction)
        {
               case TOP:

                    // Offset wiped into each blind, growing from 0 toward size over
                    // transitionTime. Example: size 64 at 1000 of 4000 ms gives 64*1000/4000 = 16.
                    wipeLine = (int) Math.min (height, (size * (System.currentTimeMillis () - startTime)) / transitionTime);


                    // For each line, draw the image.

                    int h1 = wipeLine;

                    int h0 = oldWipeLine;

                    // Draws only the rows between the last and the current offset, in every blind.
                    // Example: size 64 with offsets 10 to 16 draws rows 10-15, 74-79, 138-143 and
                    // so on.
                    while (h0 < height)
                    {
                          // Draw the segment.

                          PixelGraphics pg = new PixelGraphics (pixels2, width, 0, h0, width, h1 - h0);

                          wipeImage = pg.getImage ();


                          // Display the image.

                          g.drawImage (wipeImage, 0, h0, this);

                          h0 += size;

                          h1 += size;
                    }

                    break;



               case LEFT:

                    // Same as TOP but in columns, capped at width.
                    wipeLine = (int) Math.min (width, (size * (System.currentTimeMillis () - startTime)) / transitionTime);


                    // For each line, draw the image.

                    int w0 = oldWipeLine;
                    
                    int w1 = wipeLine;
                    
                    while (w0 < width)
                    {
                          // Draw the segment.

                          PixelGraphics pg = new PixelGraphics (pixels2, width, w0, 0, w1 - w0, height);

                          wipeImage = pg.getImage ();


                          // Display the image.

                          g.drawImage (wipeImage, w0, 0, this);

                          w0 += size;

                          w1 += size;
                    }

                    break;
        }

        g.dispose ();

        wipeImage.flush ();

        // The next step starts where this one stopped, so no band is drawn twice.
        oldWipeLine = wipeLine;


        // Update the display.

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
        // Frames are written as time, size, dire inside the key frame. readObject looks each one
        // up by name.
        Session.log (10, true, true, "  Enter BlindsTransition.writeObject");

        OutputFrame wipeFrame = new OutputFrame (out, key ());


        OutputFrame workFrame = new OutputFrame (out, "time");

        out.writeInt (transitionTime);

        workFrame.close ();


        workFrame = new OutputFrame (out, "size");

        out.writeInt (size);

        workFrame.close ();


        workFrame = new OutputFrame (out, "dire");

        out.writeInt (direction);

        workFrame.close ();


        wipeFrame.close ();

        Session.log (10, true, true, "  Exit BlindsTransition.writeObject");
}
}

package Wolf.transitions;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.Timer;

/**
The base class for all transitions. Contains animation that is common to all
page transitions.
**/

public abstract class BaseTransition implements ImageObserver
{

    /**
    A vector of ActionListeners that want to be notified when the transition is done.
    **/

    protected Vector doneListeners;



    /**
    The number of milliseconds to use for the transition time.
    **/

    protected int transitionTime;



    /**
    The timer used for the transition.
    **/

    protected Timer transitionTimer;





    /**
    Add a done listener.

    @param listener The listener to add.
    **/

    public void addDoneListener (ActionListener listener)
    {
            // Listeners are called by notifyDoneListeners, which the subclasses call from stop.
            doneListeners.addElement (listener);
    }
    

    
    /**
    Initialize the object.
    **/

    public BaseTransition ()
    {
        doneListeners = new Vector ();

        // Default length of a transition is 4000 ms, until setTime or readObject changes it.
        transitionTime = 4000;
    }



    /**
    Call super.clone () and then set the doneListeners vector to an empty vector.
    **/

    public Object   clone ()
    {
        try
        {
             BaseTransition that = (BaseTransition) super.clone ();

             // A fresh list, so listeners added to the original are not called when the copy
             // finishes.
             that.doneListeners = new Vector ();

             return that;
        }

        catch (CloneNotSupportedException ignore)
        {
              return null;
        }
    }



    /**
    Return the time to use for the transition.

    @return The time in ms.
    **/

    public int   getTime ()
    {
           return transitionTime;
    }



    /**
    Return true while more image data is wanted, i.e. until the image is
    complete, aborted or in error.
    **/

    public boolean  imageUpdate (Image img,
                                 int infoflags,
                                 int x, int y,
                                 int width, int height)
    {
            // Returning false tells the image producer to stop sending updates to this observer.
            if ((infoflags & (ABORT | ALLBITS | ERROR)) == 0)

                return true;

            else

                return false;
    }



    /**
    Return true if the transition animation is done (or if it hasn't been started).

    @return True if this transition is done.
    **/

    public boolean  isDone ()
    {
               // True both before run and after stop, because only run creates the timer and stop
               // clears it.
               if (transitionTimer == null)

                   return true;

               else

                   return false;
    }



    /**
    Notify the done listeners that the animation is done.
    **/

    protected void  notifyDoneListeners ()
    {
            for (int i = 0; i < doneListeners.size (); ++i)
            {
                ActionListener listener =
                    (ActionListener) doneListeners.elementAt (i);

                // The event passed is null, so listeners must not read it.
                listener.actionPerformed (null);
            }
    }


    
    /**
    Remove a done listener.

    @param listener The listener to remove.
    **/

    public void removeDoneListener (ActionListener listener)
    {
            doneListeners.removeElement (listener);
    }


    
    /**
    Set the time to use for the transition.

    @param time The time in ms.
    **/

    public void  setTime (int time)
    {
           transitionTime = time;
    }
}

/*
 * Plays a movie through the Java Media Framework inside a page container. The Player is created
 * lazily from the movie URL on the first play, with this object registered as its controller
 * listener. flush releases it, and flush also runs whenever the component is re-added to a pane
 * other than its owner. stop and removeYourself share the stopping flag under this object's
 * monitor: stop raises it while halting the player, then clears it and wakes any removeYourself
 * call waiting to detach the component. Reaching the end of the media rewinds the player to time
 * zero.
 */
package Wolf.widgits;

import Wolf.io.FileNames;
import Wolf.pageObjects.PageMovieBase;
import Wolf.pageObjects.PageObject;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Graphics;
import java.io.IOException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

public class JMFMovieComponent extends PageMovieBase
                               implements ControllerListener {

  private static final long serialVersionUID = 42L;

  /**
   * Only read here, through isBusy, which reports true for any value above zero.
   */
  private int busy;

  /**
   * Source handed to Manager.createPlayer; also matched against file names in isMediaFileInUse.
   */
  private URL movie;

  /**
   * Null until the first play, and null again after flush or finalize release it.
   */
  private Player player;

  /**
   * True only while stop is halting the player; removeYourself waits on this object's monitor
   * until it drops.
   */
  private boolean stopping;

  //---------------------------------------------------------------------------

  /**
   * @param site
   *          current site
   * @param pane
   *          container hosting movie
   * @param ownerObject
   *          owner host of movie
   */
  public JMFMovieComponent(SiteBase site,
                     Container pane,
                     PageObject ownerObject) {
    super(site, pane, ownerObject);

    busy = 0;
    stopping = false;
  }

  //---------------------------------------------------------------------------

  /**
   * ControllerListener implementation
   * @param evt a control event
   */
  public synchronized void controllerUpdate(ControllerEvent evt) {

    // Only end-of-media events act. The player is rewound to zero, not restarted, so the next
    // start plays from the beginning. The null check covers events that arrive after flush has
    // cleared the player.
    if (evt instanceof EndOfMediaEvent && player != null) {
      player.setMediaTime(new Time(0L));
    }
  }  // end of controllerUpdate()

  //---------------------------------------------------------------------------

  @Override
  protected void finalize() throws Throwable {

    // Uses the same release order as flush: stop, deallocate, close, then drop the reference.
    if (player != null) {
      player.stop();
      player.deallocate();
      player.close();
      player = null;
    }

    super.finalize();
  }  // end of finalize()

  //---------------------------------------------------------------------------

  @Override
  public void addYourself(Container pane,
                          boolean active) throws MyException {

    // Moving to a different pane releases the player first. play builds a fresh one later, because
    // initMovie only creates a player when the field is null.
    if (pane != ownerPane) {
      flush();
    }

    super.addYourself(pane, active);
  }  // end of addYourself()

  //---------------------------------------------------------------------------

  @Override
  public void addYourself(Container pane,
                          boolean active,
                          int index) throws MyException {

    // Same pane check as the two-argument form.
    if (pane != ownerPane) {
      flush();
    }

    super.addYourself(pane, active, index);
  }  // end of addYourself()

  //---------------------------------------------------------------------------

  @Override
  public void flush() {

    // stop runs first, so done listeners hear about the halt while the player still exists. The
    // player is then released in stop, deallocate, close order.
    stop();

    if (player != null) {
      player.stop();
      player.deallocate();
      player.close();
      player = null;
    }


    super.flush();
  }  // end of flush()

  //---------------------------------------------------------------------------

  @Override
  public int getDuration() {

    return 0;
  }  // end of getDuration()

  //-------------------------------------------------------------------------

  private void initMovie() throws MyException {

    // A player is created, and the listener registered, only when none exists. Both failure kinds
    // become a fileNotFound MyException carrying the URL text.
    try {
      if (player == null) {
        player = Manager.createPlayer(movie);
        player.addControllerListener(this);
      }
    }
    catch (IOException e) {
      throw new MyException(e, MyException.fileNotFound, movie.toString());
    }
    catch (NoPlayerException e) {
      throw new MyException(e, MyException.fileNotFound, movie.toString());
    }
  }  // end of initMovie()

  //---------------------------------------------------------------------------

  public synchronized boolean isBusy() {

    if (busy > 0) {
      return true;
    }

    return false;
  }  // end of isBusy()

  //---------------------------------------------------------------------------

  @Override
  public boolean isMediaFileInUse(String fileName) {

    // Returns false whenever no movie is set. Otherwise fileName must be non-null and must equal
    // the movie's path relative to the site.
    if (movie != null
        && fileName.equals(FileNames.getRelativePath(site,movie))) {

      return true;
    }

    return false;
  }  // end of isMediaFileInUse()

  //---------------------------------------------------------------------------

  private synchronized boolean isStopping() {

    return stopping;
  }  // end of isStopping()

  //---------------------------------------------------------------------------

  @Override
  public void paint(Graphics g) {

    super.paint(g);
  }  // end of paint()

  //---------------------------------------------------------------------------

  @Override
  public void pause() throws MyException {
  }  // end of pause()

  //---------------------------------------------------------------------------

  /**
   * play media component
   * @param restart    true if playing from the beginning
   * @throws MyException
   *     if starting play fails
   */
  @Override
  public void play(boolean restart) throws MyException {

    // initMovie either leaves a player in place or throws, so start never sees a null player here.
    initMovie();

    player.start();
  }  // end of play()

  //---------------------------------------------------------------------------

  @Override
  public void print(Graphics g) {

    super.print(g);
  }  // end of print()

  //---------------------------------------------------------------------------

  public synchronized void removeYourself(boolean destroy) throws MyException {

    try {
      // Waits while another thread is inside stop, which clears the flag under this monitor and
      // calls notifyAll. wait releases the monitor so that clearing block can run. An interrupt is
      // logged and the removal goes on.
      while (isStopping()) {
        wait();
      }
    }
    catch (InterruptedException ie) {
      Session.logIgnoredException(ie);
    }

    // Halts playback before the base class detaches the component.
    stop();

    super.removeYourself(destroy);
  }  // end of removeYourself()

  //---------------------------------------------------------------------------

  @Override
  public void setFlags(int flags) {

  }

  //---------------------------------------------------------------------------

  @Override
  public void setFrame(int frame) throws MyException {
  }  // end of setFrame()

  //---------------------------------------------------------------------------

  /**
   * set movie URL
   * @param m  URL of movie
   */
  public void setMovie(URL m) {

    movie = m;
  }

  //---------------------------------------------------------------------------

  @Override
  public void setVisible(boolean visibleFlag) {

    // Hiding always halts playback. Showing with flag value 8 set calls showFirstFrame before the
    // base class makes the component visible.
    if (!visibleFlag) {
      stop();
    }
    else if((flags & 8) != 0) {
      showFirstFrame();
    }

    super.setVisible(visibleFlag);
  }

  //---------------------------------------------------------------------------

  /**
   * overridable popup menu method for displaying movie controller
   * @param on true if showing controller
   */
  protected void showController(boolean on) {
  }  // end of showController()

  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------

  private void showFirstFrame() {
  }  // end of showFirstFrame()

  //---------------------------------------------------------------------------

  @Override
  public void stop() {

    // Re-entry is skipped while a stop is under way. Done listeners are told only if a player
    // existed and its stop call returned; any Throwable it raises is logged and swallowed.
    if (!stopping) {

      boolean doneListeners=false;

      stopping=true;

      if (player != null) {
        try {
          player.stop();
          doneListeners=true;
        }
        catch(Throwable t) {
          Session.logIgnoredException(t);
        }
      }

      // Cleared under the monitor so that notifyAll can wake threads waiting in removeYourself.
      synchronized (this) {
        stopping=false;
        notifyAll();
      }

      if (doneListeners) {
        notifyDoneListeners(true);
      }
    }

  }  // end of stop()

  //---------------------------------------------------------------------------

  @Override
  public void update(java.awt.Graphics g) {
    // Goes straight to paint rather than through the inherited update.
    paint(g);
  }

  //---------------------------------------------------------------------------

}  // end of class JMFMovieComponent()

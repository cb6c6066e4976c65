/*
 * Plays a QuickTime movie by rendering it off screen and drawing the result as an AWT image.
 * initMovie lazily loads the Movie from the site cache, wraps it in a MoviePlayer, and feeds
 * frames through a QTImageProducer into an Image that paint scales into place. The
 * drawing-complete callback execute pushes each newly drawn frame to that image. play sets the
 * rate to 1 and starts a 100 ms Swing timer whose timerAction reports progress and, at the end,
 * loops, freezes or hides according to the flags. A first-frame still is captured and cached by
 * URL for all instances, and flush hands native objects to a delayed disposal task.
 */
package Wolf.widgits;

import Wolf.io.Cache;
import Wolf.io.FileNames;
import Wolf.pageObjects.PageMovieBase;
import Wolf.pageObjects.PageObject;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.QuickTimeUtil;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Timer;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTImageProducer;
import quicktime.qd.QDConstants;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.MovieDrawingComplete;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTUtils;

public class QT6_1Component extends PageMovieBase
                            implements MovieDrawingComplete, QDConstants,
                                       StdQTConstants, Errors {

  private static final long serialVersionUID = 42L;

  /**
   * Shared by every instance and keyed by the movie URL string. A second component showing the
   * same URL reuses the captured still instead of loading the movie again.
   */
  private static HashMap firstFrameMap=new HashMap();

  private static final boolean useQTPlayer = false;

  /**
   * Raised while initMovie is loading; decrementBusy lowers it and wakes waiters, and isBusy
   * reports any value above zero.
   */
  private int busy;

  /**
   * Still of frame zero, drawn instead of the live image while paintFirstFrame is true.
   */
  private Image firstFrame;

  /**
   * Image fed by ip. It is null until initMovie builds the player, and null again after flush or a
   * failed stop.
   */
  private Image im;

  private QTImageProducer ip;

  private MovieController mc;

  private URL movie;

  /**
   * Polls playback every 100 ms while playing; stop halts and discards it.
   */
  private Timer movieTimer;

  private boolean paintFirstFrame;

  private Movie qtMovie;

  /**
   * Set by play and cleared by stop; stop does nothing while this is false.
   */
  private boolean running;

  private boolean stopping;

  private MoviePlayer moviePlayer;

  //---------------------------------------------------------------------------

  /**
   * @param site
   *          current site
   * @param pane
   *          container hosting movie
   * @param ownerObject
   *          owner host of movie
   */
  public QT6_1Component(SiteBase site,
                        Container pane,
                        PageObject ownerObject) {
    super(site, pane, ownerObject);

    busy = 0;
    paintFirstFrame = false;
    running = false;
    stopping = false;

  }

  //---------------------------------------------------------------------------

  private void applyMask(MoviePlayer moviePlayer) throws QTException {
  }  // end of applyMask()

  //---------------------------------------------------------------------------

  private synchronized void decrementBusy() {
    // Paired with the busy++ in initMovie. It runs from that method's finally block, so a failed
    // load still lowers the count.
    busy--;
    notifyAll();
  }  // end of decrementBusy()

  //---------------------------------------------------------------------------

  public int execute(quicktime.std.movies.Movie m) {
    // Drawing-complete callback registered in initMovie. After each frame QuickTime draws, the
    // producer pushes it to the image's consumers so the next paint shows it. Returns 0 on
    // success, or the QuickTime error code on failure.
    try {
      if (ip != null) {
        ip.updateConsumers(null);
      }
      return 0;
    }
    catch (QTException qte) {
      return qte.errorCode();
    }
  }  // end of execute()

  //---------------------------------------------------------------------------

  @Override
  public void flush() {

    // Playback is halted first. Each native object is then moved into a final local and its field
    // cleared, so a later initMovie loads fresh objects while the old ones wait for disposal.
    stop();

    final Movie finalQTMovie=qtMovie;
    qtMovie=null;
    final MovieController finalMC=mc;
    mc=null;
    final Image finalIM=im;
    im=null;
    ip=null;
    moviePlayer=null;

    // Runs once on the Swing event thread. The drawing-complete callback is removed before the
    // movie is disposed, so execute is not called on it afterward. Each disposal failure is logged
    // separately so the remaining steps still run, and QTUtils.reclaimMemory runs last.
    ActionListener taskPerformer = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          if (finalQTMovie != null) {
            try {
              finalQTMovie.removeDrawingCompleteProc();
            }
            catch (StdQTException sqte) {
              Session.logIgnoredException(sqte);
            }
            try {
              finalQTMovie.disposeQTObject();
            }
            catch (QTException ignore) {
              Session.logIgnoredException(ignore);
            }
          }
          if (finalMC != null) {
            try {
              finalMC.disposeQTObject();
            }
            catch (QTException ignore) {
              Session.logIgnoredException(ignore);
            }
          }
          if (finalIM != null) {
            finalIM.flush();
          }
          QTUtils.reclaimMemory();
        }
        catch(Throwable t) {
          Session.logIgnoredException(t);
        }
      }
    };

    //////////////////////////////////////////////////////////////////////////////
    // Start the timer after 5 seconds, and dispose then.
    //////////////////////////////////////////////////////////////////////////////
    Timer timer=new Timer(5000,taskPerformer);
    // Swing timers repeat by default; without this line the disposal task would fire every five
    // seconds.
    timer.setRepeats(false);
    timer.start();

    super.flush();
  }  // end of flush()

  //---------------------------------------------------------------------------

  @Override
  public int getDuration() {

    try {
      // May load the movie just to read its length. Any load or QuickTime failure is logged, and
      // the method returns 0.
      initMovie();

      if (moviePlayer == null) {
        return 0;
      }

      return moviePlayer.getDuration();
    }
    catch (IOException ignore) {
      Session.logIgnoredException(ignore);
    }
    catch (MyException ignore) {
      Session.logIgnoredException(ignore);
    }
    catch (QTException ignore) {
      Session.logIgnoredException(ignore);
    }

    return 0;
  }  // end of getDuration()

  //-------------------------------------------------------------------------

  private void initMovie() throws QTException,
                                   MyException,
                                   IOException {

    QDRect r;

    // Runs only while part of the chain is missing. Each step below checks its own field, so a
    // movie kept from before is reused when only the player needs rebuilding.
    if (qtMovie == null || moviePlayer == null) {

      synchronized (this) {
        busy++;
      }

      try {
        QuickTimeUtil.startQT();

        if (qtMovie == null) {
          QTUtils.reclaimMemory();

          // The data reference is built from the name QuickTimeUtil.getName derives from the site
          // cache and the URL.
          DataRef dr = new DataRef(QuickTimeUtil.getName(site.getCache(), movie));
          qtMovie = Movie.fromDataRef(dr, 256);
          qtMovie.setDrawingCompleteProc(0, this);
        }

        if (moviePlayer == null) {

          moviePlayer = new MoviePlayer(qtMovie);
          applyMask(moviePlayer);

          r = moviePlayer.getDisplayBounds();
          // The component is sized to the movie's display bounds, plus the base class controller's
          // height when one exists. For example, a 320x240 movie with a 16-pixel-high controller
          // gives 320x256.
          Dimension size = new Dimension(r.getWidth(), r.getHeight());

          if (controller != null) {
            size.height += controller.getSize().height;
          }

          setSize(size);
          // The producer renders the player off screen at that size. prepareImage starts
          // production of im, with this component as the observer.
          ip = new QTImageProducer(moviePlayer, size);
          im = createImage(ip);
          prepareImage(im, this);
        }
      }
      finally {
        decrementBusy();
      }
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

  public static Dimension movieSize(Cache cache, URL movieURL)
      throws QTException, IOException {

    // Independent of any instance: loads a separate movie only to measure it. The finally block
    // disposes that movie even when building the player fails.
    Movie m = Movie.fromDataRef(new DataRef(QuickTimeUtil.getName(cache,
        movieURL)), 0);
    try {
      MoviePlayer moviePlayer = new MoviePlayer(m);
      QDRect r = moviePlayer.getDisplayBounds();
      return new Dimension(r.getWidth(), r.getHeight());
    }
    finally {
      m.disposeQTObject();
    }
  }  // end of movieSize()

  //---------------------------------------------------------------------------

  @Override
  public void paint(Graphics g) {

    // The cached still is drawn at its own size at the horizontal offset. Otherwise the live image
    // is scaled to the movie width and height.
    if (paintFirstFrame) {
      g.drawImage(firstFrame, getMovieOffsetH(), 0, this);
    }
    else if (im != null) {
      g.drawImage(im, getMovieOffsetH(), 0, getMovieWidth(), getMovieHeight(),
                  this);
    }

    super.paint(g);
  }

  //---------------------------------------------------------------------------

  /**
   * pause media component
   * @throws MyException
   *      if stopping play fails
   */
  public void pause() throws MyException {

    try {
      // qtMovie is only set by initMovie, so play or another loading call must run first.
      // Listeners get false because playback can resume.
      qtMovie.stop();
      notifyDoneListeners(false); // false == not Stopped, just paused
    }
    catch (QTException e) {
      throw new MyException(e, MyException.noQT, true);
    }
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

    // With no movie set, play returns without doing anything.
    if (movie != null) {
      try {
        // If we've never init'd, do it.

        initMovie();

        if (moviePlayer != null) {

          // Reports the position before any rewind, so listeners see where play began.
          frameChange(moviePlayer.getTime(), moviePlayer.getDuration());
        }

        if (restart && moviePlayer != null) {
          moviePlayer.setTime(0);
        }

        if (moviePlayer != null) {
          moviePlayer.setRate(1.0F);
        }

        // Calls the base setVisible directly, skipping this class's override and its first-frame
        // handling.
        super.setVisible(true);

        running = true;
        paintFirstFrame = false;
        notifyStartListeners();

        ActionListener taskPerformer = new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            timerAction();
          }
        };

        //////////////////////////////////////////////////////////////////////

        if (movieTimer != null) {
          // Any earlier timer is stopped so that only one poll loop runs.
          movieTimer.stop();
        }
        movieTimer = new Timer(100, taskPerformer);

        movieTimer.start();
      }
      catch (QTException e) {
        e.printStackTrace();

        // QuickTime error codes map to specific MyException kinds: -2012 and -43 to
        // qtCantloadMovie, -108 to qtOOM, and any other code to noQT.
        if (e.errorCode() == -2012
            || e.errorCode() == -43) {
          throw new MyException(null, MyException.qtCantloadMovie, movie.toString());
        }
        else if (e.errorCode() == -108) {
          throw new MyException(null, MyException.qtOOM, movie.toString());
        }

        throw new MyException(null, MyException.noQT, true);
      }
      catch (MyException me) {
        // Rethrown unchanged so the generic Exception handler below does not wrap it as
        // cantReadFrom.
        throw me;
      }
      catch (Exception ex) {
        throw new MyException(ex, MyException.cantReadFrom, movie.toString());
      }
    }
  }  // end of play()

  //---------------------------------------------------------------------------

  @Override
  public void print(Graphics g) {

    // Unlike paint, printing never uses the first-frame still.
    if (im != null) {
      g.drawImage(im, getMovieOffsetH(), 0, getMovieWidth(), getMovieHeight(),
                  this);
    }

    super.print(g);
  }  // end of print()

  //---------------------------------------------------------------------------

  public synchronized void removeYourself(boolean flush) throws MyException {

    try {
      // Waits, with the monitor released, while a stop is in progress. flush runs only once no
      // stop is under way. An interrupt is logged and the removal continues.
      while (true) {
        if (isStopping()) {
          wait();
        }
        else {
          if (flush) {
            flush();
          }
          break;
        }
      }
    }
    catch (InterruptedException ie) {
      Session.logIgnoredException(ie);
    }

    // After a flush, this stop finds running already false and does nothing. Without a flush, it
    // halts playback before the base class detaches the component.
    stop();
    super.removeYourself(flush);
  }  // end of removeYourself()

  //-------------------------------------------------------------------------

  private void resetFirstFrame() {
    // Clearing firstFrame makes the next showFirstFrame look the still up again by URL.
    firstFrame=null;
    paintFirstFrame=false;
  }  // end of resetFirstFrame()

  //-------------------------------------------------------------------------

  public void setFlags(int flags) {

    // this.flags still holds the old value here, because super.setFlags runs afterwards. Example:
    // going from 0 to 8 passes both tests, so the still is shown. Going to any value without flag
    // 8 drops the still. The first check is skipped when the old flags have the top bit set.
    if((this.flags & 0x80000000) == 0 && (flags & 8) != 0) {
      showFirstFrame();
    }
    if((flags & 8) == 0) {
      resetFirstFrame();
    }

    super.setFlags(flags);

    try {
      // Reports position zero against the full duration once a player exists.
      if(moviePlayer != null) {
        frameChange(0, moviePlayer.getDuration());
      }
    } catch (StdQTException ignore) {
      Session.logIgnoredException(ignore);
    }
  }

  //-------------------------------------------------------------------------

  /**
   * set movie current frame
   * @param newFrame  media component frame time
   * @throws MyException
   *     if setting frame fails
   */
  @Override
  public void setFrame(int newFrame) throws MyException {

    try {
      // Any seek switches painting back to the live image. newFrame is passed as the movie time to
      // both setTime and frameChange.
      paintFirstFrame=false;
      if (moviePlayer != null) {
        moviePlayer.setTime(newFrame);
        frameChange(newFrame, moviePlayer.getDuration());
      }
    }
    catch (QTException qte) {
      throw new MyException(qte, MyException.noQT, true);
    }

  }  // end of setFrame()

  //---------------------------------------------------------------------------

  /**
   * set movie URL
   * @param m  URL of movie
   */
  public void setMovie(URL m) {

    // Clearing the still keeps the previous movie's first frame from being shown for the new URL.
    this.movie=m;
    resetFirstFrame();
  }

  //---------------------------------------------------------------------------

  @Override
  public void setVisible(boolean visibleFlag) {

    if (!visibleFlag) {
      stop();
    }
    else if ((flags & 8) != 0) {
      showFirstFrame();
    }

    super.setVisible(visibleFlag);
  }

  //---------------------------------------------------------------------------

  /**
   * overridable popup menu method for displaying movie controller
   * @param on true if showing controller
   */
  @Override
  protected void showController(boolean on) {

    // Uses the generic controller unless only the native controller mc exists.
    if (mc == null || moviePlayer != null || (paintFirstFrame && firstFrame != null)) {
      super.showController(on);
    }
    else if (mc != null) {
      try {
        mc.setVisible(on);
      }
      catch (StdQTException ignore) {
        Session.logIgnoredException(ignore);
      }
    }
  }  // end of showController()

  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------

  private void showFirstFrame() {

    // Looks in the shared cache first; a hit resizes the component to the still's size.
    if (firstFrame==null && movie != null) {
      firstFrame = (Image)firstFrameMap.get(movie.toString());
      if(firstFrame != null) {
        Dimension size = new Dimension(firstFrame.getWidth(this),
                                       firstFrame.getHeight(this));
        setSize(size);
      }
    }

    // With a still available, it is painted in place of the live image. frameChange uses 100 as
    // the duration when no player exists yet.
    if (firstFrame!=null) {
      paintFirstFrame=true;
      try {
        if(moviePlayer != null) {
          frameChange(0, moviePlayer.getDuration());
        } else {
          frameChange(0, 100);
        }
      } catch (StdQTException ignore) {
        Session.logIgnoredException(ignore);
      }
      repaint();
    }
    else {
      // Otherwise the movie is loaded and frame zero captured. This path caches the still, and a
      // later call finds firstFrame set and shows it. Any failure, including an interrupted wait,
      // is logged and leaves nothing cached.
      try {
        initMovie();
        if(moviePlayer != null) {
          // Halts playback and rewinds, waits until the off-screen image is produced, then copies
          // it into a new image and caches it under the URL.
          moviePlayer.setRate(0.0f);
          moviePlayer.setTime(0);
          frameChange(0, moviePlayer.getDuration());

          MediaTracker tracker = new MediaTracker(this);
          tracker.addImage(im, 0);
          // Blocks the calling thread until im has been produced.
          tracker.waitForID(0);

          firstFrame = Platform.createImage(this, getMovieWidth(),
                                            getMovieHeight());
          Graphics g = firstFrame.getGraphics();
          g.drawImage(im,getMovieOffsetH(),0,getMovieWidth(),
                      getMovieHeight(),this);
          g.dispose();

          firstFrameMap.put(movie.toString(),firstFrame);
        }
      }
      catch (IOException ignore) {
        Session.logIgnoredException(ignore);
      }
      catch (MyException ignore) {
        Session.logIgnoredException(ignore);
      }
      catch (QTException ignore) {
        Session.logIgnoredException(ignore);
      }
      catch (InterruptedException ignore) {
        Session.logIgnoredException(ignore);
      }
    }

  }  // end of showFirstFrame()

  //---------------------------------------------------------------------------

  public void stop() {

    // Acts only while playing and not already stopping.
    if (!stopping && running) {

      boolean doneListeners=false;

      stopping=true;

      // If stopping the movie fails, the movie is disposed and the player and image dropped, so
      // the next initMovie reloads everything. Done listeners are not told in that case.
      if (qtMovie != null) {
        try {
          qtMovie.stop();
          doneListeners=true;
        }
        catch (StdQTException qte) {
          Session.logIgnoredException(qte);

          try {
            qtMovie.removeDrawingCompleteProc();
          } catch (StdQTException ignore) {
            Session.logIgnoredException(ignore);
          }
          try {
            qtMovie.disposeQTObject();
          }
          catch (QTException ignore) {
            Session.logIgnoredException(ignore);
          }

          qtMovie = null;
          moviePlayer=null;
          im=null;
        }
      }

      if (movieTimer != null) {
        movieTimer.stop();
        movieTimer = null;
      }

      running=false;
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

  private void timerAction() {

    // Runs on the Swing event thread from movieTimer. At the end of the movie, the flags are
    // checked in this order. Flag 4 jumps back to the beginning with the rate left as it is. Flag
    // 2 holds the last frame and stops. Flag 8 rewinds to zero, redraws and stops. With none of
    // them set, playback stops and the component hides.
    if (qtMovie != null) {
      try {
        if (qtMovie.isDone()) {
          if((flags & 4) != 0) {
            qtMovie.goToBeginning();
          } else if ((flags & 2) != 0) {
            qtMovie.update();
            if (moviePlayer != null) {
              moviePlayer.setRate(0.0f);
            }
            stop();
          } else if((flags & 8) != 0) {
            if (moviePlayer != null) {
              moviePlayer.setTime(0);
            }
            qtMovie.update();
            if (moviePlayer != null) {
              moviePlayer.setRate(0.0f);
            }
            stop();
          } else {
            stop();
            setVisible(false);
          }
        }
        // Progress is reported on every tick, including the one that handled the end.
        if (moviePlayer != null) {
          frameChange(moviePlayer.getTime(), moviePlayer.getDuration());
        }
      }
      catch (QTException qte) {
        // Any QuickTime failure while polling ends playback.
        stop();
      }
    }

  }  // end of timerAction()

  //---------------------------------------------------------------------------

  @Override
  public void update(java.awt.Graphics g) {
    // Goes straight to paint rather than through the inherited update.
    paint(g);
  }

  //---------------------------------------------------------------------------

}  // end of class QT6_1Component()

package Wolf.actions;

import Wolf.io.FileNames;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.PageObject;
import Wolf.site.PageBase;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.utils.AudioClipFactory;
import Wolf.utils.AudioClipInterface;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import localization.Local;
import localization.LocalizationKeys;

/**
 * <b>Description:</b>
 * This class manages operations associated with the play sound context
 * action.
 * @project Wolf SoundAction
 */
public class SoundAction extends AbstractProjectAction
    implements LocalizationKeys
{
  /**
   * <b>Description:</b>
   * The audio clip for this sound or null if the sound has not yet been
   * initialized.
   */
  protected AudioClipInterface audioClip;

  /**
   * <b>Description:</b>
   * loopSound is true if the sound should loop.
   */
  protected boolean loopSound = false;

  /**
   * <b>Description:</b>
   * stopSoundWhenPageChanges is true if the sound should stop when the page changes.
   */
  protected boolean stopSoundWhenPageChanges = false;

  /**
   * <b>Description:</b>
   * A weak set of all SoundActions: an action leaves it once nothing else holds it.
   */
  protected static Set soundActions = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));

  /**
   * <b>Description:</b>
   * soundURL is the URL for this sound. It is null if no sound has been
   * specified.
   */
  protected URL soundURL;

  /**
   * <b>Description:</b>
   * Create a new SoundAction object.
   */
  public SoundAction()
  {
    // Every instance joins the shared soundActions list, which stopPageActions scans to find
    // sounds that are still playing; an entry leaves the list once nothing else holds the action.
    super();

    // Add to the list of SoundActions.
    soundActions.add(this);
  }

  /**
   * <b>Description:</b>
   * Create a new SoundAction object.
   * @param project the site that will perform this action.
   */
  protected SoundAction(SiteBase project)
  {
    // Instances made through getAction take their site here, before being listed, since init,
    // caching and tooltips all go through site.
    super();
    site = project;

    // Add to the list of SoundActions.
    soundActions.add(this);
  }

  /**
   * <b>Description:</b>
   * If finalize() is ever called for a SoundAction we need to remove this action
   * from soundActions.
   */
  protected void finalize() throws Throwable
  {
    // Remove from the list of SoundActions.
    soundActions.remove(this);
    super.finalize();
  }

  /**
   * <b>Description:</b>
   * Find out if the sound is still playing.
   * @return 8 if the sound is still playing, 0 otherwise.
   */
  public int actionsPlaying()
  {
    // No clip, or a clip that has finished, counts as not playing; any other state reports 8.
    if (audioClip == null || audioClip.isDone() == true)
      return 0;
    return 8;
  }

  /**
   * <b>Description:</b>
   * Return a SoundAction to be used by the current site.
   * @param project     the site that will perform this action.
   * @param action      the site action; not used.
   */
  public ProjectAction getAction(SiteBase project, SiteAction action)
  {
    return new SoundAction(project);
  }

  /**
   * <b>Description:</b>
   * Get soundURL.
   * @return soundURL
   */
  public URL getSoundURL()
  {
    return soundURL;
  }

  /**
   * <b>Description:</b>
   * Initialize this action. This may include resolving URL's, downloading
   * media files, and other initialization tasks. We do what we can, and defer
   * the rest to run().
   * @param owner       If this action is for a widget, this is the widget,
   *                    otherwise it is null.
   * @param pane        If this action is for a widget, this is the
   *                    container where the widget will draw, otherwise it is
   *                    null.
   */
  public void init(PageObject owner, Container pane) throws MyException
  {
    // Loads at most once. If loading fails, audioClip stays null, so prepareSound tries again when
    // the action runs.
    if (audioClip == null && soundURL != null)
    {
      try
      {
        // The loading tooltip is shown while the file is fetched and cached; the finally block
        // clears it even when loading fails.
        site.setToolTipInfo(Local.get("actnSoundLoading", soundURL.toString()));
        audioClip = AudioClipFactory.getAudioClip(site.getCache(),
                                                  site.getCache().cacheURL(soundURL));
      }
      catch(Exception ex)
      {
        // Failures here are only logged, and the action stays usable; prepareSound decides whether
        // a failure is reported.
        Session.logIgnoredException(ex);
        audioClip = null;
      }
      finally
      {
        site.setToolTipInfo("");
      }
    }
  }

 /**
  * <b>Description:</b>
  * See if the media file name is in use. If it is, return true, else
  * return false.
  * @param name        the media file name.
  */
 public boolean isMediaFileInUse(String name)
 {
    if (soundURL != null)
    {
      // Compares against the sound's path relative to the site; name must not be null.
      if (name.equals(FileNames.getRelativePath(site, soundURL)))
        return true;
    }
    return false;
 }

  /**
   * <b>Description:</b>
   * Return the place in the list to save an action.
   */
  public String key()
  {
    return staticKey();
  }

  /**
   * <b>Description:</b>
   * Load media needed to run this action.
   * @param loadAll     If true, cache the sound file; otherwise do nothing.
   */
  public void loadMedia(boolean loadAll)
      throws MyException
  {
    if (loadAll)
      site.getCache().cacheURL(soundURL);
  }

  /**
   * <b>Description:</b>
   * Preload media needed to run this action.
   */
  public void preloadMedia()
      throws MyException
  {
    site.getCache().cacheURL(soundURL);
  }

  /**
   * <b>Description:</b>
   * Prepare to play the sound specified by this action. If the sound has never
   * been loaded, load it, and prepare it for playback.
   * @throws MyException if the sound cannot be loaded.
   */
  protected void prepareSound() throws MyException
  {
    // Any playback already in progress is stopped first, so running the action again starts the
    // sound over.
    if (audioClip != null)
      audioClip.stop();
    if (audioClip == null && soundURL != null)
    {
      try
      {
        site.setToolTipInfo(Local.get("actnSoundLoading", soundURL.toString()));
        audioClip = AudioClipFactory.getAudioClip(site.getCache(),
                                                  site.getCache().cacheURL(soundURL));
      }
      catch(Exception ex)
      {
        // In the player a load failure is dropped, and run then plays nothing. Elsewhere it is
        // raised with code 8 and the sound's URL.
        if (!Platform.isPlayer())
          throw new MyException(ex, MyException.cantPlaySound, soundURL.toString());
      }
      finally
      {
        site.setToolTipInfo("");
      }
    }
  }

  /**
   * <b>Description:</b>
   * Read properties from an InputFrame.
   * @param in          The InputFrame from which to get the properties for
   *                    this object.
   * @param zip         If this site was unpacked from a file in the zip
   *                    cache, zip is the ZipInput that can be used to access
   *                    the file.
   */
  public void readObject(InputFrame in, ZipInput zip)
      throws IOException, MyException
  {
    // Sound properties are read only when a URL is stored under key(). Otherwise the action keeps
    // its defaults and is not enabled.
    URL url = in.getURL(site, zip, key());
    if (url != null)
    {
      soundURL = url;
      // Once a URL is present, the flags value is required. Bit 0x01 turns on looping and bit 0x02
      // stops the sound on page change, so flgs 3 sets both.
      Integer i = in.getInt("flgs");
      if (i == null)
        throw new IOException();
      loopSound = (i&0x01) != 0;
      stopSoundWhenPageChanges = (i&0x02) != 0;
      setEnabled(true);
    }
  }

  /**
   * <b>Description:</b>
   * Run this action. Load the sound if needed, then play or loop it.
   * @param event       If an event caused this action, event is the
   *                    event, otherwise it is null.
   * @param context     The kind of click that caused the action.
   * @param page        The page that is affected by the action.
   * @param pageObject  If this action is for a widget, this is the
   *                    widget, otherwise it is null.
   */
  public void run(MouseEvent event, int context, PageBase page, PageObject pageObject)
      throws MyException
  {
    // audioClip can still be null here, for example after a failed load in the player. Nothing is
    // then played and the action is not registered.
    prepareSound();
    if (audioClip != null)
    {
      if (loopSound)
        audioClip.loop();
      else
        audioClip.play();

      // Register this action so we can watch for completion.
      site.registerAction(this);
    }
  }

  /**
   * <b>Description:</b>
   * When we finish loading a zip file, we need to deal with the fact that
   * it is now possible to refer to files directly by name rather than by
   * an index. This section converts between the two as needed.
   * @param zipInput    The ZipInput object for the zip file.
   */
  public void setZipFile(ZipInput zipInput)
  {
    soundURL = zipInput.checkIndex(soundURL);
  }

  /**
   * <b>Description:</b>
   * Return the place in the list to save an action.
   */
  public static String staticKey()
  {
    // This key names the sound URL in saved data, and readObject reads it back through key().
    // Changing it stops existing files from loading their sound.
    return "surl";
  }

  /**
   * <b>Description:</b>
   * Stop playing the sound if it is running and is marked to stop when the
   * page changes.
   */
  public void stopPageActions()
  {
    try
    {
      // Only sounds marked to stop when the page changes are stopped here.
      if (stopSoundWhenPageChanges && audioClip != null)
      {
        // On this platform, only stop if no sound that keeps playing across
        // pages is still running.
        if (Platform.getOS() == 1)
        {
          // The scan also finds this action, but it never blocks the stop, because its own
          // stopSoundWhenPageChanges is true.
          boolean stop = true;
          for(Object each : soundActions.toArray())
          {
            SoundAction action = (SoundAction)each;
            if (!action.stopSoundWhenPageChanges && action.audioClip != null &&
                !action.audioClip.isDone())
            {
              stop = false;
              break;
            }
          }
          if (stop)
            audioClip.stop();
        }

        // Under other platforms just stop immediately.
        else
          audioClip.stop();
      }
    }
    catch(Exception ignore) { Session.logIgnoredException(ignore); }
  }

  /**
   * <b>Description:</b>
   * Stop any currently running actions in order to clean up for site shutdown. This
   * method is called only when the site is closing.
   */
  public void stopSiteActions()
  {
    // Unlike stopPageActions, this stops the sound whatever its flags are.
    if (audioClip != null)
      audioClip.stop();
  }

  /**
   * <b>Description:</b>
   * Write the sound URL and its flags, in the layout readObject reads.
   */
  public void writeObject(RandomAccessOutputStream out, ZipOutput zip,
                          File project, boolean copy, boolean export)
      throws IOException, MyException
  {
    OutputFrame workFrame = new OutputFrame(out, key());
    workFrame.writeURL(site, zip, project, copy, export, soundURL);
    workFrame.close();
    workFrame = new OutputFrame(out, "flgs");
    out.writeInt((loopSound ? 0x01 : 0) | (stopSoundWhenPageChanges ? 0x02 : 0));
    workFrame.close();
  }
}

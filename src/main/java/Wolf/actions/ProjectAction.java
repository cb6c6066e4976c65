package Wolf.actions;

import Wolf.io.InputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.PageObject;
import Wolf.site.PageBase;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

/**
 * <b>Description:</b>
 * An action a project performs when a page object, a page or the site is
 * used: play a sound, go to a page... The EventListener keeps one prototype
 * of each kind, makes the instances of a site with getAction, and reads each
 * action from the frame whose children hold the action's key().
 * @project Wolf ProjectAction
 */
public interface ProjectAction
{
  /**
   * <b>Description:</b>
   * Find out what this action is still doing.
   * @return a bit flag of the running parts (8 for a playing sound), 0 when idle.
   */
  public int actionsPlaying();

  /**
   * <b>Description:</b>
   * Return a new action of this kind for a site; called on the prototype.
   * @param project     the site that will perform the action.
   * @param action      the library action it belongs to.
   */
  public ProjectAction getAction(SiteBase project, SiteAction action);

  /**
   * <b>Description:</b>
   * Initialize this action before it runs (resolve and load its media).
   * @param owner       the widget of this action, or null.
   * @param pane        the container where the widget draws, or null.
   */
  public void init(PageObject owner, Container pane) throws MyException;

  /**
   * <b>Description:</b>
   * Return true once the action is configured.
   */
  public boolean isEnabled();

  /**
   * <b>Description:</b>
   * See if the media file name is in use by this action.
   */
  public boolean isMediaFileInUse(String name);

  /**
   * <b>Description:</b>
   * Return the tag that marks this kind of action among the children of its
   * frame.
   */
  public String key();

  /**
   * <b>Description:</b>
   * Load media needed to run this action.
   */
  public void loadMedia(boolean loadAll) throws MyException;

  /**
   * <b>Description:</b>
   * Preload media needed to run this action.
   */
  public void preloadMedia() throws MyException;

  /**
   * <b>Description:</b>
   * Read the action from the frame that holds its key() among its children.
   */
  public void readObject(InputFrame in, ZipInput zip)
      throws IOException, MyException;

  /**
   * <b>Description:</b>
   * Run this action.
   * @param event       the event that caused the action, or null.
   * @param context     the kind of click that caused the action.
   * @param page        the page that is affected by the action.
   * @param pageObject  the widget of this action, or null.
   */
  public void run(MouseEvent event, int context, PageBase page, PageObject pageObject)
      throws MyException;

  /**
   * <b>Description:</b>
   * Mark the action as configured or not.
   */
  public void setEnabled(boolean enabled);

  /**
   * <b>Description:</b>
   * Convert media references once a zip file is loaded.
   */
  public void setZipFile(ZipInput zipInput);

  /**
   * <b>Description:</b>
   * Stop what should not go on when the page changes.
   */
  public void stopPageActions() throws MyException;

  /**
   * <b>Description:</b>
   * Stop everything, the site is closing.
   */
  public void stopSiteActions() throws MyException;

  /**
   * <b>Description:</b>
   * Write the action's entries (its key() entry first) into the frame the
   * caller has opened; readObject reads them back from that frame.
   */
  public void writeObject(RandomAccessOutputStream out, ZipOutput zip,
                          File project, boolean copy, boolean export)
      throws IOException, MyException;
}

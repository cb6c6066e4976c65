package Wolf.actions;

import Wolf.io.ZipInput;
import Wolf.pageObjects.PageObject;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Container;

/**
 * <b>Description:</b>
 * The common part of the project actions: the site they act on, the enabled
 * flag, and the bodies of the ProjectAction methods for actions that have
 * no media and nothing running.
 * @project Wolf AbstractProjectAction
 */
public abstract class AbstractProjectAction implements ProjectAction
{
  /**
   * <b>Description:</b>
   * The site that performs this action; null for a prototype.
   */
  protected SiteBase site;

  /**
   * <b>Description:</b>
   * enabled is true once the action is configured (read or set up).
   */
  protected boolean enabled = false;

  /**
   * <b>Description:</b>
   * Create a new action.
   */
  public AbstractProjectAction()
  {
  }

  /**
   * <b>Description:</b>
   * Nothing of this action keeps running.
   * @return 0.
   */
  public int actionsPlaying()
  {
    return 0;
  }

  /**
   * <b>Description:</b>
   * There is nothing to prepare.
   */
  public void init(PageObject owner, Container pane) throws MyException
  {
  }

  /**
   * <b>Description:</b>
   * Return true once the action is configured.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * <b>Description:</b>
   * This action uses no media file.
   */
  public boolean isMediaFileInUse(String name)
  {
    return false;
  }

  /**
   * <b>Description:</b>
   * There are no media to load.
   */
  public void loadMedia(boolean loadAll) throws MyException
  {
  }

  /**
   * <b>Description:</b>
   * There are no media to preload.
   */
  public void preloadMedia() throws MyException
  {
  }

  /**
   * <b>Description:</b>
   * Mark the action as configured or not.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * <b>Description:</b>
   * This action has no media references to convert.
   */
  public void setZipFile(ZipInput zipInput)
  {
  }

  /**
   * <b>Description:</b>
   * Nothing runs past a page change.
   */
  public void stopPageActions() throws MyException
  {
  }

  /**
   * <b>Description:</b>
   * Nothing runs past the site.
   */
  public void stopSiteActions() throws MyException
  {
  }
}

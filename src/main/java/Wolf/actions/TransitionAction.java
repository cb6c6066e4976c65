package Wolf.actions;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.PageObject;
import Wolf.site.Page;
import Wolf.site.PageBase;
import Wolf.site.SiteAction;
import Wolf.site.SiteBase;
import Wolf.transitions.TransitionInterface;
import Wolf.transitions.TransitionManager;
import Wolf.utils.MyException;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * <b>Description:</b>
 * This class manages the go to page action: it changes the page to the next,
 * previous, first, last or last seen page, or to a page by its ID, through
 * its transition (none when null).
 * @project Wolf TransitionAction
 */
public class TransitionAction extends AbstractProjectAction
{
  /** Go to the page whose ID is pageID. */
  public static final int PAGE = 0;
  /** Go to the next page. */
  public static final int NEXT = 1;
  /** Go to the previous page. */
  public static final int PREVIOUS = 2;
  /** Go to the first page. */
  public static final int FIRST = 3;
  /** Go to the last page. */
  public static final int LAST = 4;
  /** Go back to the page seen before. */
  public static final int BACK = 5;

  /**
   * <b>Description:</b>
   * The page to go to: one of PAGE, NEXT, PREVIOUS, FIRST, LAST or BACK.
   */
  protected int target = NEXT;

  /**
   * <b>Description:</b>
   * The ID of the page to go to when target is PAGE.
   */
  protected long pageID;

  /**
   * <b>Description:</b>
   * The transition shown while the page changes, or null for none.
   */
  protected TransitionInterface transition;

  /**
   * <b>Description:</b>
   * Create the prototype of the go to page actions.
   */
  public TransitionAction()
  {
    super();
  }

  /**
   * <b>Description:</b>
   * Create a go to page action.
   * @param project the site that will perform this action.
   */
  protected TransitionAction(SiteBase project)
  {
    super();
    site = project;
  }

  /**
   * <b>Description:</b>
   * Return a TransitionAction to be used by the current site.
   * @param project     the site that will perform this action.
   * @param action      the site action; not used.
   */
  public ProjectAction getAction(SiteBase project, SiteAction action)
  {
    return new TransitionAction(project);
  }

  /**
   * <b>Description:</b>
   * Find out if running this action, from the page at fromIndex, goes to the
   * page to.
   * @param to          the page gone to.
   * @param toIndex     its index in the site, -2 when it is not in the site.
   * @param fromIndex   the index of the page this action is on.
   */
  public boolean isTransitionTo(Page to, int toIndex, int fromIndex)
  {
    switch (target)
    {
      case PAGE:
        return to.getID() == pageID;
      case NEXT:
        return toIndex >= 0 && toIndex == fromIndex + 1;
      case PREVIOUS:
        return toIndex >= 0 && toIndex == fromIndex - 1;
      case FIRST:
        return toIndex == 0;
      case LAST:
        return toIndex >= 0 && toIndex == site.getPageCount() - 1;
    }
    // Where BACK goes depends on the history, not on the page it is on.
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
   * Read properties from an InputFrame: the target, the page ID for PAGE, and
   * the frame of the transition, found by the key of its prototype in
   * TransitionManager.
   * @param in          The InputFrame from which to get the properties for
   *                    this object.
   * @param zip         not used.
   */
  public void readObject(InputFrame in, ZipInput zip)
      throws IOException, MyException
  {
    Integer i = in.getInt(key());
    if (i != null)
    {
      target = i.intValue();
      if (target == PAGE)
      {
        // The long ID is kept as two ints, high word first.
        InputFrame idFrame = in.findFrame("pgid");
        if (idFrame == null)
          throw new IOException();
        long high = idFrame.readInt();
        pageID = (high << 32) | (idFrame.readInt() & 0xFFFFFFFFL);
      }
      transition = null;
      Vector transitions = TransitionManager.getTransitions();
      for (int t=0; t<transitions.size() && transition == null; t++)
      {
        TransitionInterface prototype = (TransitionInterface)transitions.elementAt(t);
        InputFrame transitionFrame = in.findFrame(prototype.key());
        if (transitionFrame != null)
        {
          transition = prototype.getTransition(site, this);
          transition.readObject(transitionFrame);
        }
      }
      setEnabled(true);
    }
  }

  /**
   * <b>Description:</b>
   * Run this action: change the page, showing a copy of the transition, so
   * that every run starts with no listeners.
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
    TransitionInterface t = null;
    if (transition != null)
      t = (TransitionInterface)transition.clone();
    switch (target)
    {
      case PAGE:
        site.gotoPageByID(pageID, t);
        break;
      case NEXT:
        site.nextPage(t);
        break;
      case PREVIOUS:
        site.previousPage(t);
        break;
      case FIRST:
        site.firstPage(t);
        break;
      case LAST:
        site.lastPage(t);
        break;
      case BACK:
        site.backPage(t);
        break;
    }
  }

  /**
   * <b>Description:</b>
   * Return the place in the list to save an action.
   */
  public static String staticKey()
  {
    return "goto";
  }

  /**
   * <b>Description:</b>
   * Write properties into the frame the caller has opened, in the layout
   * readObject reads: "goto" target, "pgid" for PAGE, the transition's frame.
   * @param out         the output stream.
   */
  public void writeObject(RandomAccessOutputStream out, ZipOutput zip,
                          File project, boolean copy, boolean export)
      throws IOException, MyException
  {
    OutputFrame workFrame = new OutputFrame(out, key());
    out.writeInt(target);
    workFrame.close();
    if (target == PAGE)
    {
      workFrame = new OutputFrame(out, "pgid");
      out.writeInt((int)(pageID >> 32));
      out.writeInt((int)pageID);
      workFrame.close();
    }
    if (transition != null)
      transition.writeObject(out);
  }
}

/*
 * A page button whose edit, contextual-menu and proportional hooks do nothing or give fixed
 * answers, which allows font changes, and which shows a hand cursor when the pointer moves over a
 * button with active actions.
 */
package Wolf.pageObjects;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * A button component that appears on a page object layer
 * @see Page
 */

public class PageButton extends PageButtonBase
{
	public PageButton()
	{	
	}
	
	public PageButton(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site,pane,ownerObject);
	}
	
	// subclasses can over ride these methods if required-----------------------

	public boolean canChangeFont()
	{ return(true); }


	public boolean edit(boolean b)
	{ return true; }


	public void editActions() throws MyException
	{	
	}


	public boolean getProportional()
	{ return(false); }
	
	public void processContextualMenu(int x, int y)
	{	
	}
	
	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		// After normal motion handling, a plain move (not a drag) picks the hand or default cursor
		// from whether the inherited actions are active.
		if(e.getID() == MouseEvent.MOUSE_MOVED)
		{
			if(actions.activeActions())
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

}

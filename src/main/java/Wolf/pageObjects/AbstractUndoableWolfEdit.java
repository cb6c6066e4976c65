package Wolf.pageObjects;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable change of a site. Subclasses swap their state in exchangeState, which undo and
 * redo both call, and end it with super.exchangeState().
 */

public abstract class AbstractUndoableWolfEdit extends AbstractUndoableEdit
{
	private static final long serialVersionUID = 42L;

	protected SiteBase	site;

	public AbstractUndoableWolfEdit(SiteBase site)
	{
		this.site = site;
	}

	/** the last step of a swap: the menus show the new state */
	public void exchangeState() throws MyException
	{
		site.checkMenus(false);
	}
}

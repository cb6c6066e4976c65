package Wolf.pageObjects;

import Wolf.site.SiteAction;
import Wolf.site.SiteBase;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * An edit that holds objects with IDs (pages, actions, page objects). While it lives in an undo
 * history its IDs count as in use, so the site never hands them out again.
 */

public abstract class AbstractUndoableIDEdit extends AbstractUndoableWolfEdit
{
	private static final long serialVersionUID = 42L;

	/** the edits alive (the undo histories hold them; an edit made and dropped is forgotten) */
	private static WeakHashMap	edits = new WeakHashMap();

	public AbstractUndoableIDEdit(SiteBase site)
	{
		super(site);
		synchronized(edits)
		{
			edits.put(this, null);
		}
	}

	public abstract boolean actionUsed(SiteAction action);

	public abstract boolean idInUse(long id);

	/** the undo manager drops the edit for good */
	public void die()
	{
		synchronized(edits)
		{
			edits.remove(this);
		}
		super.die();
	}

	/**
	 * @return true if an edit still alive holds the ID
	 */
	public static boolean isIDInUse(long id)
	{
		synchronized(edits)
		{
			for(Iterator i = edits.keySet().iterator(); i.hasNext(); )
				if(((AbstractUndoableIDEdit)i.next()).idInUse(id))
					return(true);
		}
		return(false);
	}
}

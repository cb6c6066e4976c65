package Wolf.pageObjects;

import Wolf.site.SiteBase;

import java.awt.Container;

/**
 * A text component that appears on a page
 * @see PageObject
 */

public class PageText extends PageTextBase
{
	private static final long serialVersionUID = 42L;

	public PageText(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site,pane,ownerObject);
	}

	// subclasses can over ride these methods if required-----------------------

	public boolean edit(boolean b)
	{ return true; }
}

package Wolf.pageObjects;

import Wolf.WolfBase;
import Wolf.site.SiteBase;
import Wolf.widgits.JMFMovieComponent;
import Wolf.widgits.QT6_1Component;

import java.awt.Container;

/**
 * Makes the movie component of a page object: played by QuickTime when the program uses it,
 * by JMF otherwise.
 */

public class PageMovie
{
	public static PageMovieBase create(SiteBase site, Container pane, PageObject ownerObject)
	{
		if(WolfBase.useQuickTime())
			return(new QT6_1Component(site, pane, ownerObject));
		return(new JMFMovieComponent(site, pane, ownerObject));
	}
}

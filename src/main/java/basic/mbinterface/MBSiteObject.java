package basic.mbinterface;

import Wolf.site.SiteBase;

/**
 * A project (site) as scripts see it.
 */
public class MBSiteObject
{
	protected SiteBase site;

	public MBSiteObject(SiteBase site)
	{
		this.site = site;
	}
}

package basic.mbinterface;

import Wolf.pageObjects.PageObject;

/**
 * A page object as scripts see it.
 */
public class MBObject
{
	protected PageObject object;

	public MBObject(PageObject object)
	{
		this.object = object;
	}
}

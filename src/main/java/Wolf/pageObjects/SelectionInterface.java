package Wolf.pageObjects;

/**
 * The current selection of a site: the page objects chosen with the select tool.
 */

public interface SelectionInterface
{
	public PageObject[] getSelectedObjects();

	public boolean isEmpty();
}

package Wolf.pageObjects;

import Wolf.actions.TransitionAction;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.site.Page;
import Wolf.site.SiteAction;
import Wolf.utils.MyException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;

/**
 * What every component on a page shares (background, button, graphic, text, movie), as the
 * Page and the PageObject that holds it use it. Every implementation is a JComponent.
 * processMouseMotionEvent stays out: the components keep it protected.
 */

public interface PageObjectInterface extends Writable
{
	/** put the component into the pane, hidden until showYourself */
	public void addYourself(Container pane, boolean uniqueName) throws MyException;

	/** put the component into the pane at this z index, hidden until showYourself */
	public void addYourself(Container pane, boolean uniqueName, int index) throws MyException;

	public void showYourself();

	/** take the component out of its pane; deleted is true when it goes for good */
	public void removeYourself(boolean deleted) throws MyException;

	public void setPane(Container pane);

	public void setOwnerObject(PageObject ownerObject);

	public String getName();

	public void setName(String name);

	/** end the edits in progress */
	public void flush(boolean b);

	public void checkCursor(Point p);

	public Font getPaintFont();

	public Color getPaintFontForeground();

	public void setFontFamily(String family) throws MyException;

	public void setFontForeground(Color color) throws MyException;

	public void setFontSize(int size) throws MyException;

	public void setFontStyle(int style, boolean andMode) throws MyException;

	public void print(Graphics g, PageFormat pageFormat);

	public void start() throws MyException;

	public void stopPageActions() throws MyException;

	public void stopSiteActions() throws MyException;

	public void stopScripts();

	public void stopScrollActions(PageObject ownerObject);

	public void loadMedia(boolean showSplash) throws MyException;

	public void preloadMedia() throws MyException;

	public void flushMedia();

	public void setZipFile(ZipInput zipInput);

	public boolean isBusy();

	public boolean isIDInUse(long id);

	public boolean isMediaFileInUse(String fileName);

	public boolean isActionUsed(SiteAction action);

	public TransitionAction getTransitionTo(Page to, int toIndex, int thisIndex);
}

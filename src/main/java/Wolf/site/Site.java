package Wolf.site;

import Wolf.pageObjects.PageObject;
import Wolf.pageObjects.PageObjectInterface;
import Wolf.pageObjects.PageTextBase;
import Wolf.pageObjects.SelectionInterface;
import Wolf.utils.MyException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JPanel;

/**
 * The site of the player: the pages of a project, the objects selected with the select tool and
 * the storyboard of page thumbnails.
 */

public class Site extends SiteBase implements SelectionInterface
{
	private static final int	thumbnailWidth = 120;
	private static final int	thumbnailHeight = 90;

	private boolean		saveError = false;
	/** the selected PageObjects */
	private Vector		selection = new Vector();
	private JDialog		storyboard;

	/** only loads the class (its static set up) */
	public Site()
	{
	}

	/**
	 * @param setup	true for a blank project, which gets one empty page; false for a site that
	 * 				is about to be read
	 */
	public Site(JFrame frame, JComponent pane, URL codeBase, int width, int height, boolean setup)
		throws MyException
	{
		super(frame, pane, codeBase, width, height, setup);
		thumbnails = new ThumbnailManager(this);
		if(setup)
			addPage(new Page(this, pane, true), 0);
	}

	/** the focused object, else the first one selected, or null */
	private PageObjectInterface getFontObject()
	{
		PageObject obj = getVisiblePage() == null ? null : getVisiblePage().getFocusObject();
		if(obj == null && selection.size() > 0)
			obj = (PageObject)selection.elementAt(0);
		return(obj == null ? null : obj.getObject());
	}

	public Font getSelectedObjectFont()
	{
		PageObjectInterface obj = getFontObject();
		if(obj == null || obj.getPaintFont() == null)
			return(getTextFont());
		return(obj.getPaintFont());
	}

	public Color getSelectedObjectFontForeground()
	{
		PageObjectInterface obj = getFontObject();
		if(obj == null || obj.getPaintFontForeground() == null)
			return(getTextLineColor());
		return(obj.getPaintFontForeground());
	}

	public PageObject[] getSelectedObjects()
	{
		PageObject[] objects = new PageObject[selection.size()];
		selection.copyInto(objects);
		return(objects);
	}

	public boolean isEmpty()
	{
		return(selection.size() == 0);
	}

	public SelectionInterface getSelectionObject()
	{
		return(this);
	}

	/** select an object of the visible page */
	public void select(PageObject object, boolean add) throws MyException
	{
		super.select(object, add);
		if(!add)
			unselect();
		if(object != null && !selection.contains(object))
			selection.addElement(object);
		checkMenus(false);
	}

	/** select the front object of the visible page under the point */
	public void select(int x, int y, boolean add) throws MyException
	{
		PageObject[] objects = getVisiblePage().getItems(0);
		for(int i = objects.length - 1; i >= 0; i--)
		{
			Component c = (Component)objects[i].getObject();
			if(c.isVisible() && c.contains(x - c.getX(), y - c.getY()))
			{
				select(objects[i], add);
				return;
			}
		}
		if(!add)
			unselect();
	}

	public void unselect()
	{
		selection.removeAllElements();
	}

	public void setSelectedObjectFontFamily(String family) throws MyException
	{
		if(selection.size() == 0)
			setFontFamily(family);
		for(int i = 0; i < selection.size(); i++)
			((PageObject)selection.elementAt(i)).getObject().setFontFamily(family);
	}

	public void setSelectedObjectFontJustification(int justification)
	{
		if(selection.size() == 0)
			setFontJustification(justification);
		for(int i = 0; i < selection.size(); i++)
		{
			Object obj = ((PageObject)selection.elementAt(i)).getObject();
			if(obj instanceof PageTextBase)
				((PageTextBase)obj).setFontJustification(justification);
		}
	}

	public void setSelectedObjectFontSize(int size) throws MyException
	{
		if(selection.size() == 0)
			setFontSize(size);
		for(int i = 0; i < selection.size(); i++)
			((PageObject)selection.elementAt(i)).getObject().setFontSize(size);
	}

	public void setSelectedObjectFontStyle(int styleFlag, boolean andMode) throws MyException
	{
		if(selection.size() == 0)
			setFontStyle(styleFlag, andMode);
		for(int i = 0; i < selection.size(); i++)
			((PageObject)selection.elementAt(i)).getObject().setFontStyle(styleFlag, andMode);
	}

	/** @return true if the last save failed */
	public boolean saveError()
	{
		return(saveError);
	}

	public void resetSaveError()
	{
		saveError = false;
	}

	/**
	 * The paint tools are numbered from 0 in the order of the site's tools, from the brush
	 * on; the text object tool is not one of them.
	 * @return the paint tool, or -1 for a tool that does not paint
	 */
	public int siteToPaintTool(int tool)
	{
		if(tool < toolBrush || tool > toolPolygon || tool == toolText)
			return(-1);
		return(tool > toolText ? tool - toolBrush - 1 : tool - toolBrush);
	}

	/** show the thumbnails of the pages; a click on one goes to its page */
	public void storyboard() throws MyException
	{
		if(storyboard != null)
			storyboard.dispose();
		JPanel panel = new JPanel(new GridLayout(0, 4, 4, 4));
		for(int i = 0; i < getPageCount(); i++)
		{
			Image image;
			try
			{
				image = getThumbnail(i, thumbnailWidth, thumbnailHeight);
			}
			catch(MyException me)
			{
				image = getPageImage(i);
				thumbnails.setThumbnail(getPage(i).getID(), image, thumbnailWidth, thumbnailHeight);
				image = getThumbnail(i, thumbnailWidth, thumbnailHeight);
			}
			JButton button = new JButton(Integer.toString(i + 1), new ImageIcon(image));
			final int index = i;
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						gotoPageByIndex(index);
					}
					catch(MyException me)
					{
						me.reportError(getSitePane());
					}
				}
			});
			panel.add(button);
		}
		storyboard = new JDialog(getFrame(), getProjectName(), false);
		storyboard.getContentPane().add(new JScrollPane(panel));
		storyboard.pack();
		storyboard.setVisible(true);
	}

	public void storyboardSetVisible(boolean visible)
	{
		if(storyboard != null)
			storyboard.setVisible(visible);
	}
}

/*
 * Gives the page background concrete behaviour by filling each abstract hook of PageBackgroundBase
 * with a no-op or a fixed answer, so this background cannot copy images, change fonts or edit
 * text. Its only working behaviour is cursor feedback on mouse moves, which relies on the actions
 * listener that init, readObject or pasteObject installs in the base.
 */
package Wolf.pageObjects;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import WolfEditor.VerifyMedia;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;

public class PageBackground extends PageBackgroundBase
{
	private static final long serialVersionUID = 42L;

	public PageBackground(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site,pane,ownerObject);
	}
	
	// subclasses can over ride these methods if required-----------------------

		public boolean canCopyImage()
		{ return(false); }

		public void clearImage() throws MyException
		{	
		}

		public void copyImage() throws MyException
		{	
		}

		/**
		 * Reports success without doing anything, so callers that start an edit on the background
		 * go on as though it worked.
		 */
		public boolean edit(boolean b)
		{ return true; }
	
		public void editActions() throws MyException
		{	
		}

		public void flush(boolean b)
		{
		}
		
		public Font getPaintFont()
		{ return(null); }
		
		/**
		 * Black is returned even though getPaintFont gives null.
		 */
		public Color getPaintFontForeground()
		{ return Color.black;	}
		
		public boolean getProportional()
		{ return(false); }

		public void pasteText() throws MyException
		{	
		}
		
		public void processContextualMenu(int x, int y)
		{	
		}
		
		public void processMouseMotionEvent(MouseEvent e)
		{
			// Calls super first so ordinary motion listeners still get the event; then, on a plain
			// move (not a drag), shows a hand cursor only while the background's actions have
			// something active. actions must already be set, as init does.
			super.processMouseMotionEvent(e);
			if(e.getID() == MouseEvent.MOUSE_MOVED)
			{
				if(actions.activeActions())
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		public void setFontFamily(String fontName) throws MyException
		{	
		}
		
		public void setFontForeground(Color c) throws MyException
		{	
		}

		public void setFontSize(int size) throws MyException
		{	
		}

		public void setFontStyle(int style, boolean andMode) throws MyException
		{	
		}
		
		public void setShowCaret(boolean b)
		{	
		}
		
		public void usePaintTools(Container pane ) 
		{ 
		}

		public void verifyMedia(VerifyMedia dialog)
		{
		}
}

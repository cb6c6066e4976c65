package Wolf.pageObjects;

import Wolf.WolfBase;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.widgits.TextDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text object: styled text shown in a TextDisplay, scrolled when it does not fit. The selected
 * text can be copied, cut, pasted and cleared through the clipboard and its font changed; a click
 * on a hyperlink in the text opens the web page when the site allows hyperlinks.
 * @see PageText
 */

public abstract class PageTextBase extends PageComponentBase
{
	private static final long serialVersionUID = 42L;

	private boolean			created = false;

	protected TextDisplay	display = new TextDisplay();

	protected PageTextBase(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site, pane, ownerObject);
		setLayout(new BorderLayout());
		JScrollPane scroller = new JScrollPane(display, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBorder(null);
		add(scroller, BorderLayout.CENTER);
		display.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
					&& PageTextBase.this.site.getHyperlinksEnabled())
				{
					try
					{
						if(e.getURL() != null)
							PageTextBase.this.site.openWebPage(e.getURL());
						else
							PageTextBase.this.site.openWebPage(e.getDescription());
					}
					catch(MyException me)
					{
						me.reportError(PageTextBase.this.site.getSitePane());
					}
				}
			}
		});
		// File|Print Selection follows the selection of the focused text
		display.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				if(display.isFocusOwner())
					PageTextBase.this.site.checkMenus(false);
			}
		});
		// the display covers the object, so it hands clicks to the object's actions
		display.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					if(actions != null && actions.activeActions())
						actions.run(e);
				}
				catch(MyException me)
				{
					me.reportError(PageTextBase.this.site.getSitePane());
				}
			}
		});
	}

	public static String getFrameID()
	{
		return("ptxt");
	}

	protected String frameID()
	{ return(getFrameID()); }

	public abstract boolean edit(boolean b) throws MyException;

	/** @return false when the user cancelled the creation of the text */
	public boolean created()
	{ return(created); }

	/**
	 * Set up a new text in the site's text font and colours.
	 * @param doEdit	edit the text now
	 * @param isNew		the text is being created
	 */
	public void init(String name, int x, int y, int w, int h, boolean doEdit, boolean isNew)
		throws MyException
	{
		initObject(name, x, y, w, h);
		setTextLook(site.getTextFont(), site.getTextLineColor(), site.getTextFillColor());
		created = doEdit ? edit(isNew) : true;
	}

	private void setTextLook(Font font, Color foreground, Color background)
	{
		display.setFont(font);
		display.setForeground(foreground);
		display.setBackground(background);
	}

	/** lay out and show the text again (after an undo or redo changed it) */
	public void setDirtyText()
	{
		display.revalidate();
		display.repaint();
	}

	// the selection and the clipboard----------------------------------------------

	public boolean canCopySelection()
	{ return(display.getSelectionStart() != display.getSelectionEnd()); }

	public void copy() throws MyException
	{
		String s = display.getSelectedText();
		if(s != null)
			WolfBase.getClipboard().setContents(new StringSelection(s), null);
	}

	public void clear() throws MyException
	{
		replaceSelection("");
	}

	public void paste() throws MyException
	{
		Transferable t = WolfBase.getClipboard().getContents(this);
		if(t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			try
			{
				replaceSelection((String)t.getTransferData(DataFlavor.stringFlavor));
			}
			catch(Exception ex)
			{
				throw new MyException(ex, MyException.badScrap);
			}
		}
	}

	/** replace the selected text, keeping the attributes where it starts */
	private void replaceSelection(String s) throws MyException
	{
		int start = display.getSelectionStart();
		int end = display.getSelectionEnd();
		StyledDocument doc = display.getStyledDocument();
		try
		{
			AttributeSet a = doc.getCharacterElement(start).getAttributes().copyAttributes();
			doc.remove(start, end - start);
			doc.insertString(start, s, a);
		}
		catch(BadLocationException ex)
		{
			throw new MyException(ex, MyException.internalError);
		}
		site.setDirty(true);
	}

	// fonts of the selection---------------------------------------------------------

	/** apply character attributes to the selection, or to all the text if none is selected */
	private void setSelectionAttributes(SimpleAttributeSet a, boolean paragraph)
	{
		int start = display.getSelectionStart();
		int end = display.getSelectionEnd();
		StyledDocument doc = display.getStyledDocument();
		if(start == end)
		{
			start = 0;
			end = doc.getLength();
		}
		if(paragraph)
			doc.setParagraphAttributes(start, end - start, a, false);
		else
			doc.setCharacterAttributes(start, end - start, a, false);
		site.setDirty(true);
	}

	private AttributeSet getCaretAttributes()
	{
		return(display.getStyledDocument().getCharacterElement(
			Math.max(0, display.getCaretPosition() - 1)).getAttributes());
	}

	public Font getPaintFont()
	{ return(display.getStyledDocument().getFont(getCaretAttributes())); }

	public Color getPaintFontForeground()
	{
		AttributeSet a = getCaretAttributes();
		if(a.isDefined(StyleConstants.Foreground))
			return(StyleConstants.getForeground(a));
		return(display.getForeground());
	}

	public void setFontBackground(Color color)
	{
		display.setBackground(color);
		site.setDirty(true);
	}

	public void setFontFamily(String family) throws MyException
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		StyleConstants.setFontFamily(a, family);
		setSelectionAttributes(a, false);
	}

	public void setFontForeground(Color color) throws MyException
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		StyleConstants.setForeground(a, color);
		setSelectionAttributes(a, false);
	}

	/** @param justification SiteBase.fontJustificationLeft, Center, Right or Fill */
	public void setFontJustification(int justification)
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		StyleConstants.setAlignment(a,
			(justification & SiteBase.fontJustificationCenter) != 0 ? StyleConstants.ALIGN_CENTER
			: (justification & SiteBase.fontJustificationRight) != 0 ? StyleConstants.ALIGN_RIGHT
			: (justification & SiteBase.fontJustificationFill) != 0 ? StyleConstants.ALIGN_JUSTIFIED
			: StyleConstants.ALIGN_LEFT);
		setSelectionAttributes(a, true);
	}

	public void setFontSize(int size) throws MyException
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		StyleConstants.setFontSize(a, size);
		setSelectionAttributes(a, false);
	}

	/**
	 * @param style		SiteBase.fontStyleBold, fontStyleItalic, fontStyleUnderline
	 * @param andMode	only turn the given styles on, otherwise set all three as given
	 */
	public void setFontStyle(int style, boolean andMode) throws MyException
	{
		SimpleAttributeSet a = new SimpleAttributeSet();
		if(!andMode || (style & SiteBase.fontStyleBold) != 0)
			StyleConstants.setBold(a, (style & SiteBase.fontStyleBold) != 0);
		if(!andMode || (style & SiteBase.fontStyleItalic) != 0)
			StyleConstants.setItalic(a, (style & SiteBase.fontStyleItalic) != 0);
		if(!andMode || (style & SiteBase.fontStyleUnderline) != 0)
			StyleConstants.setUnderline(a, (style & SiteBase.fontStyleUnderline) != 0);
		setSelectionAttributes(a, false);
	}

	// frames: "text" the HTML text, "fnam"/"fsiz" the default font, "fclr"/"bkcl" the colours

	protected void readContent(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		String s = in.getString("text");
		display.setText(s == null ? "" : s);
		Font font = site.getTextFont();
		s = in.getString("fnam");
		Integer size = in.getInt("fsiz");
		Color c = in.getColor("fclr");
		Color bk = in.getColor("bkcl");
		setTextLook(new Font(s != null ? s : font.getFamily(), Font.PLAIN,
			size != null ? size.intValue() : font.getSize()),
			c != null ? c : site.getTextLineColor(), bk != null ? bk : site.getTextFillColor());
		created = true;
	}

	protected void writeContent(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, "text");
		frame.writeString(display.getText());
		frame.close();
		frame = new OutputFrame(out, "fnam");
		frame.writeString(display.getFont().getFamily());
		frame.close();
		frame = new OutputFrame(out, "fsiz");
		out.writeInt(display.getFont().getSize());
		frame.close();
		frame = new OutputFrame(out, "fclr");
		frame.writeColor(display.getForeground());
		frame.close();
		frame = new OutputFrame(out, "bkcl");
		frame.writeColor(display.getBackground());
		frame.close();
	}
}

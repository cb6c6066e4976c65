package Wolf.widgits;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;

/**
 * The display of a text object: styled text with its hyperlinks, kept as HTML. Selecting is
 * possible, typing is not. Caret listeners get events that read dot and mark from here.
 */

public class TextDisplay extends JTextPane
{
	private static final long serialVersionUID = 42L;

	/** the caret position and the other end of the selection */
	int		dot = 0;
	int		mark = 0;

	public TextDisplay()
	{
		setContentType("text/html");
		setEditable(false);
		// show the text in the component's font and colours where the text does not set them
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
	}

	protected void fireCaretUpdate(CaretEvent e)
	{
		dot = e.getDot();
		mark = e.getMark();
		super.fireCaretUpdate(new TextDisplayCaretEvent(this, e.getSource()));
	}
}

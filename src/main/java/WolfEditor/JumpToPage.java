package WolfEditor;

import Wolf.site.SiteBase;
import Wolf.utils.Platform;
import Wolf.widgits.DialogTracker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import localization.Local;

/**
 * A modal dialog asking for the number of the page to go to.
 */
public class JumpToPage extends DialogTracker
{
	private SiteBase site;
	private JTextField number;
	/** The page chosen, 1-based; -1 until OK is pressed with a valid number */
	private int index = -1;

	public JumpToPage(SiteBase site)
	{
		super(site.getFrame(), true);
		this.site = site;
	}

	public void initComponents()
	{
		setTitle(Local.get("dlgJumpTitle"));
		number = new JTextField(String.valueOf(site.getVisiblePageIndex() + 1), 5);
		number.selectAll();
		JButton ok = new JButton(Local.get("dlgAllOKButton"));
		JButton cancel = new JButton(Local.get("dlgAllCancelButton"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				accept();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel ask = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ask.add(new JLabel(Local.get("dlgJumpPrompt", String.valueOf(site.getPageCount()))));
		ask.add(number);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(ask, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		Platform.setStandardBindings(this, ok, cancel);
		setResizable(false);
		pack();
	}

	/** The page number chosen (1 = first page), or -1 when the dialog was cancelled. */
	public int getIndex()
	{
		return index;
	}

	/** Takes a whole number from 1 up; anything else is refused with a beep. */
	private void accept()
	{
		try
		{
			int n = Integer.parseInt(number.getText().trim());
			if (n >= 1)
			{
				index = n;
				dispose();
				return;
			}
		}
		catch (NumberFormatException e)
		{
		}
		Toolkit.getDefaultToolkit().beep();
		number.selectAll();
		number.requestFocusInWindow();
	}
}

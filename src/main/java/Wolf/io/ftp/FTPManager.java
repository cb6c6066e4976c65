package Wolf.io.ftp;

import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import localization.Local;

/**
 * Remembers the FTP user name and password of each host for the run, and asks the user for them
 * when they are not known yet.
 */
public class FTPManager
{
	private static Hashtable	usernames = new Hashtable();
	private static Hashtable	passwords = new Hashtable();

	/** The user name for host, asked for (with the password) when unknown; null when cancelled. */
	public static synchronized String getUsername(String host)
	{
		String username = (String)usernames.get(host);
		if (username == null)
			username = ask(host, "anonymous");
		return username;
	}

	/** The password of username on host, asked for when unknown; null when cancelled or without a user name. */
	public static synchronized String getPassword(String host, String username)
	{
		if (username == null || !username.equals(usernames.get(host)) && ask(host, username) == null)
			return null;
		return (String)passwords.get(host);
	}

	/** Remember the login of host: the one entered in the login dialog, or one the server took. */
	public static synchronized void remember(String host, String username, String password)
	{
		usernames.put(host, username);
		passwords.put(host, password);
	}

	/** Forget the login of host, after the server refused it. */
	public static synchronized void forget(String host)
	{
		usernames.remove(host);
		passwords.remove(host);
	}

	/** Show the login dialog; the user name entered, or null when cancelled. */
	private static String ask(String host, String username)
	{
		JTextField user = new JTextField(username, 20);
		JPasswordField password = new JPasswordField(20);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(Local.get("dlgFTPLoginPrompt", host)));
		panel.add(new JLabel(Local.get("dlgFTPUsername")));
		panel.add(user);
		panel.add(new JLabel(Local.get("dlgFTPPassword")));
		panel.add(password);
		if (JOptionPane.showConfirmDialog(null, panel, Local.get("dlgFTPLoginTitle"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		remember(host, user.getText(), new String(password.getPassword()));
		return user.getText();
	}
}

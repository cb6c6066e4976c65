package Wolf.io.ftp;

import Wolf.utils.MyException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import localization.Local;

/**
 * A dialog for choosing a file on an FTP server: the server ("ftp://[user@]host[:port]") and the
 * folder, the folder's entries (folders end in "/", files pass the filters), a double click opens a
 * folder or chooses a file. The last server and folder are kept for the run.
 */
public class FTPFileChooser
{
	/** What showOpenDialog returns when a file was chosen. */
	public static final int APPROVE_OPTION = 2;
	public static final int CANCEL_OPTION = 1;

	private static String	lastServer = "ftp://";
	private static String	lastFolder = "/";

	private Frame			owner;
	private Vector			filters = new Vector();
	private FTPFile			selected;
	private int				result = CANCEL_OPTION;
	private JDialog			dialog;
	private JTextField		server = new JTextField(lastServer, 30);
	private JTextField		folder = new JTextField(lastFolder, 30);
	private DefaultListModel	entries = new DefaultListModel();
	private JList			list = new JList(entries);

	public FTPFileChooser()
	{
	}

	public FTPFileChooser(Frame owner)
	{
		this.owner = owner;
	}

	public void addChoosableFileFilter(FileFilter filter)
	{
		filters.addElement(filter);
	}

	/** Start at the server and folder of an FTPFile; other files are ignored. */
	public void setSelectedFile(File file)
	{
		if (file instanceof FTPFile)
		{
			String url = file.toString();
			String path = ((FTPFile)file).getFTPPath();
			server.setText(url.substring(0, url.length() - path.length()));
			folder.setText(path.substring(0, path.lastIndexOf('/') + 1));
		}
	}

	public FTPFile getSelectedFile()
	{
		return selected;
	}

	/** Show the dialog; APPROVE_OPTION (2) when a file was chosen, else CANCEL_OPTION. */
	public int showOpenDialog(Component parent)
	{
		dialog = new JDialog(owner, Local.get("mscOpeningProjectTitle"), true);
		JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(new JLabel(Local.get("dlgFTPServer")));
		fields.add(server);
		fields.add(new JLabel(Local.get("dlgFTPFolder")));
		fields.add(folder);
		ActionListener refresh = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				listFolder();
			}
		};
		server.addActionListener(refresh);
		folder.addActionListener(refresh);
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					choose();
			}
		});
		JButton open = new JButton(UIManager.getString("FileChooser.openButtonText"));
		open.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choose();
			}
		});
		JButton cancel = new JButton(UIManager.getString("FileChooser.cancelButtonText"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(open);
		dialog.getContentPane().add(fields, BorderLayout.NORTH);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(open);
		dialog.setSize(420, 400);
		dialog.setLocationRelativeTo(parent);
		if (server.getText().length() > "ftp://".length())
			listFolder();
		dialog.setVisible(true);
		return result;
	}

	/** The folder field as an FTPFile of the server field; null (reported) without a host. */
	private FTPFile getFolder()
	{
		String path = folder.getText().trim();
		FTPFile file = new FTPFile(server.getText().trim() + (path.startsWith("/") ? path : "/" + path));
		if (file.getHost().length() == 0)
		{
			MyException.reportError(null, dialog, MyException.needHost);
			return null;
		}
		return file;
	}

	/** Fill the list with the entries of the folder. */
	private void listFolder()
	{
		FTPFile dir = getFolder();
		if (dir == null)
			return;
		entries.clear();
		try
		{
			org.apache.commons.net.ftp.FTPFile[] files = dir.getClient().list(dir.getFTPPath());
			if (!dir.getFTPPath().equals("/"))
				entries.addElement("../");
			for (int i = 0; i < files.length; i++)
			{
				String name = files[i].getName();
				if (files[i].isDirectory())
					entries.addElement(name + "/");
				else if (accept(new FTPFile(dir.toString() + (dir.toString().endsWith("/") ? "" : "/") + name)))
					entries.addElement(name);
			}
			lastServer = dir.getServer();
			lastFolder = dir.getFTPPath();
		}
		catch (FTPCanceled ex) {}
		catch (Exception ex) {MyException.reportError(ex, dialog, MyException.cantConnect, dir.toString());}
	}

	private boolean accept(FTPFile file)
	{
		for (int i = 0; i < filters.size(); i++)
			if (((FileFilter)filters.elementAt(i)).accept(file))
				return true;
		return filters.isEmpty();
	}

	/** Open the chosen folder, or choose the chosen file and close. */
	private void choose()
	{
		String name = (String)list.getSelectedValue();
		FTPFile dir = getFolder();
		if (name == null || dir == null)
			return;
		String path = dir.getFTPPath();
		if (!path.endsWith("/"))
			path += "/";
		if (name.equals("../"))
			folder.setText(path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
		else if (name.endsWith("/"))
			folder.setText(path + name);
		else
		{
			selected = new FTPFile(server.getText().trim() + path + name);
			result = APPROVE_OPTION;
			dialog.dispose();
			return;
		}
		listFolder();
	}
}

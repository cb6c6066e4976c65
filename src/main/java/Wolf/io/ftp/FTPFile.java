package Wolf.io.ftp;

import java.io.File;
import java.io.IOException;

/**
 * A file on an FTP server, named by "ftp://[user[:password]@]host[:port]/path"; toString() gives
 * that string back without the password. The parts are kept in fields of their own, because File
 * would normalise the URL; the File path is the remote path.
 */
public class FTPFile extends File
{
	private static final long serialVersionUID = 42L;

	private String	host;
	private int		port = 21;
	private String	username;
	private String	password;
	private String	ftpPath;

	public FTPFile(String url)
	{
		super(remotePath(url));
		ftpPath = remotePath(url);
		int slash = url.indexOf('/', 6);
		String server = slash < 0 ? url.substring(6) : url.substring(6, slash);
		int at = server.lastIndexOf('@');
		if (at >= 0)
		{
			String user = server.substring(0, at);
			server = server.substring(at + 1);
			int colon = user.indexOf(':');
			username = colon < 0 ? user : user.substring(0, colon);
			if (colon >= 0)
				password = user.substring(colon + 1);
		}
		int colon = server.indexOf(':');
		if (colon >= 0)
		{
			port = Integer.parseInt(server.substring(colon + 1));
			server = server.substring(0, colon);
		}
		host = server;
	}

	/** "ftp://h/a/b" gives "/a/b", "ftp://h" gives "/". */
	private static String remotePath(String url)
	{
		int slash = url.indexOf('/', 6);
		return slash < 0 ? "/" : url.substring(slash);
	}

	public String getHost()
	{
		return host;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/** The path on the server. */
	public String getFTPPath()
	{
		return ftpPath;
	}

	public String getName()
	{
		return ftpPath.substring(ftpPath.lastIndexOf('/') + 1);
	}

	/** The URL of the folder, with the same server and user; null for the root. */
	public String getParent()
	{
		if (ftpPath.equals("/"))
			return null;
		String path = ftpPath.substring(0, ftpPath.lastIndexOf('/'));
		return getServer() + (path.length() == 0 ? "/" : path);
	}

	public File getParentFile()
	{
		String parent = getParent();
		return parent == null ? null : new FTPFile(parent);
	}

	/** "ftp://[user@]host[:port]", the URL without the path and the password. */
	String getServer()
	{
		StringBuffer sb = new StringBuffer("ftp://");
		if (username != null)
			sb.append(username).append('@');
		sb.append(host);
		if (port != 21)
			sb.append(':').append(port);
		return sb.toString();
	}

	/**
	 * A logged-in client for this file's server. Missing credentials are asked of FTPManager, which
	 * keeps the login once the server took it.
	 * @exception FTPCanceled the user cancelled the login
	 * @exception IOException the server cannot be reached or refused the login
	 */
	public FTPClient getClient() throws IOException
	{
		if (username == null)
			username = FTPManager.getUsername(host);
		if (username == null)
			throw new FTPCanceled();
		if (password == null)
			password = FTPManager.getPassword(host, username);
		if (password == null)
			throw new FTPCanceled();
		try
		{
			FTPClient client = new FTPClient(host, port, username, password);
			FTPManager.remember(host, username, password);
			return client;
		}
		catch (IOException ex)
		{
			FTPManager.forget(host);
			throw ex;
		}
	}

	/** Asks the server; false when it cannot be asked. */
	public boolean exists()
	{
		try {return getClient().exists(ftpPath);}
		catch (IOException ex) {return false;}
	}

	public String toString()
	{
		return getServer() + ftpPath;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof FTPFile))
			return false;
		FTPFile f = (FTPFile)o;
		return host.equals(f.host) && port == f.port && ftpPath.equals(f.ftpPath)
			&& java.util.Objects.equals(username, f.username);
	}

	public int hashCode()
	{
		return java.util.Objects.hash(host, port, ftpPath, username);
	}
}

package Wolf.io.ftp;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A session with an FTP server for one user. The protocol is left to commons-net; each call
 * connects, logs in (passive mode, binary, through the Proxy settings), works and disconnects, so
 * no connection is left open by callers that never close.
 */
public class FTPClient
{
	private static final int	TIMEOUT = 30000;

	private String	host;
	private int		port;
	private String	username;
	private String	password;

	/**
	 * @exception IOException the server cannot be reached or refused the login
	 */
	public FTPClient(String host, int port, String username, String password) throws IOException
	{
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		open().disconnect();
	}

	private org.apache.commons.net.ftp.FTPClient open() throws IOException
	{
		org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
		client.setProxy(Proxy.getProxy());
		client.setConnectTimeout(TIMEOUT);
		client.setDefaultTimeout(TIMEOUT);
		client.setDataTimeout(java.time.Duration.ofMillis(TIMEOUT));
		client.connect(host, port);
		try
		{
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(username, password))
				throw new IOException(host + ": " + client.getReplyString());
			client.enterLocalPassiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
			return client;
		}
		catch (IOException ex)
		{
			client.disconnect();
			throw ex;
		}
	}

	/** Copy the remote file to the local path. */
	public void get(String localPath, String remotePath) throws IOException
	{
		OutputStream out = new BufferedOutputStream(new FileOutputStream(localPath));
		try {retrieve(remotePath, out);}
		finally {out.close();}
	}

	/** Copy the remote file to out. */
	public void retrieve(String remotePath, OutputStream out) throws IOException
	{
		org.apache.commons.net.ftp.FTPClient client = open();
		try
		{
			if (!client.retrieveFile(remotePath, out))
				throw new IOException(remotePath + ": " + client.getReplyString());
		}
		finally {client.disconnect();}
	}

	/** The entries of a remote folder. */
	public org.apache.commons.net.ftp.FTPFile[] list(String folder) throws IOException
	{
		org.apache.commons.net.ftp.FTPClient client = open();
		try
		{
			org.apache.commons.net.ftp.FTPFile[] files = client.listFiles(folder);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
				throw new IOException(folder + ": " + client.getReplyString());
			return files;
		}
		finally {client.disconnect();}
	}

	public boolean exists(String remotePath) throws IOException
	{
		org.apache.commons.net.ftp.FTPClient client = open();
		try {return client.changeWorkingDirectory(remotePath) || client.listFiles(remotePath).length > 0;}
		finally {client.disconnect();}
	}
}

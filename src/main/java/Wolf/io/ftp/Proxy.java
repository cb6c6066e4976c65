package Wolf.io.ftp;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.utils.MyException;
import Wolf.utils.PreferenceInterface;
import Wolf.utils.PreferenceManager;
import Wolf.utils.Session;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The proxy FTP connections go through: a SOCKS proxy host and port, kept in the preferences
 * ("prxy") and put in force by init() at start. The system properties socksProxyHost and
 * socksProxyPort, when given, replace the kept settings.
 */
public class Proxy implements PreferenceInterface
{
	private static String			host;
	private static int				port = 1080;
	private static java.net.Proxy	proxy = java.net.Proxy.NO_PROXY;

	static
	{
		// registers the "prxy" preference section, as WolfMenuBar does for "menu"
		try {PreferenceManager.addPreferenceListener(new Proxy());}
		catch (Throwable t) {Session.logIgnoredException(t);}
	}

	public Proxy()
	{
	}

	/** Put the proxy settings in force for the FTP connections made from now on. */
	public void init()
	{
		host = System.getProperty("socksProxyHost", host);
		port = Integer.getInteger("socksProxyPort", port).intValue();
		if (host == null || host.length() == 0)
			proxy = java.net.Proxy.NO_PROXY;
		else
			proxy = new java.net.Proxy(java.net.Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(host, port));
	}

	/** The proxy that init() put in force. */
	public static java.net.Proxy getProxy()
	{
		return proxy;
	}

	public String getPreferenceID()
	{
		return "prxy";
	}

	public void readPreference(InputFrame in) throws IOException, MyException
	{
		host = in.readString();
		port = in.readInt();
	}

	public void writePreference(RandomAccessOutputStream out) throws IOException, MyException
	{
		if (host != null)
		{
			OutputFrame frame = new OutputFrame(out, getPreferenceID());
			frame.writeString(host);
			out.writeInt(port);
			frame.close();
		}
	}
}

package Wolf.io.ftp;

import java.io.IOException;

/**
 * Thrown when the user cancels an FTP login.
 */
public class FTPCanceled extends IOException
{
	private static final long serialVersionUID = 42L;
}

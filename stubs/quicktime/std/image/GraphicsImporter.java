/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.util.QTHandle;

/** Imports a still image of a given file type ('PICT') from a data handle. */
public class GraphicsImporter
{
	private QTHandle data;

	public GraphicsImporter(int type) throws QTException
	{
	}

	public void setDataHandle(QTHandle data) throws QTException
	{
		this.data = data;
	}

	/**
	 * The picture frame of the PICT header: after the 512 byte file header come the 16 bit picture
	 * size, then top, left, bottom and right as big-endian 16 bit values.
	 */
	public QDRect getNaturalBounds() throws QTException
	{
		byte[] b = data == null ? null : data.getBytes();
		if (b == null || b.length < 522)
			throw new QTException(quicktime.Errors.invalidMovie);
		int top = (short) (((b[514] & 0xFF) << 8) | (b[515] & 0xFF));
		int left = (short) (((b[516] & 0xFF) << 8) | (b[517] & 0xFF));
		int bottom = (short) (((b[518] & 0xFF) << 8) | (b[519] & 0xFF));
		int right = (short) (((b[520] & 0xFF) << 8) | (b[521] & 0xFF));
		return new QDRect(0, 0, right - left, bottom - top);
	}
}

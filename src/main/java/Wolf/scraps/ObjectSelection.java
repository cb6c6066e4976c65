package Wolf.scraps;

import Wolf.utils.MyException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Copied page objects on the clipboard, as text: a "fils" frame listing the files they use (so
 * that Cache.clean keeps them), then the objects' scrap frames. new ScrapInputFrame(text) reads
 * it back, findFrame giving each object's frame.
 */
public class ObjectSelection implements Transferable
{
	private String	text;

	/**
	 * @param	scrap	the frames written by the objects' copyObject
	 * @param	files	the files they use (paths, File or URL objects)
	 */
	public ObjectSelection(String scrap, Vector files)
	{
		StringBuffer out = new StringBuffer();
		ScrapOutputFrame frame = new ScrapOutputFrame(out, "fils");
		frame.writeInt(files.size());
		for (int i = 0; i < files.size(); i++)
			frame.writeString(files.elementAt(i).toString());
		frame.close();
		text = out.append(scrap).toString();
	}

	/** The files (Strings) listed in a clipboard text made here. */
	public static Vector getFiles(String text) throws MyException
	{
		Vector files = new Vector();
		ScrapInputFrame frame = new ScrapInputFrame(text).findFrame("fils");
		if (frame != null)
			for (int count = frame.readInt(); count > 0; count--)
				files.addElement(frame.readString());
		return files;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {DataFlavor.stringFlavor};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return text;
	}
}

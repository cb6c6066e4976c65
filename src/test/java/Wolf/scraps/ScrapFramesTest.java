/*
 * Writes two object frames as text with ScrapOutputFrame, wraps them with two file paths in an
 * ObjectSelection, and takes its string flavour as the clipboard would hand it over. The file list
 * and the frames are then read back from that string. The second name holds brackets, a semicolon
 * and a colon to check that these characters in a value survive the text form.
 */
package Wolf.scraps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Wolf.utils.MyException;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** A copied object's text frames, through the clipboard selection, read back as written. */
public class ScrapFramesTest
{
	@Test
	void objectsAndFilesRoundTripThroughTheSelection() throws Exception
	{
		StringBuffer sb = new StringBuffer();
		for (String name : new String[] {"one", "t[w]o;s3:x"})
		{
			ScrapOutputFrame obj = new ScrapOutputFrame(sb, "pbtn");
			ScrapOutputFrame f = new ScrapOutputFrame(sb, "name");
			f.writeString(name);
			f.close();
			f = new ScrapOutputFrame(sb, "bnds");
			// A negative int followed by a colour with alpha 4 goes in one frame, and they are
			// read back in the same order.
			f.writeInt(-3);
			f.writeColor(new Color(1, 2, 3, 4));
			f.close();
			obj.close();
		}
		Vector files = new Vector(List.of("/tmp/cache/pic.gif", "file:/tmp/a b.wav"));
		String text = (String)new ObjectSelection(sb.toString(), files).getTransferData(DataFlavor.stringFlavor);

		// getFiles must recover both paths, in order, from the combined text.
		assertEquals(files, ObjectSelection.getFiles(text));
		ScrapInputFrame in = new ScrapInputFrame(text);
		assertEquals("one", in.findFrame("pbtn").getString("name"));
		ScrapInputFrame second = in.findFrame("pbtn", 1);
		assertEquals("t[w]o;s3:x", second.getString("name"));
		ScrapInputFrame bounds = second.findFrame("bnds");
		assertEquals(-3, bounds.readInt());
		assertEquals(new Color(1, 2, 3, 4), bounds.readColor());
		// Only two pbtn frames were written, and name exists only inside them, so both lookups
		// give null.
		assertNull(in.findFrame("pbtn", 2));
		assertNull(in.getString("name"));
		// bnds has no data left once its int and colour are read, so reading a string throws a
		// MyException.
		assertThrows(MyException.class, bounds::readString);
	}
}

/*
 * Builds a small nested frame stream in memory and checks that it reads back as written: ints,
 * strings, colours, frames found by tag and by index, null for absent tags, and an EOFException
 * past a frame's end. root() writes the frames through OutputFrame, closing each one after its
 * contents so inner frames close before their parents. It then returns a ByteInputFrame over the
 * bytes. Each test calls root() itself, so reads in one test never move another test's read
 * position.
 */
package Wolf.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.io.EOFException;

import org.junit.jupiter.api.Test;

/** Frames written with OutputFrame read back through ByteInputFrame, as a project stream is. */
public class FramesTest
{
	/**
	 * An alpha of 40 rather than the default 255 lets the colour check show that alpha survives
	 * the round trip.
	 */
	static final Color PCLR = new Color(10, 20, 30, 40);

	/** site { vers 2; page { size 7; flgs 5 }; page { name }; size 640 480; name; pclr } */
	static InputFrame root() throws Exception
	{
		RandomAccessOutputStream out = new RandomAccessOutputStream();
		OutputFrame site = new OutputFrame(out, "site");
		OutputFrame f = new OutputFrame(out, "vers");
		// The int goes straight to out while the vers frame is open, and the tests read it back as
		// vers, so bytes on the shared stream land in whichever frame is open.
		out.writeInt(2);
		f.close();
		OutputFrame page = new OutputFrame(out, "page");
		f = new OutputFrame(out, "size");
		f.writeInt(7);
		f.close();
		f = new OutputFrame(out, "flgs");
		f.writeInt(5);
		f.close();
		// The page frame closes only after its size and flgs children, so both are nested inside
		// it.
		page.close();
		page = new OutputFrame(out, "page");
		f = new OutputFrame(out, "name");
		f.writeString("two");
		f.close();
		page.close();
		f = new OutputFrame(out, "size");
		// The size frame gets 640 through the stream and 480 through the frame, and
		// intStringAndColourReadBack reads them back in that order.
		out.writeInt(640);
		f.writeInt(480);
		f.close();
		f = new OutputFrame(out, "name");
		// The non-ASCII characters check that multi-byte text keeps its length and content.
		f.writeString("Grüße, 世界");
		f.close();
		f = new OutputFrame(out, "pclr");
		f.writeColor(PCLR);
		f.close();
		site.close();
		out.close();
		return new ByteInputFrame(new RandomAccessByteStream(out.toByteArray()));
	}

	@Test
	void intStringAndColourReadBack() throws Exception
	{
		InputFrame in = root();
		assertEquals(2, in.getInt("vers"));
		assertEquals("Grüße, 世界", in.getString("name"));
		assertEquals(PCLR, in.getColor("pclr"));
		assertEquals(40, in.getColor("pclr").getAlpha());
		// findFrame hands back the frame itself, so its ints can be read in sequence with readInt.
		InputFrame size = in.findFrame("size");
		assertEquals(640, size.readInt());
		assertEquals(480, size.readInt());
	}

	@Test
	void nestedFramesAreFoundByIndexAmongDirectChildrenOnly() throws Exception
	{
		InputFrame in = root();
		assertEquals(7, in.findFrame("page", 0).getInt("size"));
		assertEquals(5, in.findFrame("page").getInt("flgs"));
		assertEquals("two", in.findFrame("page", 1).getString("name"));
		// Only two page frames exist, so index 2 finds nothing.
		assertNull(in.findFrame("page", 2));
		// "flgs" exists only inside a page: the site frame does not see it
		assertNull(in.getInt("flgs"));
	}

	@Test
	void absentTagsGiveNullAndReadingPastTheEndFails() throws Exception
	{
		InputFrame in = root();
		assertNull(in.findFrame("none"));
		assertNull(in.getInt("none"));
		assertNull(in.getString("none"));
		assertNull(in.getColor("none"));
		assertNull(in.getURL(null, null, "none"));
		InputFrame vers = in.findFrame("vers");
		vers.readInt();
		// vers holds a single int, so the second read runs past the end of the frame.
		assertThrows(EOFException.class, vers::readInt);
	}
}

/*
 * Decodes a GIF with the first "gif" reader that ImageIO offers. The constructor first reads the
 * global colour table from the stream metadata. It then reads frames by index, taking each frame's
 * offset from its ImageDescriptor and its delay and disposal from its GraphicControlExtension.
 * Last, it takes the size from the logical screen descriptor, or from the first frame. The getters
 * only return what the constructor stored.
 */
package com.t4l.gif;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * A GIF decoded with javax.imageio: its logical screen size, and each frame with its offset,
 * delay and disposal method. The whole stream is read (and closed) by the constructor.
 */
public class Gif {
	Dimension size;
	Vector frames = new Vector();
	int[] colorTable;

	public Gif(InputStream in) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		try {
			ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(iis, false);
			IIOMetadataNode screen = child(reader.getStreamMetadata(), "LogicalScreenDescriptor");
			IIOMetadataNode table = child(reader.getStreamMetadata(), "GlobalColorTable");
			if (table != null) {
				colorTable = new int[table.getLength()];
				for (int i = 0; i < colorTable.length; i++) {
					IIOMetadataNode e = (IIOMetadataNode) table.item(i);
					// Each entry is packed as 0xRRGGBB, so red 255, green 128 and blue 0 become
					// 0xFF8000.
					colorTable[i] = Integer.parseInt(e.getAttribute("red")) << 16
							| Integer.parseInt(e.getAttribute("green")) << 8 | Integer.parseInt(e.getAttribute("blue"));
				}
			}
			// There is no frame count up front, so the loop stops when read throws
			// IndexOutOfBoundsException for the first index past the last frame.
			for (int i = 0; ; i++) {
				BufferedImage image;
				try {
					image = reader.read(i);
				} catch (IndexOutOfBoundsException e) {
					break;
				}
				IIOMetadata m = reader.getImageMetadata(i);
				IIOMetadataNode desc = child(m, "ImageDescriptor");
				IIOMetadataNode control = child(m, "GraphicControlExtension");
				GifFrame f = new GifFrame(image, Integer.parseInt(desc.getAttribute("imageLeftPosition")),
						Integer.parseInt(desc.getAttribute("imageTopPosition")));
				// A frame without a graphic control extension keeps the delay and disposal the
				// GifFrame constructor gave it.
				if (control != null) {
					f.delay = Integer.parseInt(control.getAttribute("delayTime"));
					f.disposalMode = disposal(control.getAttribute("disposalMethod"));
				}
				frames.add(f);
			}
			// A logical screen width of "0" falls back to the first frame's size, and with no
			// frames the GIF is refused.
			if (screen != null && !"0".equals(screen.getAttribute("logicalScreenWidth")))
				size = new Dimension(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
						Integer.parseInt(screen.getAttribute("logicalScreenHeight")));
			else if (frames.size() > 0)
				size = new Dimension(reader.getWidth(0), reader.getHeight(0));
			else
				throw new IOException("The GIF has no frames.");
			reader.dispose();
		} finally {
			iis.close();
			in.close();
		}
	}

	private static IIOMetadataNode child(IIOMetadata m, String name) {
		if (m == null) return null;
		// Only the top level of the native tree is searched, and the first node with the name
		// wins.
		Node root = m.getAsTree(m.getNativeMetadataFormatName());
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeName().equals(name)) return (IIOMetadataNode) n;
		return null;
	}

	/** The GIF disposal method number for the name javax.imageio gives it. */
	private static int disposal(String name) {
		// "none" and any unknown name both map to 0.
		if (name.equals("doNotDispose")) return 1;
		if (name.equals("restoreToBackgroundColor")) return 2;
		if (name.equals("restoreToPrevious")) return 3;
		return 0;
	}

	/** The logical screen size. */
	public Dimension getSize() {
		// A copy, so callers cannot change the stored size.
		return new Dimension(size);
	}

	/** The global colour table as RGB values, or null if the GIF has none. */
	public int[] getGifColorTable() {
		// The stored array itself, shared with the caller.
		return colorTable;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public GifFrame getFrameAt(int i) {
		return (GifFrame) frames.get(i);
	}
}

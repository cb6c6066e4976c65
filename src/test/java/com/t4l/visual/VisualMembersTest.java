/*
 * Tests VisualAnimation and VisualBox using files in a JUnit temporary folder. animatedGif()
 * writes a two-frame GIF through javax.imageio. The animation tests read it back to check frames,
 * bounds, timing, repaint calls during playback, Java serialization and the XML round trip through
 * XMLParser with a resource table. The last test exports a VisualBox placed on a 640x480 canvas as
 * an HTML div and checks which fills it refuses.
 */
package com.t4l.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.t4l.xml.XMLParser;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class VisualMembersTest {
	/**
	 * JUnit injects a fresh directory for each test, so each test writes its own anim.gif.
	 */
	@TempDir
	File dir;

	/** A red then a blue 8x6 frame, each shown for delay hundredths of a second. */
	File animatedGif(int delay) throws Exception {
		// The fixed name is what the XML test maps in its resource table.
		File f = new File(dir, "anim.gif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
			w.setOutput(out);
			// prepareWriteSequence opens a multi-frame GIF; each frame is then added with
			// writeToSequence and the file closed by endWriteSequence.
			w.prepareWriteSequence(null);
			for (Color c : new Color[] { Color.red, Color.blue }) {
				BufferedImage bi = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 48; i++) bi.setRGB(i % 8, i / 8, c.getRGB());
				// The frame delay lives in the GraphicControlExtension node of the native GIF
				// metadata, so the default metadata is taken as a tree, the node appended and the
				// tree set back.
				IIOMetadata m = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(bi), null);
				String format = m.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) m.getAsTree(format);
				IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
				gce.setAttribute("disposalMethod", "doNotDispose");
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", "FALSE");
				// The GIF delay is in hundredths of a second: 10 gives 0.1 s a frame, or 0.2 s for
				// both frames.
				gce.setAttribute("delayTime", "" + delay);
				gce.setAttribute("transparentColorIndex", "0");
				root.appendChild(gce);
				m.setFromTree(format, root);
				w.writeToSequence(new IIOImage(bi, null, m), null);
			}
			w.endWriteSequence();
		}
		return f;
	}

	@Test
	public void animationPlaysTheFramesOfAGif() throws Exception {
		Vector repaints = new Vector();
		// The first argument is called on repaint with the animation, and the lambda records what
		// it receives.
		VisualAnimation a = new VisualAnimation(m -> repaints.add(m), animatedGif(10));
		assertTrue(VisualAnimation.fileIsSupportedAnimation(a.getFile()));
		assertEquals(2, a.getFrameCount());
		assertEquals(0xffff0000, a.getBufferedImage(0).getRGB(3, 3));
		assertEquals(0xff0000ff, a.getBufferedImage(1).getRGB(3, 3));
		assertEquals(new Rectangle2D.Double(0, 0, 8, 6), a.getBounds());
		assertEquals(0.2, a.getLength(), 1e-9);
		// Moves the bounds by (5, 7) and keeps the 8x6 size.
		a.translate(5, 7);
		assertEquals(new Rectangle2D.Double(5, 7, 8, 6), a.getBounds());
		a.start();
		// 600 ms is three times the 0.2 s length, long enough for at least two repaints.
		Thread.sleep(600);
		a.stop();
		assertTrue(repaints.size() >= 2 && repaints.get(0) == a, "" + repaints.size());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reading the serialized animation back must keep the moved bounds and the frame pixels.
		new ObjectOutputStream(bytes).writeObject(a);
		VisualAnimation b = (VisualAnimation) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(new Rectangle2D.Double(5, 7, 8, 6), b.getBounds());
		assertEquals(0xff0000ff, b.getBufferedImage(1).getRGB(3, 3));
	}

	@Test
	public void animationFrameLengthRounds() throws Exception {
		VisualAnimation a = new VisualAnimation(null, animatedGif(7));
		// A delay of 7 is 70 ms, and the second argument is the units per second: at 10 per second
		// that is 0.7, which rounds to 1, and at 1000 it is 70.
		assertEquals(1, a.getFrameLength(0, 10));
		assertEquals(70, a.getFrameLength(1, 1000));
	}

	@Test
	public void animationFromAMissingFileIsEmpty() {
		// A missing file gives an empty animation rather than an exception.
		assertEquals(0, new VisualAnimation(null, new File(dir, "missing.gif")).getFrameCount());
	}

	@Test
	public void animationIsReadBackFromItsXML() throws Exception {
		File gif = animatedGif(10);
		VisualAnimation a = new VisualAnimation(null, gif);
		// The & must come back intact after the XML round trip.
		a.setValue("name", "spin & turn");
		a.translate(5, 7);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		out.println("<animation>");
		// The lambda names the GIF by its file name, and the resource table below maps that name
		// back to the file's URL.
		a.outputXML(out, "\t", (name, writer) -> name);
		out.println("</animation>");
		out.close();
		Hashtable resources = new Hashtable();
		resources.put("anim.gif", gif.toURI().toURL());
		VisualAnimation b = new VisualAnimation(new XMLParser(new ByteArrayInputStream(bytes.toByteArray())).getTags().getTag(0), resources);
		assertEquals("spin & turn", b.getName());
		assertEquals(2, b.getFrameCount());
		assertEquals(new Rectangle2D.Double(5, 7, 8, 6), b.getBounds());
	}

	@Test
	public void boxExportsAPositionedDiv() throws Exception {
		// An ellipse whose x 64 and y 48 are 10% of the 640x480 canvas; the width of 100 is 15.6%,
		// exported as 16%, while the height of 6 stays in pixels.
		VisualBox box = new VisualBox(new Ellipse2D.Double(64, 48, 100, 6));
		box.setFill(Color.red);
		box.setValue("name", "title");
		// The canvas gives the page size that the percentages are taken from.
		new VisualCanvas("page", 640, 480).add(box);
		StringWriter out = new StringWriter();
		BufferedWriter w = new BufferedWriter(out);
		box.exportHTML(w, "", (name, writer) -> name, null, null, null);
		w.flush();
		assertTrue(out.toString().contains("<div id=\"title\" style=\"background-color:#ff0000; position:absolute; top:10%; left:10%; width:16%; height:6.0px;\">"), out.toString());
		// A gradient fill is refused with IllegalArgumentException, while a plain Color is
		// accepted.
		assertThrows(IllegalArgumentException.class, () -> box.setFill(new GradientPaint(0, 0, Color.red, 1, 1, Color.blue)));
	}
}

/*
 * Runs each filter on small generated ARGB images and checks one visible property by reading
 * pixels back after the filter has changed the image in place. Most tests start from a flat image
 * and paint a feature, such as a half, a dot or a square, so the effect can be found at known
 * coordinates. Jumble and MirroredBorders are called through their own filter methods, which take
 * extra arguments and return an image.
 */
package com.t4l.raster.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Bevel, BlockPrint, LensFlare, Levels, MergeImage, Mosaic, MotionBlur, Negative, Noise, OilPaint and Opacity, and the helpers Jumble and MirroredBorders. */
public class ExistingFiltersTest {

	/**
	 * TYPE_INT_ARGB keeps the alpha byte, which the opacity, negative and levels tests read back.
	 */
	static BufferedImage image(int w, int h, int argb) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bi.setRGB(x, y, argb);
		return bi;
	}

	@Test
	public void blockPrintSplitsIntoTwoColours() {
		// Left half black, right half white; at 0.5 the bright side takes the first colour, red,
		// and the dark side the second, blue.
		BufferedImage bi = image(40, 20, 0xff000000);
		for (int y = 0; y < 20; y++)
			for (int x = 20; x < 40; x++)
				bi.setRGB(x, y, 0xffffffff);
		new BlockPrint(0.5f, Color.red, Color.blue).filter(bi);
		assertEquals(Color.red.getRGB(), bi.getRGB(30, 10));
		assertEquals(Color.blue.getRGB(), bi.getRGB(5, 10));
	}

	/** A translucent pixel is replaced, not drawn over its old value. */
	@Test
	public void levelsGainBrightensAllChannels() {
		BufferedImage bi = image(4, 4, 0x80646464);
		// 0x64 is 100 and the expected 0x7d is 125: every colour channel rises by the same amount,
		// and the translucent alpha 0x80 is kept.
		new Levels(Levels.MODE_ALL, 0, 0.75f, 1).filter(bi);
		assertEquals(0x807d7d7d, bi.getRGB(1, 1));
	}

	@Test
	public void levelsColourModeActsOnItsOwnChannel() {
		BufferedImage bi = image(4, 4, 0xff646464);
		new Levels(Levels.MODE_RED, 0, 0.75f, 1).filter(bi);
		// Only the red channel moves from 100 to 125; green and blue stay at 0x64.
		assertEquals(0xff7d6464, bi.getRGB(1, 1));
		bi = image(4, 4, 0xff646464);
		new Levels(Levels.MODE_BLUE, 0, 0.75f, 1).filter(bi);
		assertEquals(0xff64647d, bi.getRGB(1, 1));
	}

	@Test
	public void levelsDefaultsKeepBlackAndWhite() {
		BufferedImage bi = image(2, 1, 0xff000000);
		bi.setRGB(1, 0, 0xffffffff);
		// The default settings must map 0 to 0 and 255 to 255.
		new Levels().filter(bi);
		assertEquals(0xff000000, bi.getRGB(0, 0));
		assertEquals(0xffffffff, bi.getRGB(1, 0));
	}

	@Test
	public void levelsWorkOnOpaqueImages() {
		// TYPE_INT_RGB has no alpha, and getRGB reports it as 0xff, so the same red change reads
		// 0xff7d6464.
		BufferedImage bi = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(1, 1, 0x646464);
		new Levels(Levels.MODE_RED, 0, 0.75f, 1).filter(bi);
		assertEquals(0xff7d6464, bi.getRGB(1, 1));
	}

	@Test
	public void lensFlareLightsUpTheLightPoint() {
		BufferedImage bi = image(100, 100, 0xff000000);
		new LensFlare(1, 1, 0.25f, 0.25f, Color.white).filter(bi);
		// Pixel (25, 25), a quarter of the way across and down, must no longer be black.
		assertTrue((bi.getRGB(25, 25) & 0xffffff) != 0);
	}

	@Test
	public void mergeImageReplacesTheTarget() {
		// At opacity 1 the small red image fully covers the blue target's centre.
		MergeImage m = new MergeImage(image(2, 2, 0xffff0000), 1);
		BufferedImage bi = image(10, 10, 0xff0000ff);
		m.filter(bi);
		assertEquals(0xffff0000, bi.getRGB(5, 5));
	}

	@Test
	public void mergeImageWithoutAnImageSavesItsSettings() {
		ImageFilter f = ImageFilterUtilities.buildFilter("fxMergeImage");
		f.fromString("opacity=0.5");
		// With no image the resource is saved as empty, and the opacity read by fromString is
		// written back.
		assertEquals("name=\"fxMergeImage\" resource=\"\" opacity=0.5", f.toString());
	}

	@Test
	public void mosaicMakesTiles() {
		BufferedImage bi = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		// Red grows with x and green with y, 5 per pixel, so every pixel differs and tiles show up
		// as repeated colours.
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				bi.setRGB(x, y, 0xff000000 | x * 5 << 16 | y * 5 << 8);
		// The assertions expect 10-pixel tiles here: (0,0) and (9,9) share a tile, and (10,10)
		// starts the next.
		new Mosaic(0.5f).filter(bi);
		assertEquals(bi.getRGB(0, 0), bi.getRGB(9, 9));
		assertNotEquals(bi.getRGB(0, 0), bi.getRGB(10, 10));
	}

	@Test
	public void motionBlurSmearsAlongItsAngle() {
		BufferedImage bi = image(30, 40, 0xff000000);
		bi.setRGB(10, 20, 0xffffffff);
		// With a second argument of 0 the smear runs vertically: (10, 15), five rows up, gets some
		// blue, while (15, 20), five columns right, stays black.
		new MotionBlur(0.5f, 0).filter(bi);
		assertTrue((bi.getRGB(10, 15) & 0xff) > 0);
		assertEquals(0xff000000, bi.getRGB(15, 20));
	}

	@Test
	public void negativeInvertsColourAndKeepsAlpha() {
		BufferedImage bi = image(2, 2, 0x800a141e);
		new Negative().filter(bi);
		// Reads the stored int, not getRGB, so the buffer itself must hold each colour byte as 255
		// minus the old value (0x0a becomes 0xf5) and the alpha of 0x80 unchanged.
		assertEquals(0x80f5ebe1, bi.getRaster().getDataBuffer().getElem(0));
	}

	@Test
	public void noiseAddsGreyNoise() {
		BufferedImage bi = image(20, 20, 0xff808080);
		// The loop below expects grey noise: red equals blue in every pixel of row 3, yet the row
		// is not uniform.
		new Noise(1, true, false).filter(bi);
		boolean varied = false;
		for (int x = 0; x < 20; x++) {
			int p = bi.getRGB(x, 3);
			assertEquals((p >> 16) & 0xff, p & 0xff);
			varied |= p != bi.getRGB(0, 3);
		}
		assertTrue(varied);
	}

	@Test
	public void oilPaintTakesTheCommonestColour() {
		BufferedImage bi = image(9, 9, 0xff0000ff);
		bi.setRGB(4, 4, 0xffff0000);
		// A lone red pixel among blue neighbours becomes blue.
		new OilPaint(0, 0.5f).filter(bi);
		assertEquals(0xff0000ff, bi.getRGB(4, 4));
	}

	@Test
	public void oilPaintCanPickWhite() {
		BufferedImage bi = image(9, 9, 0xffffffff);
		bi.setRGB(4, 4, 0xff808080);
		new OilPaint(0, 0.5f).filter(bi);
		// The grey centre turns white like its neighbours and a neighbour stays white, so white is
		// a colour the filter can choose.
		assertEquals(0xffffffff, bi.getRGB(4, 4));
		assertEquals(0xffffffff, bi.getRGB(4, 5));
	}

	@Test
	public void opacityScalesAlpha() {
		BufferedImage bi = image(2, 2, 0xff336699);
		new Opacity(0.5f).filter(bi);
		// 255 × 0.5 = 127.5, and the delta of 1 accepts 127 or 128; the colour bits stay the same.
		assertEquals(127, bi.getRGB(0, 0) >>> 24, 1);
		assertEquals(0x336699, bi.getRGB(0, 0) & 0xffffff);
	}

	@Test
	public void bevelShadesTheEdges() {
		// A transparent 60x60 image with a grey square from 10 to 49, whose edges give the bevel
		// something to shade.
		BufferedImage bi = image(60, 60, 0);
		for (int y = 10; y < 50; y++)
			for (int x = 10; x < 50; x++)
				bi.setRGB(x, y, 0xff808080);
		new Bevel(5, 5, 0, 1).filter(bi);
		int min = 255, max = 0;
		for (int x = 10; x < 50; x++)
			for (int y = 10; y < 50; y++) {
				min = Math.min(min, bi.getRGB(x, y) & 0xff);
				max = Math.max(max, bi.getRGB(x, y) & 0xff);
			}
		// Some pixels of the square get darker and some lighter than 0x80, while (30, 30), far
		// from every edge, keeps 0x80.
		assertTrue(min < 0x80 && max > 0x80);
		assertEquals(0x80, bi.getRGB(30, 30) & 0xff);
	}

	@Test
	public void jumbleShiftsBlocksInPlace() {
		BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		// Each pixel gets its own index as its colour, so a moved pixel shows up.
		for (int i = 0; i < 2500; i++)
			bi.setRGB(i % 50, i / 50, 0xff000000 | i);
		// filter works in place and returns the image it was given.
		assertSame(bi, new Jumble().filter(bi, 0.5f, 0.5f));
		int moved = 0;
		for (int i = 0; i < 2500; i++)
			if (bi.getRGB(i % 50, i / 50) != (0xff000000 | i)) moved++;
		// More than 1000 of the 2500 pixels must have left their place.
		assertTrue(moved > 1000);
	}

	@Test
	public void mirroredBordersMirrorTheEdges() {
		BufferedImage src = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 50; y++)
			for (int x = 0; x < 100; x++)
				src.setRGB(x, y, 0xff000000 | x << 8 | y);
		MirroredBorders m = new MirroredBorders();
		BufferedImage out = m.filter(src, 10);
		// A 10-pixel border on every side makes 100x50 into 120x70.
		assertEquals(120, out.getWidth());
		assertEquals(70, out.getHeight());
		// Source column 0 sits at output column 10, with its mirror at column 9, while source
		// column 9 lands at column 0; rows work the same way, with row 7 at 17 and row 0 mirrored
		// at 9.
		assertEquals(src.getRGB(0, 7), out.getRGB(9, 17));
		assertEquals(src.getRGB(9, 7), out.getRGB(0, 17));
		assertEquals(src.getRGB(3, 0), out.getRGB(13, 9));
	}

	@Test
	public void mirroredBordersCropBackToTheSource() {
		BufferedImage src = image(100, 50, 0xff123456);
		src.setRGB(99, 49, 0xff654321);
		MirroredBorders m = new MirroredBorders();
		// returnCropped takes the border off again, so the odd pixel in the far corner is back at
		// (99, 49).
		BufferedImage back = m.returnCropped(m.filter(src, 10));
		assertEquals(100, back.getWidth());
		assertEquals(50, back.getHeight());
		assertEquals(0xff654321, back.getRGB(99, 49));
	}
}

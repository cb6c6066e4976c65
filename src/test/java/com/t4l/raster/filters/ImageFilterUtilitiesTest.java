/*
 * Builds each registry filter from its key through ImageFilterUtilities, loads optional settings
 * with fromString, runs it on a small generated image and checks the effect through pixel values,
 * sets of colours or the spread of a marked patch. image() makes the pixels from a function of x
 * and y, apply() chains build, settings and filter on one image, and colours() and grey() read the
 * result. The last test saves each filter's settings and rebuilds the filter from that text.
 */
package com.t4l.raster.filters;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each registry filter, built by key, applied to a small image, checked for the effect it names.
 */
class ImageFilterUtilitiesTest {

	/**
	 * The keys looped by settingsRoundTrip, where each localized name must also not end in an
	 * asterisk.
	 */
	static final String[] KEYS={"fxBlur", "fxBrightness", "fxColoredPencil", "fxCoolEdge", "fxDuotone", "fxEmboss",
		"fxEdge", "fxExplode", "fxGraphicPen", "fxGrayscale", "fxHSB", "fxHSL", "fxPageCurl", "fxPastels",
		"fxPinch", "fxRedEyeReduction", "fxRemoveNoise", "fxRipple", "fxScatter", "fxSeamless", "fxSepia",
		"fxSharpen", "fxSoften", "fxSolarize", "fxStainedGlass", "fxStipple", "fxSwirl", "fxTexture",
		"fxThreshold", "fxWaterColor"};

	static BufferedImage image(int w, int h, IntBinaryOperator rgb) {
		BufferedImage bi=new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y=0;y<h;y++)
			for (int x=0;x<w;x++)
				bi.setRGB(x, y, 0xff000000|rgb.applyAsInt(x, y));
		return bi;
	}

	/**
	 * A null settings string keeps the filter's defaults; returning bi lets the calls be nested.
	 */
	static BufferedImage apply(String key, String settings, BufferedImage bi) {
		ImageFilter f=ImageFilterUtilities.buildFilter(key);
		if (settings!=null)
			f.fromString(settings);
		f.filter(bi);
		return bi;
	}

	static int grey(BufferedImage bi, int x, int y) {
		// The blue channel alone, which stands for all three in grey images.
		return bi.getRGB(x, y)&0xff;
	}

	static Set<Integer> colours(BufferedImage bi) {
		Set<Integer> set=new HashSet<>();
		for (int y=0;y<bi.getHeight();y++)
			for (int x=0;x<bi.getWidth();x++)
				set.add(bi.getRGB(x, y));
		return set;
	}

	/** The mean distance from the centre of a red 3x3 mark at (mx,my) after the filter. */
	static double markDistance(String key, int mx, int my) {
		BufferedImage bi=apply(key, null, image(40, 40, (x, y) -> Math.abs(x-mx)<2 && Math.abs(y-my)<2 ? 0xff0000 : 0x808080));
		double sum=0;
		int n=0;
		for (int y=0;y<40;y++)
			for (int x=0;x<40;x++)
				if ((bi.getRGB(x, y)&0xffffff)==0xff0000) {
					// Adding 0.5 measures from each pixel's middle, so the centre (20, 20) is the
					// corner shared by the four middle pixels.
					sum+=Math.hypot(x+0.5-20, y+0.5-20);
					n++;
				}
		// Fails with the key if no pure red pixel is left, since the mean would then be undefined.
		assertTrue(n>0, key);
		return sum/n;
	}

	/**
	 * Each row gives a key, its settings, an input colour and the expected colour in hex. An empty
	 * settings column arrives as null, so the defaults apply. Keys such as brightness_contrast,
	 * hsb and hsl are not in KEYS, yet buildFilter must accept them.
	 */
	@ParameterizedTest
	@CsvSource({
		"fxGrayscale, , c86432, 7c7c7c",
		"fxSepia, , 808080, ac9977",
		"fxSolarize, , c83264, 373264",
		"brightness_contrast, brightness=0.2, 646464, 979797",
		"fxBrightness, contrast=0.5, 646464, 484848",
		"hsb, hue=0.5, ff0000, 00ffff",
		"hsl, lightness=0.25, ff0000, ff8080",
		"fxDuotone, dark=ff0000 light=0000ff, 000000, ff0000",
		"fxDuotone, dark=ff0000 light=0000ff, ffffff, 0000ff",
		"fxRedEyeReduction, , c82828, 282828",
		"fxRedEyeReduction, , c89678, c89678",
		"fxThreshold, , 818181, ffffff",
		"fxThreshold, , 7f7f7f, 000000"})
	void colourFilters(String key, String settings, String in, String out) {
		// Every pixel of the 2x2 image has the row's input colour.
		BufferedImage bi=apply(key, settings, image(2, 2, (x, y) -> Integer.parseInt(in, 16)));
		// For example, grayscale turns (200, 100, 50) into 124 on every channel; solarize inverts
		// only the red 200 to 55; red-eye lowers the red 200 to 40 but leaves c89678 alone;
		// threshold splits 0x81 and 0x7f into white and black.
		assertEquals(Integer.parseInt(out, 16)|0xff000000, bi.getRGB(1, 1));
	}

	@Test
	void neighbourhoodFilters() {
		// black left half, white right half: the edge lies between x=7 and x=8
		IntBinaryOperator edge=(x, y) -> x<8 ? 0 : 0xffffff;
		// Both smoothing filters must pull the two pixels beside the edge toward each other, so
		// neither stays pure black or pure white.
		for (String key : new String[] {"fxBlur", "fxSoften"}) {
			BufferedImage bi=apply(key, null, image(16, 8, edge));
			assertTrue(grey(bi, 7, 4)>0 && grey(bi, 8, 4)<255, key);
		}
		BufferedImage bi=apply("fxSharpen", null, image(16, 8, (x, y) -> x<8 ? 0x646464 : 0xc8c8c8));
		// The sides of the 100/200 step are pushed further apart at the edge, while x = 2, far
		// from it, keeps 100.
		assertTrue(grey(bi, 7, 4)<100 && grey(bi, 8, 4)>200 && grey(bi, 2, 4)==100);
		bi=apply("fxEdge", null, image(16, 8, edge));
		// Flat areas become black and the step at x = 8 becomes white.
		assertTrue(grey(bi, 2, 4)==0 && grey(bi, 8, 4)==255);
		bi=apply("fxCoolEdge", null, image(32, 8, edge));
		// In the wider image x = 28 is far from the edge and must be black, while x = 10 near it
		// is lit.
		assertTrue(grey(bi, 10, 4)>0 && grey(bi, 28, 4)==0);
		bi=apply("fxEmboss", null, image(16, 8, edge));
		// Flat areas become mid-grey 0x808080 and the pixel beside the step is shaded.
		assertTrue(bi.getRGB(2, 4)==0xff808080 && bi.getRGB(7, 4)!=0xff808080);
		bi=apply("fxColoredPencil", null, image(16, 8, (x, y) -> x<8 ? 0x0000ff : 0xffff00));
		// Flat blue becomes white, while the pixel at the edge gets a blue value under 128.
		assertTrue(bi.getRGB(2, 4)==0xffffffff && (bi.getRGB(8, 4)&0xff)<128);
		bi=apply("fxRemoveNoise", null, image(8, 8, (x, y) -> x==4 && y==4 ? 0xffffff : 0));
		// A single white pixel on black is removed, leaving black as the only colour.
		assertEquals(Set.of(0xff000000), colours(bi));
		bi=apply("fxPastels", null, image(8, 8, (x, y) -> 0x780000));
		int c=bi.getRGB(4, 4);
		// Dark red 0x78, which is 120, gets lighter: red rises above 120 and green becomes
		// non-zero, but red still leads.
		assertTrue(((c>>16)&0xff)>120 && ((c>>8)&0xff)>0 && ((c>>16)&0xff)>((c>>8)&0xff));
		bi=apply("fxWaterColor", null, image(64, 4, (x, y) -> x*4*0x10101));
		// A 64-step grey ramp, 4 apart, must fall into no more than six colours.
		assertTrue(colours(bi).size()<=6);
	}

	@Test
	void distortions() {
		// the marks start 4.5 and 6.5 pixels from the centre
		assertTrue(markDistance("fxExplode", 24, 20)>5.5);
		// Explode moves the mark outward past 5.5 pixels from the centre; pinch pulls it inward
		// below 5.5.
		assertTrue(markDistance("fxPinch", 26, 20)<5.5);
		BufferedImage bi=apply("fxSwirl", null, image(40, 40, (x, y) -> x==26 && y==20 ? 0xff0000 : 0x808080));
		// The single red pixel leaves (26, 20) but still appears somewhere in the image.
		assertTrue(bi.getRGB(26, 20)!=0xffff0000 && colours(bi).contains(0xffff0000));
		bi=apply("fxRipple", null, image(40, 40, (x, y) -> x==20 ? 0xff0000 : 0x808080));
		// The red column at x = 20 is moved sideways in row 4, yet only red and grey remain, so no
		// colours are mixed.
		assertTrue(colours(bi).size()==2 && bi.getRGB(20, 4)!=0xffff0000);
		IntBinaryOperator ramp=(x, y) -> x*8<<16|y*8;
		BufferedImage gradient=image(32, 32, ramp);
		bi=apply("fxScatter", null, image(32, 32, ramp));
		// Every resulting colour comes from the gradient, but fewer distinct colours remain.
		assertTrue(colours(gradient).containsAll(colours(bi)) && colours(bi).size()<colours(gradient).size());
		bi=apply("fxPageCurl", null, image(20, 20, (x, y) -> 0x0000ff));
		// The curled corner (19, 19) becomes fully transparent 0, the far corner (0, 0) stays
		// blue, and (12, 12) on the curl shows some red.
		assertTrue(bi.getRGB(19, 19)==0 && bi.getRGB(0, 0)==0xff0000ff && (bi.getRGB(12, 12)&0xff0000)!=0);
		bi=apply("fxSeamless", null, image(20, 16, (x, y) -> x*12<<16|y*15));
		// The image must tile: its first and last columns match, as do its first and last rows.
		for (int i=0;i<16;i++)
			assertEquals(bi.getRGB(0, i), bi.getRGB(19, i));
		for (int i=0;i<20;i++)
			assertEquals(bi.getRGB(i, 0), bi.getRGB(i, 15));
	}

	@Test
	void patterns() {
		for (String key : new String[] {"fxGraphicPen", "fxStipple"}) {
			// On mid grey both pattern filters give only pure black and white; a black or white
			// input keeps its single colour.
			assertEquals(Set.of(0xff000000, 0xffffffff), colours(apply(key, null, image(32, 32, (x, y) -> 0x808080))), key);
			assertEquals(Set.of(0xff000000), colours(apply(key, null, image(8, 8, (x, y) -> 0))), key);
			assertEquals(Set.of(0xffffffff), colours(apply(key, null, image(8, 8, (x, y) -> 0xffffff))), key);
		}
		BufferedImage bi=apply("fxTexture", null, image(8, 8, (x, y) -> 0x808080));
		// On flat grey, (0, 0) becomes darker and (1, 1) lighter than 128.
		assertTrue(grey(bi, 0, 0)<128 && grey(bi, 1, 1)>128);
		bi=apply("fxStainedGlass", null, image(48, 48, (x, y) -> 0x3366cc));
		// Cells keep the flat colour, and black is the only colour added.
		assertEquals(Set.of(0xff000000, 0xff3366cc), colours(bi));
	}

	@Test
	void settingsRoundTrip() {
		// One string holds every setting name the filters read; each filter picks up the names it
		// uses.
		String settings="amount=0.25 threshold=0.25 brightness=0.25 contrast=0.25 hue=0.25 saturation=0.25 lightness=0.25 dark=123456 light=abcdef";
		for (String key : KEYS) {
			assertFalse(ImageFilterUtilities.getLocalizedName(key).endsWith("*"), key);
			ImageFilter f=ImageFilterUtilities.buildFilter(key);
			String defaults=f.toString();
			f.fromString(settings);
			String saved=f.toString();
			assertTrue(saved.startsWith("name="+key), key);
			// A filter whose defaults save as its bare name has no settings, so only the others
			// must change.
			if (!defaults.equals("name="+key))
				assertNotEquals(defaults, saved, key);
			// Rebuilding from the saved text with getImageFilter must give back the same text.
			assertEquals(saved, ImageFilterUtilities.getImageFilter(key, saved, null).toString(), key);
		}
	}
}

/*
 * Checks the static unit conversions of UnitConversion and the naming of units by its english
 * instance. The last convert argument is a pixel density, which only conversions to or from pixels
 * use.
 */
package com.t4l.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class UnitConversionTest {

	@Test
	public void convertsAndNamesUnits() {
		assertEquals(2.54, UnitConversion.inchesToCentimeters(1), 1e-4);
		// 2 inches at a density of 72 per inch give 144 pixels.
		assertEquals(144, UnitConversion.convert(2, UnitConversion.INCHES, UnitConversion.PIXELS, 72), 1e-9);
		UnitConversion uc = UnitConversion.english;
		// Parsing ignores the surrounding spaces and the letter case.
		assertEquals(UnitConversion.CENTIMETERS, uc.parseUnits(" CM "));
		// With a count of 1.0 the name is singular; without a count it is plural.
		assertEquals("inch", uc.getUnitsName(UnitConversion.INCHES, 1.0));
		assertEquals("inches", uc.getUnitsName(UnitConversion.INCHES));
		assertEquals("pt", uc.getAbbreviatedUnitsName(UnitConversion.POINTS));
		assertEquals("%", uc.getAbbreviatedUnitsName(UnitConversion.PERCENTAGE));
	}

	@Test
	public void millimetresPointsAndPicasAreNotPixels() {
		// 10 mm is 1 cm, and 1 / 2.54 ≈ 0.3937 inch; the density of 72 plays no part.
		assertEquals(0.3937, UnitConversion.convert(10, UnitConversion.MILLIMETERS, UnitConversion.INCHES, 72), 1e-4);
		assertEquals(25.4, UnitConversion.convert(1, UnitConversion.INCHES, UnitConversion.MILLIMETERS, 300), 1e-4);
		// Points stay at 72 per inch whatever the density, here 144.
		assertEquals(1, UnitConversion.convert(72, UnitConversion.POINTS, UnitConversion.INCHES, 144), 1e-9);
		assertEquals(72, UnitConversion.convert(1, UnitConversion.INCHES, UnitConversion.POINTS, 144), 1e-9);
		// Six picas make an inch and one pica is 12 points, again regardless of the density of 96.
		assertEquals(1, UnitConversion.convert(6, UnitConversion.PICAS, UnitConversion.INCHES, 96), 1e-9);
		assertEquals(12, UnitConversion.convert(1, UnitConversion.PICAS, UnitConversion.POINTS, 96), 1e-9);
	}
}

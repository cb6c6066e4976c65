package com.t4l.math;

import com.t4l.util.Strings;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The UnitConversion class is responsible for doing conversions between different unit systems. Currently, the class supports conversions between points, picas, centimeters, pixels, millimeters and inches, and it knows the names of
 * percentages.
 * 
 * <p>
 * Unit names are looked up in the UnitConversions resource bundle. Conversions go through pixels, so the caller supplies the dpi of the output device.
 * </p>
 */
public class UnitConversion {

	/**
	 * Built with a null locale, so it reads the default bundle; every other instance falls back to
	 * this one for names and parsing, and only this one throws.
	 */
	public static final UnitConversion english = new UnitConversion();

	/**
	 * Also built with a null locale, but it is a separate instance from english.
	 */
	public static UnitConversion global = new UnitConversion();

	/** The properties key for the units system. */
	public static final String UNITS_KEY = "units";

	/** Pixels unit id. */
	public static final int PIXELS = 0;
	/** Inches unit id. */
	public static final int INCHES = 1;
	/** Centimeters unit id. */
	public static final int CENTIMETERS = 2;
	/** Points unit id. */
	public static final int POINTS = 3;
	/** Millimeters unit id. */
	public static final int MILLIMETERS = 4;
	/** Picas unit id. */
	public static final int PICAS = 5;
	/** Percentage unit id. */
	public static final int PERCENTAGE = 6;

	/** The strings instance. */
	private Strings strings;

	private static final String TEXT_PC_SINGULAR = "picasSingular"; //$NON-NLS-1$
	private static final String TEXT_PE_SINGULAR = "percentSingular"; //$NON-NLS-1$
	private static final String TEXT_IN_SINGULAR = "inchesSingular"; //$NON-NLS-1$
	private static final String TEXT_CM_SINGULAR = "centimetersSingular"; //$NON-NLS-1$
	private static final String TEXT_PX_SINGULAR = "pixelsSingular"; //$NON-NLS-1$
	private static final String TEXT_PT_SINGULAR = "pointsSingular"; //$NON-NLS-1$
	private static final String TEXT_MM_SINGULAR = "millimetersSingular"; //$NON-NLS-1$
	private static final String TEXT_PC_PLURAL = "picasPlural"; //$NON-NLS-1$
	private static final String TEXT_IN_PLURAL = "inchesPlural"; //$NON-NLS-1$
	private static final String TEXT_PE_PLURAL = "percentPlural"; //$NON-NLS-1$
	private static final String TEXT_CM_PLURAL = "centimetersPlural"; //$NON-NLS-1$
	private static final String TEXT_PX_PLURAL = "pixelsPlural"; //$NON-NLS-1$
	private static final String TEXT_PT_PLURAL = "pointsPlural"; //$NON-NLS-1$
	private static final String TEXT_MM_PLURAL = "millimetersPlural"; //$NON-NLS-1$
	private static final String TEXT_PC_ABBR = "picasAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_PE_ABBR = "percentAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_IN_ABBR = "inchesAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_CM_ABBR = "centimetersAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_PX_ABBR = "pixelsAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_PT_ABBR = "pointsAbbreviated"; //$NON-NLS-1$
	private static final String TEXT_MM_ABBR = "millimetersAbbreviated"; //$NON-NLS-1$

	/**
	 * Creates an instance that uses the default resource bundle.
	 * 
	 */
	private UnitConversion() {
		// A null locale makes the constructor load the bundle without a locale argument.
		this(null);
	}

	/**
	 * Requests to create an UnitConversion based on a Locale. Its unit names are found in the UnitConversions resource bundle, so they can be overridden by simply creating a properties file for another locale and then passing in that
	 * Locale.
	 * 
	 * @param locale
	 *            The Locale to lookup the UnitConversion by.
	 */
	public UnitConversion(Locale locale) {
		// With no locale, both the bundle lookup and the Strings instance use the JVM default
		// locale.
		if (locale == null) {
			ResourceBundle rb = ResourceBundle.getBundle("com/t4l/math/UnitConversions"); //$NON-NLS-1$
			strings = new Strings(rb);
		} else {
			ResourceBundle rb = ResourceBundle.getBundle("com/t4l/math/UnitConversions", locale); //$NON-NLS-1$
			strings = new Strings(rb, locale);
		}
	}

	/**
	 * Parses a units string (inches/in, cm, pixels, points, etc), returning the unit type found. If it does not recognize the 'units' parameter, then an IllegalArgumentException is thrown.
	 * 
	 * @param units
	 *            The units parameter (inches, cm, pixels, points, etc)
	 * @return int The UnitConversion unit type found (INCHES, CENTIMETERS, etc).
	 * @throws IllegalArgumentException
	 *             If the unit parameter is not recognizable or supported.
	 */
	public int parseUnits(String units) throws IllegalArgumentException {

		// A null units string throws NullPointerException here. Input is trimmed and lowercased
		// before it is compared with the lowercased bundle text.
		units = units.toLowerCase().trim();

		// Checks run in this fixed order and the first match wins. If a bundle gives two units the
		// same text, the unit tested first takes it.
		if (units.equals(strings.get(TEXT_CM_ABBR).toLowerCase()))
			return CENTIMETERS;
		if (units.equals(strings.get(TEXT_CM_PLURAL).toLowerCase()))
			return CENTIMETERS;
		if (units.equals(strings.get(TEXT_CM_SINGULAR).toLowerCase()))
			return CENTIMETERS;

		if (units.equals(strings.get(TEXT_PE_ABBR).toLowerCase()))
			return PERCENTAGE;
		if (units.equals(strings.get(TEXT_PE_PLURAL).toLowerCase()))
			return PERCENTAGE;
		if (units.equals(strings.get(TEXT_PE_SINGULAR).toLowerCase()))
			return PERCENTAGE;

		if (units.equals(strings.get(TEXT_PC_ABBR).toLowerCase()))
			return PICAS;
		if (units.equals(strings.get(TEXT_PC_PLURAL).toLowerCase()))
			return PICAS;
		if (units.equals(strings.get(TEXT_PC_SINGULAR).toLowerCase()))
			return PICAS;

		if (units.equals(strings.get(TEXT_IN_ABBR).toLowerCase()))
			return INCHES;
		if (units.equals(strings.get(TEXT_IN_PLURAL).toLowerCase()))
			return INCHES;
		if (units.equals(strings.get(TEXT_IN_SINGULAR).toLowerCase()))
			return INCHES;

		if (units.equals(strings.get(TEXT_MM_ABBR).toLowerCase()))
			return MILLIMETERS;
		if (units.equals(strings.get(TEXT_MM_PLURAL).toLowerCase()))
			return MILLIMETERS;
		if (units.equals(strings.get(TEXT_MM_SINGULAR).toLowerCase()))
			return MILLIMETERS;

		if (units.equals(strings.get(TEXT_PX_ABBR).toLowerCase()))
			return PIXELS;
		if (units.equals(strings.get(TEXT_PX_PLURAL).toLowerCase()))
			return PIXELS;
		if (units.equals(strings.get(TEXT_PX_SINGULAR).toLowerCase()))
			return PIXELS;

		if (units.equals(strings.get(TEXT_PT_ABBR).toLowerCase()))
			return POINTS;
		if (units.equals(strings.get(TEXT_PT_PLURAL).toLowerCase()))
			return POINTS;
		if (units.equals(strings.get(TEXT_PT_SINGULAR).toLowerCase()))
			return POINTS;

		// Else, check in the english instance
		if (this == english)
			throw new IllegalArgumentException("Unsupported unit type \"" + units + "\".  This could not be parsed correctly."); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return english.parseUnits(units);

	}

	/**
	 * Only a value of exactly 1 gets the singular name. For example, 1.0 is singular, while 0, 0.5
	 * and 2 are plural.
	 */
	public String getUnitsName(int units, double value) {
		return getUnitsName(units, value != 1);
	}

	/**
	 * Converts a double in inches to centimeters, using 72 dpi.
	 * 
	 * @param inches
	 *            The number in inches.
	 * @return double The number in cm.
	 */
	public static double inchesToCentimeters(double inches) {
		// Inches and centimeters both scale linearly with dpi, so dpi cancels out. For example, 1
		// in becomes 72 px, and 72 / (0.3937 * 72) gives about 2.54 cm.
		return convert(inches, INCHES, CENTIMETERS, 72d);
	}

	/**
	 * Converts a double in centimeters to inches, using 72 dpi.
	 * 
	 * @param centimeters
	 *            The number in centimeters.
	 * @return double The number in inches.
	 */
	public static double centimetersToInches(double centimeters) {
		return convert(centimeters, CENTIMETERS, INCHES, 72d);
	}

	/**
	 * Converts by going through pixels at the given dpi. The old unit is scaled into pixels, then
	 * the pixel value is scaled into the new unit. Units with no case in a switch pass through
	 * that step unchanged.
	 */
	public static double convert(double value, int oldUnits, int newUnits, double dpi) {

		// Warn us if we use an invalid mode
		if (newUnits != CENTIMETERS && newUnits != INCHES && newUnits != POINTS && newUnits != MILLIMETERS && newUnits != PICAS && newUnits != PERCENTAGE
				&& newUnits != PIXELS)
			throw new IllegalArgumentException("The new mode supplied is invalid (" //$NON-NLS-1$
					+ newUnits
					+ ").  " //$NON-NLS-1$
					+ "It should be PICAS, CENTIMETERS, MILLIMETERS, INCHES, POINTS or PIXELS."); //$NON-NLS-1$

		// Warn us if we use an invalid mode
		if (oldUnits != CENTIMETERS && oldUnits != INCHES && oldUnits != POINTS && oldUnits != MILLIMETERS && oldUnits != PICAS && oldUnits != PIXELS
				&& oldUnits != PERCENTAGE)
			throw new IllegalArgumentException("The old mode supplied is invalid (" //$NON-NLS-1$
					+ oldUnits
					+ ").  " //$NON-NLS-1$
					+ "It should be PICAS, CENTIMETERS, MILLIMETERS, INCHES, POINTS or PIXELS."); //$NON-NLS-1$

		// Lets handle the error case where he might give us 0...
		if (dpi == 0)
			dpi = 1;

		// First, lets convert our 'value' value to its base equivalent
		switch (oldUnits) {

		case CENTIMETERS:
			// 0.3937 in per cm, times dpi, gives pixels per cm. For example, 2.54 cm at 72 dpi is
			// about 72 px.
			value = value * (0.393700777778 * dpi); // cm
			break;

		case INCHES:
			value *= dpi;
			break;

		case POINTS:
			value = value * (dpi / 72d);
			break;

		case PICAS:
			value = value * ((dpi / 72d) * 12d);
			break;

		case MILLIMETERS:
			value = value * (0.0393700777778 * dpi); // mm
			break;

		}

		// Finally, lets get it into its new visual values
		switch (newUnits) {

		// Turn the base value back into cm
		case CENTIMETERS:
			value /= (0.393700777778 * dpi); // cm
			break;

		// Turn the base value into inches
		case INCHES:
			value /= dpi;
			break;

		// Turn the base value into points
		case POINTS:
			value = value / (dpi / 72d);
			break;

		// Turn the base value into picas
		case PICAS:
			value = value / ((dpi / 72d) * 12d);
			break;

		case MILLIMETERS:
			value /= (0.0393700777778 * dpi); // mm
			break;

		}

		return value;
	}

	/**
	 * Returns the name for the units passed in. Since the name could be plural or not, the plural flag tells the units name lookup whether to get the singular or plural version of the units.
	 * 
	 * @param units
	 *            The units to get the name.
	 * @param plural
	 *            Whether plural is wanted or not.
	 * @return String The name for the units passed in.
	 */
	public String getUnitsName(int units, boolean plural) {
		// An unknown unit id leaves this empty. That forces the english fallback, and in the end
		// an IllegalArgumentException.
		String unitName = ""; //$NON-NLS-1$

		// Return the plural unit name
		if (plural) {

			if (units == INCHES)
				unitName = strings.get(TEXT_IN_PLURAL);
			else if (units == PIXELS)
				unitName = strings.get(TEXT_PX_PLURAL);
			else if (units == PICAS)
				unitName = strings.get(TEXT_PC_PLURAL);
			else if (units == POINTS)
				unitName = strings.get(TEXT_PT_PLURAL);
			else if (units == CENTIMETERS)
				unitName = strings.get(TEXT_CM_PLURAL);
			else if (units == MILLIMETERS)
				unitName = strings.get(TEXT_MM_PLURAL);
			else if (units == PERCENTAGE)
				unitName = strings.get(TEXT_PE_PLURAL);

			if (unitName.length() > 0)
				return unitName;

			// A blank localized name is also retried in english, so a partial bundle still returns
			// names.
			if (this == english)
				throw new IllegalArgumentException("The parameter units should be either INCHES, PIXELS, POINTS, PICAS, MILLIMETERS, PERCENTAGE or CENTIMETERS."); //$NON-NLS-1$
			else
				return english.getUnitsName(units, plural);
		}
		// Return the singular unit name
		else {

			if (units == INCHES)
				unitName = strings.get(TEXT_IN_SINGULAR);
			else if (units == PIXELS)
				unitName = strings.get(TEXT_PX_SINGULAR);
			else if (units == POINTS)
				unitName = strings.get(TEXT_PT_SINGULAR);
			else if (units == PERCENTAGE)
				unitName = strings.get(TEXT_PE_SINGULAR);
			else if (units == PICAS)
				unitName = strings.get(TEXT_PC_SINGULAR);
			else if (units == CENTIMETERS)
				unitName = strings.get(TEXT_CM_SINGULAR);
			else if (units == MILLIMETERS)
				unitName = strings.get(TEXT_MM_SINGULAR);

			if (unitName != null && unitName.length() > 0)
				return unitName;

			if (this == english)
				throw new IllegalArgumentException("The argument units should be either INCHES, PIXELS, PERCENTAGE, POINTS, MILLIMETERS or CENTIMETERS."); //$NON-NLS-1$
			else
				return english.getUnitsName(units, plural);
		}

	}

	/**
	 * Returns the name of the units passed in. This could be one of the values for INCHES, CENTIMETERS, plus, this will be in the plural form because there is no way to tell if it is or not.
	 * 
	 * @param units
	 *            The units to get the name for.
	 * @return String The name of the units passed in and in the plural format.
	 */
	public String getUnitsName(int units) {
		return getUnitsName(units, true);
	}

	/**
	 * Returns the abbreviation for the units, only.
	 * 
	 * @param units
	 *            The units to get the abbreviation for.
	 * @return String The abbreviation for the units passed in.
	 */
	public String getAbbreviatedUnitsName(int units) {
		// An unknown unit id leaves this empty and ends in an IllegalArgumentException.
		String s = ""; //$NON-NLS-1$

		if (units == INCHES)
			s = strings.get(TEXT_IN_ABBR);
		else if (units == PIXELS)
			s = strings.get(TEXT_PX_ABBR);
		else if (units == POINTS)
			s = strings.get(TEXT_PT_ABBR);
		else if (units == CENTIMETERS)
			s = strings.get(TEXT_CM_ABBR);
		else if (units == PICAS)
			s = strings.get(TEXT_PC_ABBR);
		else if (units == MILLIMETERS)
			s = strings.get(TEXT_MM_ABBR);
		else if (units == PERCENTAGE)
			s = strings.get(TEXT_PE_ABBR);

		if (s != null && s.length() > 0)
			return s;

		if (this == english)
			throw new IllegalArgumentException("The argument units should be either INCHES, PIXELS, POINTS, PICAS, MILLIMETERS, PERCENTAGE or CENTIMETERS."); //$NON-NLS-1$
		else
			return english.getAbbreviatedUnitsName(units);
	}

	/**
	 * Returns whether the unit type given is currently supported yet.
	 * 
	 * @param unitType
	 *            The unit type to check for.
	 * @return boolean Whether the unit type is supported or not.
	 */
	public static boolean isUnitSupported(int unitType) {

		// All seven unit ids, 0 through 6, are accepted.
		if (unitType == INCHES)
			return true;
		else if (unitType == CENTIMETERS)
			return true;
		else if (unitType == PIXELS)
			return true;
		else if (unitType == PICAS)
			return true;
		else if (unitType == MILLIMETERS)
			return true;
		else if (unitType == POINTS)
			return true;
		else if (unitType == PERCENTAGE)
			return true;

		return false;
	}

}

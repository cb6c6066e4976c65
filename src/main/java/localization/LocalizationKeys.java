package localization;

/**
 * Marker for the classes that show the program's strings through {@link Local}.
 */
public interface LocalizationKeys
	{
	}

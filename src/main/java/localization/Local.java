package localization;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's strings, read from the Strings bundle beside this class.
 * Arguments replace {0} and {1}; a key the bundle lacks is shown as itself.
 */
public class Local implements LocalizationKeys
	{
	private static final ResourceBundle strings = ResourceBundle.getBundle("localization.Strings");

	public Local()
		{
		}

	public static String get(String key)
		{
		try
			{
			return strings.getString(key);
			}
		catch (MissingResourceException e)
			{
			return key;
			}
		}

	public static String get(String key, String arg)
		{
		return get(key).replace("{0}", String.valueOf(arg));
		}

	public static String get(String key, String arg1, String arg2)
		{
		return get(key, arg1).replace("{1}", String.valueOf(arg2));
		}

	/** The accelerator of a menu item: an upper-case letter or digit, used as a key code. */
	public static char getCh(String key)
		{
		return Character.toUpperCase(get(key).charAt(0));
		}
	}

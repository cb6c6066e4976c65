package com.t4l.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized text in a ResourceBundle.
 */
public class Strings {

	ResourceBundle bundle;

	public Strings(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * The bundle was already chosen for <code>locale</code>.
	 */
	public Strings(ResourceBundle bundle, Locale locale) {
		this(bundle);
	}

	/**
	 * Returns null if the key is missing.
	 */
	public String get(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}

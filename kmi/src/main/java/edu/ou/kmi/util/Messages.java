package edu.ou.kmi.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of the message keys, in the language chosen by setLocale (at first the default
 * locale's). The English texts are the base bundle.
 */
public class Messages {

	private static final String BUNDLE_NAME = "edu.ou.kmi.util.messages"; //$NON-NLS-1$

	private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the text of the key, or the key between '!' when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Switches the texts to the given language code, e.g. "en" or "cs".
	 */
	public static void setLocale(String language) {
		Locale locale = "en".equals(language) ? Locale.ROOT : new Locale(language); //$NON-NLS-1$
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}
}

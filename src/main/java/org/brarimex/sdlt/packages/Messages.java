/*
 * Looks up this package's user-facing texts by key in its messages bundle, which is loaded once
 * when the class initializes.
 */
package org.brarimex.sdlt.packages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings of this package, read from messages.properties beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "org.brarimex.sdlt.packages.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// An unknown key yields the key between exclamation marks instead of an exception, so
			// callers always get a non-null string.
			return '!' + key + '!';
		}
	}
}

/*
 * Holds the UTF-8 charset name and null-tolerant emptiness checks; isNotEmpty is the negation of
 * isEmpty, so the two always agree.
 */
package org.brarimex.sdlt.packages.utils;

/**
 * String helpers shared by the readers, the writer and the archivers.
 */
public class StringUtils {

	/**
	 * Charset name of the package content files.
	 */
	public static final String ENCODING_UTF8 = "UTF-8"; //$NON-NLS-1$

	private StringUtils() {
	}

	/**
	 * @return true when the value is null or has no characters
	 */
	public static boolean isEmpty(String value) {
		// Whitespace-only strings count as not empty.
		return value == null || value.isEmpty();
	}

	/**
	 * @return true when the value has at least one character
	 */
	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
}

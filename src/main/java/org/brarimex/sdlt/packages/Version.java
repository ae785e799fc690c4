/*
 * Reads the library version from the version.properties resource, loading a fresh Properties
 * object on every call.
 */
package org.brarimex.sdlt.packages;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Version of this library as pom.xml declares it; the build writes it into version.properties.
 */
public class Version {

	private static final String VERSION_RESOURCE = "version.properties"; //$NON-NLS-1$

	private Version() {
	}

	/**
	 * @return version of this library
	 */
	public static String getVersion() {
		Properties properties = new Properties();
		// A relative resource name resolves inside this class's package directory.
		try (InputStream in = Version.class.getResourceAsStream(VERSION_RESOURCE)) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Returns null when the file has no version key.
		return properties.getProperty("version"); //$NON-NLS-1$
	}
}

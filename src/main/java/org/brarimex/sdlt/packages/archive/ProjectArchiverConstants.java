/*
 * Shared string constants; the extension here is the suffix ZipDearchiver matches to find the
 * project content entry.
 */
package org.brarimex.sdlt.packages.archive;

@SuppressWarnings("PMD.ClassNamingConventions")
public class ProjectArchiverConstants {

	public static final String EXCHANGED_PROJECT_CONTENT_FILE_EXTENSION = ".sdlproj";

	public static final String LOCAL_SDL_TM_URI_PREFIX = "sdltm.file:///";

	private ProjectArchiverConstants() {
		// constants holder, not instantiable
	}

}

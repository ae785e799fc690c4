/*
 * Holds file-extension constants for project packages. The extensions in
 * SUPPORTED_SDLT_PROJECT_EXTENSIONS have no leading dot, while RETURN_PACKAGE_EXT and the others
 * carry one, so comparisons must use the matching form.
 */
package org.brarimex.sdlt.packages;

import java.util.Arrays;
import java.util.List;

public class SdltProjectConstants {
	public static final String RETURN_PACKAGE_EXT = ".sdlrpx"; //$NON-NLS-1$

	public static final String SDLT_PROJECT_EXTENSION = "sdlppx"; //$NON-NLS-1$

	public static final String SDLT_RETURN_PROJECT_EXTENSION = "sdlrpx"; //$NON-NLS-1$

	/**
	 * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> SUPPORTED_SDLT_PROJECT_EXTENSIONS = Arrays.asList(SDLT_PROJECT_EXTENSION,
			SDLT_RETURN_PROJECT_EXTENSION);
	public static final String SDL_PROJ_EXTENSION = ".sdlproj"; //$NON-NLS-1$

	public static final String ZIP_EXTENSION = ".zip"; //$NON-NLS-1$

	private SdltProjectConstants() {
	}
}

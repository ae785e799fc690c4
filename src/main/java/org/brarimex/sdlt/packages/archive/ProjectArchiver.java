package org.brarimex.sdlt.packages.archive;

import java.io.File;
import java.io.IOException;

/**
 * Represents contract for archiving projects to be exchanged.
 */
@SuppressWarnings({ "PMD.ImplicitSwitchFallThrough", "PMD.MissingBreakInSwitch" })
public interface ProjectArchiver {
	/**
	 * Generates package file (archive) from the provided export content file.
	 * 
	 * @param sdlExportFile
	 *            - SDL export file (*.sdlexport)
	 * @param packageFile
	 *            - generated package file for the transferring
	 * @throws java.io.IOException
	 *             if - exception occurred during process
	 */
	void archive(File sdlExportFile, File packageFile) throws IOException;

}

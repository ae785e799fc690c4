package org.brarimex.sdlt.packages.archive;

import java.io.File;
import java.io.IOException;

/**
 * Represents contract for un-archiving exchanged projects.
 */
@SuppressWarnings({ "PMD.ImplicitSwitchFallThrough", "PMD.MissingBreakInSwitch" })
public interface ProjectDearchiver {

	/**
	 * De-archives some entry from an package file (archive) to the provided
	 * path.
	 * 
	 * @param entryPath
	 *            - archive entry path
	 * @param destination
	 *            - destination for de-archiving (file or directory)
	 * @throws java.io.IOException
	 *             if - de-archiving was unsuccessful or there was no
	 *             permissions to create directories or files
	 */
	void dearchive(String entryPath, File destination) throws IOException;

	/**
	 * Read the content file (*.sdlproj) from the package.
	 * 
	 * @return - *.sdlproj content
	 * @throws java.io.IOException
	 *             if - exception occurred during the method execution,
	 *             IOException itself will contain a detailed message
	 */
	String readContentFile() throws IOException;

}

package org.brarimex.sdlt.packages;

import org.brarimex.sdlt.packages.items.SdlTermbaseItem;
import org.brarimex.sdlt.packages.items.SdlTmItem;
import org.brarimex.sdlt.packages.items.SdlXliffExchangeableItem;
import org.brarimex.sdlt.packages.utils.StringUtils;

/**
 * 
 * Represents SDL project description in memory.
 * 
 * Does not provide any XLIFF appliance.
 * 
 */

public class SdltProject {

	private String _creationLibraryVersion;

	/**
	 * Name of the SDL project.
	 */
	private final String _projectName;

	/**
	 * For the source locale of SDL project.
	 */
	private final String _sourceLanguageCode;

	private final SdlTermbaseItem _termbaseItem;

	private final SdlTmItem _tmItem;

	private final SdlXliffExchangeableItem _sdlxliffItem;

	/**
	 * projectName must be non-empty, but sourceLanguageCode only has to be non-null, so an empty
	 * code is accepted. A violation throws IllegalArgumentException with a text from Messages.
	 */
	public SdltProject(String projectName, String sourceLanguageCode) {
		if (StringUtils.isEmpty(projectName) || sourceLanguageCode == null) {
			throw new IllegalArgumentException(Messages.getString("SdltProject.0")); //$NON-NLS-1$
		}

		_sourceLanguageCode = sourceLanguageCode;
		_projectName = projectName;

		// The three item containers are created once and never replaced. Readers fill them through
		// the lists that their getters expose.
		_sdlxliffItem = new SdlXliffExchangeableItem();
		_tmItem = new SdlTmItem();
		_termbaseItem = new SdlTermbaseItem();
	}

	/**
	 * @return the creationLibraryVersion
	 */
	public String getCreationLibraryVersion() {
		// Null unless set; SdltProjectReader sets it from Version when it reads a package.
		return _creationLibraryVersion;
	}

	/**
	 * @return name of the project
	 */
	public String getProjectName() {
		return _projectName;
	}

	/**
	 * @return the sdlxliffItem
	 */
	public SdlXliffExchangeableItem getSdlxliffItem() {
		return _sdlxliffItem;
	}

	/**
	 * @return source language code
	 */
	public String getSourceLanguageCode() {
		return _sourceLanguageCode;
	}

	/**
	 * @return the termbaseItem
	 */
	public SdlTermbaseItem getTermbaseItem() {
		return _termbaseItem;
	}

	/**
	 * @return the tmItem
	 */
	public SdlTmItem getTmItem() {
		return _tmItem;
	}

	/**
	 * @param libraryVersion
	 *            the creationLibraryVersion to set
	 */
	protected void setCreationLibraryVersion(String libraryVersion) {
		// Protected, so only subclasses and classes in this package, such as SdltProjectReader,
		// can set it.
		_creationLibraryVersion = libraryVersion;
	}
}

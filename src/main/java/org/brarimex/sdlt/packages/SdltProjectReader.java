/*
 * Builds an in-memory SdltProject from a package archive without an XLIFF library. read() opens
 * the archive, reads its content XML, and parses it with external entities and DTD loading turned
 * off. From that XML it takes the project name and source language code, then fills the project's
 * lists of translatable files, translation memories and termbases. An entry with missing data is
 * logged and skipped, so one bad entry does not stop the read. Each call to read() or
 * extractFile() builds its own dearchiver, so nothing is kept open between calls.
 */
package org.brarimex.sdlt.packages;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.brarimex.sdlt.packages.archive.ProjectArchiverConstants;
import org.brarimex.sdlt.packages.archive.ProjectDearchiver;
import org.brarimex.sdlt.packages.archive.impl.ZipDearchiver;
import org.brarimex.sdlt.packages.items.SdlTermbaseDescription;
import org.brarimex.sdlt.packages.items.SdlTmDescription;
import org.brarimex.sdlt.packages.items.SdlXliffDescription;
import org.brarimex.sdlt.packages.items.StorableFile;
import org.brarimex.sdlt.packages.utils.StringUtils;
import org.xml.sax.SAXException;

/**
 * Creates SDL project description from archive
 * 
 */
public class SdltProjectReader {

	private static final Log LOG = LogFactory.getLog(SdltProjectReader.class);

	/**
	 * A format string with one %s, filled with the absolute path in the constructor.
	 */
	private static final String PACKAGE_FILE_DOESNT_EXIST = Messages.getString("SdltProjectReader.1"); //$NON-NLS-1$

	private static final String PACKAGE_FILE_PARAMETER_MISSING = Messages.getString("SdltProjectReader.0"); //$NON-NLS-1$

	private final File _archive;

	/**
	 * @param projectFile
	 *            - must be an existing file
	 */
	public SdltProjectReader(File projectFile) {
		if (projectFile == null)
			throw new IllegalArgumentException(PACKAGE_FILE_PARAMETER_MISSING);
		// isFile() is false both for a missing path and for a directory, so both are rejected
		// here.
		if (!projectFile.isFile()) {
			throw new IllegalArgumentException(String.format(PACKAGE_FILE_DOESNT_EXIST, projectFile.getAbsolutePath()));
		}

		_archive = projectFile;
	}

	/**
	 * Copies one archive entry to destination through a fresh dearchiver; it does not depend on
	 * read() being called first.
	 */
	public void extractFile(String entryPath, File destination) throws IOException {
		ProjectDearchiver dearchiver = provideDearchiver();
		dearchiver.dearchive(entryPath, destination);
	}

	/**
	 * Created description of project without using XLIFF library
	 * 
	 * @return in memory SDL project
	 * 
	 * @throws IOException
	 *             when SDL project package read occurs error
	 * @throws SdltProjectException
	 *             when SDL project package content parsing occurs error
	 */
	public SdltProject read() throws IOException, SdltProjectException {
		ProjectDearchiver dearchiver = provideDearchiver();

		if (LOG.isDebugEnabled()) {
			LOG.debug("dearchiver created"); //$NON-NLS-1$
		}

		// The whole content XML is loaded as one string before any parsing starts.
		String xml = dearchiver.readContentFile();

		if (LOG.isDebugEnabled()) {
			LOG.debug("content file read"); //$NON-NLS-1$
		}
		// Only DocumentException is wrapped, with its cause kept; an IOException from reading the
		// archive passes through unchanged.
		try {
			return readProjectFromStore(xml);
		} catch (DocumentException e) {
			throw new SdltProjectException(e.getMessage(), e);
		}
	}

	/**
	 * Parses package XML without resolving external entities or DTDs.
	 */
	private static Document parseXml(String xml) throws DocumentException {
		// The features are set before read(), and a parser that refuses one aborts with
		// DocumentException. This keeps parsing from going on with the features left on. Also used
		// for the nested settings XML of termbases.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(xml));
	}

	private SdltProject readProjectFromStore(String xml) throws DocumentException {
		Document document = parseXml(xml);

		final String ATTRIBUTE_NAME_NAME = "Name"; //$NON-NLS-1$
		final String ELEMENT_VALUE_EXPRESSION_NAME = "PackageProject/GeneralProjectInfo"; //$NON-NLS-1$
		String projectName;
		{
			// The path is relative to the document, so the root element must be PackageProject. If
			// the element is absent, selectSingleNode returns null and the next line throws
			// NullPointerException, which read() does not wrap.
			DefaultElement generalProjectInfoElement = (DefaultElement) document.selectSingleNode(ELEMENT_VALUE_EXPRESSION_NAME);
			projectName = generalProjectInfoElement.attributeValue(ATTRIBUTE_NAME_NAME);
		}
		final String ELEMENT_EXPRESSION_NAME_LANGUAGE_CODE = "PackageProject/SourceLanguageCode"; //$NON-NLS-1$
		String sourceLanguageCode;
		{
			DefaultElement sourceLanguageCodeElement = (DefaultElement) document.selectSingleNode(ELEMENT_EXPRESSION_NAME_LANGUAGE_CODE);
			// The text is taken as-is. SdltProject rejects an empty name or a null code with
			// IllegalArgumentException, which also escapes the wrapping in read().
			sourceLanguageCode = sourceLanguageCodeElement.getText();
		}
		SdltProject project = new SdltProject(projectName, sourceLanguageCode);

		// Stamps the project with the version of the library that read it; the setter is protected
		// and reachable here because both classes share a package.
		project.setCreationLibraryVersion(Version.getVersion());

		// The source code is passed so that language files in the source language are left out.
		List<SdlXliffDescription> xliffDescriptions = readSdlXliffDescriptions(document, sourceLanguageCode);
		project.getSdlxliffItem().getSdlXliffList().addAll(xliffDescriptions);

		List<SdlTmDescription> sdlTmDescriptions = readSdlTmDescriptions(document);
		project.getTmItem().getTmList().addAll(sdlTmDescriptions);

		List<SdlTermbaseDescription> sdlTermbaseDescriptions = readSdlTermbaseDescriptions(document);
		project.getTermbaseItem().getTermbaseList().addAll(sdlTermbaseDescriptions);

		return project;
	}

	private List<SdlXliffDescription> readSdlXliffDescriptions(Document document, String sourceLanguageCode) {
		List<SdlXliffDescription> xliffDescriptions = new ArrayList<SdlXliffDescription>();

		final String PROJECT_FILE_ELEMENT_EXPRESSION = "PackageProject/ProjectFiles/ProjectFile"; //$NON-NLS-1$
		final String PROPETY_FILE_NAME_ATTRIBUTE = "Name"; //$NON-NLS-1$
		final String PROJECT_LANGUAGE_FILE_ELEMENT_EXPRESSION = "LanguageFiles/LanguageFile"; //$NON-NLS-1$
		final String LANGUAGE_FILE_ATTRIBUTE_LANGUAGE_CODE = "LanguageCode"; //$NON-NLS-1$
		final String FILE_VERSION_ATTRIBUTE_PHYSICAL_PATH = "FileVersions/FileVersion[1]/@PhysicalPath"; //$NON-NLS-1$

		List<DefaultElement> projectFileElements = document.selectNodes(PROJECT_FILE_ELEMENT_EXPRESSION);
		for (DefaultElement projectFileElement : projectFileElements) {
			String fileName = projectFileElement.attributeValue(PROPETY_FILE_NAME_ATTRIBUTE);

			List<DefaultElement> projectLanguageFileElements = projectFileElement.selectNodes(PROJECT_LANGUAGE_FILE_ELEMENT_EXPRESSION);
			// Each ProjectFile may have several LanguageFile children, one per language, and each
			// can give one description.
			for (DefaultElement projectLanguageFileElement : projectLanguageFileElements) {
				String projectFileLanguageCode = projectLanguageFileElement.attributeValue(LANGUAGE_FILE_ATTRIBUTE_LANGUAGE_CODE);
				// Only target-language files become descriptions. For example, with source en-US
				// and LanguageFile entries en-US and de-DE, only de-DE is kept. sourceLanguageCode
				// is non-null here because the SdltProject constructor already accepted it.
				if (sourceLanguageCode.equals(projectFileLanguageCode)) {
					continue;
				}

				// Only the first FileVersion's PhysicalPath is used, and valueOf yields an empty
				// string rather than null when nothing matches.
				String projectFilePhysicalPath = projectLanguageFileElement.valueOf(FILE_VERSION_ATTRIBUTE_PHYSICAL_PATH);

				// All three values must be present; otherwise the entry is logged and skipped.
				if (StringUtils.isNotEmpty(fileName) && StringUtils.isNotEmpty(projectFileLanguageCode)
						&& StringUtils.isNotEmpty(projectFilePhysicalPath)) {
					StorableFile sdlXliffFile = new StorableFile(null, projectFilePhysicalPath);
					SdlXliffDescription description = new SdlXliffDescription(sdlXliffFile, fileName, projectFileLanguageCode);
					xliffDescriptions.add(description);
				} else {
					LOG.error(String.format(
							"Could not read all data for project language file. fileName[%s], LanguageCode[%s], PhysicalPath[%s] ", //$NON-NLS-1$
							fileName, projectFileLanguageCode, projectFilePhysicalPath));
				}
			}
		}

		return xliffDescriptions;
	}

	private List<SdlTmDescription> readSdlTmDescriptions(Document document) {
		final String CASCADE_ENTRY_ITEM_EXPRESSION = "PackageProject/CascadeItem/CascadeEntryItem/MainTranslationProviderItem"; //$NON-NLS-1$
		final String CASCADE_ENTRY_ITEM_URI_ATTRIBUTE = "Uri"; //$NON-NLS-1$
		List<SdlTmDescription> sdlTmDescriptions = new ArrayList<SdlTmDescription>();

		List<DefaultElement> mainTranslationProviderItemElements = document.selectNodes(CASCADE_ENTRY_ITEM_EXPRESSION);
		for (DefaultElement mainTranslationProviderItemElement : mainTranslationProviderItemElements) {
			String uri = mainTranslationProviderItemElement.attributeValue(CASCADE_ENTRY_ITEM_URI_ATTRIBUTE);
			if (uri != null) {
				// Only Uris that start with the local TM prefix are kept, and any other or missing
				// Uri is skipped without logging. For example, prefix + "tm/main.sdltm" gives the
				// path "tm/main.sdltm".
				if (uri.startsWith(ProjectArchiverConstants.LOCAL_SDL_TM_URI_PREFIX)) {
					String sdlTmPhysicalPath = uri.substring(ProjectArchiverConstants.LOCAL_SDL_TM_URI_PREFIX.length());
					if (StringUtils.isNotEmpty(sdlTmPhysicalPath)) {
						StorableFile sdlTmFile = new StorableFile(null, sdlTmPhysicalPath);
						SdlTmDescription sdlTm = new SdlTmDescription(sdlTmFile);
						sdlTmDescriptions.add(sdlTm);
					} else {
						// Reached only when the Uri equals the prefix exactly, so the logged path
						// is always empty.
						LOG.error(String.format("Could not read all data for project Sdl TM file. PhysicalPath[%s] ", //$NON-NLS-1$
								sdlTmPhysicalPath));
					}
				}
			}

		}

		return sdlTmDescriptions;
	}

	/**
	 * Declares DocumentException because each SettingsXml is parsed; one malformed SettingsXml
	 * makes the whole read() fail.
	 */
	private List<SdlTermbaseDescription> readSdlTermbaseDescriptions(Document document) throws DocumentException {
		final String TERMBASES_ELEMENT_EXPRESSION = "PackageProject/TermbaseConfiguration/Termbases"; //$NON-NLS-1$
		final String TERMBASES_XML_ELEMENT_NAME_EXPRESSION = "Name"; //$NON-NLS-1$
		final String SETTINGS_XML_ELEMENT_EXPRESSION = "SettingsXml"; //$NON-NLS-1$
		final String TERMBASE_SETTINGS_ELEMENT_EXPRESSION_FROM_RESOURCE_ROOT = "TermbaseSettings[Local='true']/Path"; //$NON-NLS-1$

		List<SdlTermbaseDescription> sdlTermbaseDescriptions = new ArrayList<SdlTermbaseDescription>();
		List<DefaultElement> termbasesElements = document.selectNodes(TERMBASES_ELEMENT_EXPRESSION);
		for (DefaultElement termbasesElement : termbasesElements) {
			// valueOf returns the text of the Name child, or an empty string if there is none.
			String termbaseName = termbasesElement.valueOf(TERMBASES_XML_ELEMENT_NAME_EXPRESSION);
			String settingsXml = termbasesElement.valueOf(SETTINGS_XML_ELEMENT_EXPRESSION);
			// A termbase without SettingsXml is skipped without logging.
			if (StringUtils.isEmpty(settingsXml)) {
				continue;
			}
			// SettingsXml carries a second XML document as text, and it is parsed with the same
			// restricted parser.
			Document settingsXmlDocument = parseXml(settingsXml);
			// Relative to this document, so its root must be TermbaseSettings. A termbase whose
			// Local is not 'true' yields an empty path and is logged below.
			String sdlTermbasePhysicalPath = settingsXmlDocument.valueOf(TERMBASE_SETTINGS_ELEMENT_EXPRESSION_FROM_RESOURCE_ROOT);
			if (StringUtils.isNotEmpty(termbaseName) && StringUtils.isNotEmpty(sdlTermbasePhysicalPath)) {
				StorableFile sdlTermbaseFile = new StorableFile(null, sdlTermbasePhysicalPath);
				SdlTermbaseDescription sdlTermbase = new SdlTermbaseDescription(sdlTermbaseFile, termbaseName);
				sdlTermbaseDescriptions.add(sdlTermbase);
			} else {
				LOG.error(String.format(
						"Could not read all data for project Sdl Termbase file. Name[%s], PhysicalPath[%s] ", //$NON-NLS-1$
						termbaseName, sdlTermbasePhysicalPath));
			}
		}

		return sdlTermbaseDescriptions;
	}

	/**
	 * @return the archive
	 */
	private File getArchive() {
		return _archive;
	}

	/**
	 * A new ZipDearchiver over the same file is built on every call.
	 */
	private ProjectDearchiver provideDearchiver() {
		return new ZipDearchiver(getArchive());
	}

}

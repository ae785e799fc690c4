package org.brarimex.sdlt.packages;

import java.util.List;

import org.brarimex.sdlt.packages.items.FileDescription;

/**
 * Represents configurations that is needed for converting Sdl project to Return
 * package
 * 
 */
public class ExportSdltConfiguration {

	/**
	 * Plain holder with no validation. Every field stays null until its setter is called, and
	 * nothing checks that paths exist or that locales are well formed.
	 */
	private String _exportSdlProjectLocationPath;

	/**
	 * List that describes target files that must be included in exported Sdl
	 * project
	 */
	private List<FileDescription> _files;

	/**
	 * Path to original Sdl project that must be changed
	 */
	private String _originalSdlProjectFilePath;

	private String _sourceLocale;

	/**
	 * List of locale codes of major locale that must be used in export
	 */
	private List<String> _targetLocales;

	private String _temporaryExportSdlProjectLocationPath;

	private String _username;

	/**
	 * @return the exportSdlProjectLocationPath
	 */
	public String getExportSdlProjectLocationPath() {
		return _exportSdlProjectLocationPath;
	}

	/**
	 * @return the files
	 */
	public List<FileDescription> getFiles() {
		// Returns the stored list itself, so changes made through it affect this configuration.
		return _files;
	}

	/**
	 * @return the originalSdlProjectFilePath
	 */
	public String getOriginalSdlProjectFilePath() {
		return _originalSdlProjectFilePath;
	}

	/**
	 * @return the sourceLocale
	 */
	public String getSourceLocale() {
		return _sourceLocale;
	}

	/**
	 * @return the targetLocales
	 */
	public List<String> getTargetLocales() {
		return _targetLocales;
	}

	/**
	 * @return the temporaryExportSdlProjectLocationPath
	 */
	public String getTemporaryExportSdlProjectLocationPath() {
		return _temporaryExportSdlProjectLocationPath;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return _username;
	}

	/**
	 * @param exportSdlProjectLocationPath
	 *            the exportSdlProjectLocationPath to set
	 */
	public void setExportSdlProjectLocationPath(String exportSdlProjectLocationPath) {
		_exportSdlProjectLocationPath = exportSdlProjectLocationPath;
	}

	/**
	 * @param files
	 *            the files to set
	 */
	public void setFiles(List<FileDescription> files) {
		// The list is stored as passed, not copied, so later changes by the caller show through
		// getFiles.
		_files = files;
	}

	/**
	 * @param originalSdlProjectFilePath
	 *            the originalSdlProjectFilePath to set
	 */
	public void setOriginalSdlProjectFilePath(String originalSdlProjectFilePath) {
		_originalSdlProjectFilePath = originalSdlProjectFilePath;
	}

	/**
	 * @param sourceLocale
	 *            the sourceLocale to set
	 */
	public void setSourceLocale(String sourceLocale) {
		_sourceLocale = sourceLocale;
	}

	/**
	 * @param targetLocales
	 *            the targetLocales to set
	 */
	public void setTargetLocales(List<String> targetLocales) {
		// Stored as passed, like the files list; later changes to the caller's list show through
		// getTargetLocales.
		_targetLocales = targetLocales;
	}

	/**
	 * @param temporaryExportSdlProjectLocationPath
	 *            the temporaryExportSdlProjectLocationPath to set
	 */
	public void setTemporaryExportSdlProjectLocationPath(String temporaryExportSdlProjectLocationPath) {
		_temporaryExportSdlProjectLocationPath = temporaryExportSdlProjectLocationPath;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		_username = username;
	}
}

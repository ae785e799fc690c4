/*
 * Mutable record describing one file: dates and timestamps kept as raw strings, an int size, a
 * target locale and a nested FileAnalysis holding the counts. Getters and setters do no checking,
 * and any field not yet set reads as null, or 0 for the size.
 */
package org.brarimex.sdlt.packages.items;

/**
 * Responsible for keeping information about a particular file. Describes the
 * source file (with the help of sdlxliff file provided).
 */
public class FileDescription {

    /**
     * Stored as text with no format parsing, so ordering or comparing these timestamps is left to
     * callers.
     */
    private String _analysisFileTimeStamp;

    private String _creationDate;

    private FileAnalysis _fileAnalysis;

    private String _fileName;

    private String _lastModificationDate;

    /**
     * Being an int, this cannot hold values above Integer.MAX_VALUE; it defaults to 0 until set.
     */
    private int _size;

    private String _targetLocale;

    private String _wordCountTimeStamp;

    public String getAnalysisFileTimeStamp() {
        return _analysisFileTimeStamp;
    }

    public String getCreationDate() {
        return _creationDate;
    }

    public FileAnalysis getFileAnalysis() {
        return _fileAnalysis;
    }

    public String getFileName() {
        return _fileName;
    }

    public String getLastModificationDate() {
        return _lastModificationDate;
    }

    public int getSize() {
        return _size;
    }

    public String getTargetLocale() {
        return _targetLocale;
    }

    public String getWordCountTimeStamp() {
        return _wordCountTimeStamp;
    }

    public void setAnalysisFileTimeStamp(final String analysisFileTimeStamp) {
        this._analysisFileTimeStamp = analysisFileTimeStamp;
    }

    public void setCreationDate(final String creationDate) {
        this._creationDate = creationDate;
    }

    /**
     * Keeps the given reference, so later changes to that FileAnalysis object show through this
     * description.
     */
    public void setFileAnalysis(final FileAnalysis fileAnalysis) {
        this._fileAnalysis = fileAnalysis;
    }

    public void setFileName(final String fileName) {
        this._fileName = fileName;
    }

    public void setLastModificationDate(final String lastModificationDate) {
        this._lastModificationDate = lastModificationDate;
    }

    public void setSize(final int size) {
        this._size = size;
    }

    public void setTargetLocale(final String targetLocale) {
        this._targetLocale = targetLocale;
    }

    public void setWordCountTimeStamp(final String wordCountTimeStamp) {
        this._wordCountTimeStamp = wordCountTimeStamp;
    }
}

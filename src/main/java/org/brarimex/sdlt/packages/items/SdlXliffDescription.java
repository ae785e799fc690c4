/*
 * Immutable triple linking an archived sdlxliff StorableFile to a file name and a target language
 * code, all set once in the constructor.
 */
package org.brarimex.sdlt.packages.items;

/**
 * Responsible for keeping sdlxliff file in the structured view (with a language
 * code extracted).
 */
@SuppressWarnings("PMD.UnnecessaryConstructor")
public class SdlXliffDescription {

    private final StorableFile _sdlXliffFile;

    private final String _targetLanguageCode;

    private final String _fileName;

    /**
     * Arguments are stored as given with no null checks; the file name is kept separately from the
     * StorableFile's own file and archive path.
     */
    public SdlXliffDescription(final StorableFile sdlXliffFile, final String fileName, final String targetLanguageCode) {
        this._sdlXliffFile = sdlXliffFile;
        this._fileName = fileName;
        this._targetLanguageCode = targetLanguageCode;
    }

    public String getFileName() {
        return _fileName;
    }

    public StorableFile getSdlXliffFile() {
        return _sdlXliffFile;
    }

    public String getTargetLanguageCode() {
        return _targetLanguageCode;
    }
}

package org.brarimex.sdlt.packages.items;

/**
 * Describes SDL TM for exchanging.
 */
public class SdlTmDescription {

    /**
     * The directory is fixed at construction and is not checked for null.
     */
    private final StorableFile _directory;

    /**
     * Default constructor.
     *
     * @param directory - directory for saving
     */
    public SdlTmDescription(final StorableFile directory) {
        this._directory = directory;
    }

    public StorableFile getDirectory() {
        return _directory;
    }
}

package org.brarimex.sdlt.packages.items;

/**
 * Describes SDL termbase for exchanging.
 */
public class SdlTermbaseDescription {

    /**
     * Both values are fixed at construction. Neither is checked for null.
     */
    private final StorableFile _directory;

    private final String _termbaseName;

    /**
     * Default constructor.
     *
     * @param directory - directory for saving
     * @param termbaseName - name of the termbase
     */
    public SdlTermbaseDescription(final StorableFile directory, final String termbaseName) {
        this._directory = directory;
        this._termbaseName = termbaseName;
    }

    public StorableFile getDirectory() {
        return _directory;
    }

    public String getTermbaseName() {
        return _termbaseName;
    }
}

package org.brarimex.sdlt.packages.items;

import java.io.File;

/**
 * Extension for the File class which also stores path in the archive
 * (relatively the archive root). This class describes a file which will be
 * stored in the archive. Usually needed to store some particular entry in the
 * archive.
 */
public class StorableFile {

    private final String _archivePath;

    private File _file;

    public StorableFile(final File file, final String archivePath) {
        this.setFile(file);

        String innerPath = archivePath;

        // ========================================================
        // add slash at the end for directory archive entries
        // ========================================================
        if ((file != null) && file.isDirectory() && !innerPath.endsWith("/")) {
            innerPath += "/";
        }

        this._archivePath = this.normalizePath(innerPath);
    }

    /**
     * The path is stored unnormalized and the file stays null.
     */
    protected StorableFile(final String archivePath) {
        this._archivePath = archivePath;
    }

    public String getArchivePath() {
        return _archivePath;
    }

    public File getFile() {
        return _file;
    }

    private String normalizePath(final String path) {
        // A single replace pass is made after turning backslashes into slashes. Example: "a\\\\b"
        // becomes "a/b", but "a///b" becomes "a//b".
        return ((path != null) ? path.replace('\\', '/').replace("//", "/") : path);
    }

    private void setFile(final File file) {
        this._file = file;
    }
}

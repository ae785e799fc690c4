package org.brarimex.sdlt.packages.archive.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.brarimex.sdlt.packages.archive.ProjectArchiverConstants;
import org.brarimex.sdlt.packages.archive.ProjectDearchiver;
import org.brarimex.sdlt.packages.utils.StringUtils;

/**
 * Default implementation for the ProjectDearchiver interface.
 */
@SuppressWarnings({ "PMD.ImplicitSwitchFallThrough", "PMD.MissingBreakInSwitch", "PMD.DataflowAnomalyAnalysis" })
public class ZipDearchiver implements ProjectDearchiver {

    private static final Log LOG = LogFactory.getLog(ZipDearchiver.class);

    private File _archiveFile;

    /**
     * Default constructor.
     *
     * @param packageFile - archive for de-archiving
     */
    public ZipDearchiver(final File packageFile) {
        // Existence is checked only here. Every read reopens the file, so if it is deleted later
        // the read fails with an IOException.
        if ((packageFile == null) || !packageFile.exists()) {
            throw new IllegalArgumentException(Messages.getString("ZipDearchiver.0"));
        }

        setArchiveFile(packageFile);
    }

    /**
     * De-archives specified entry from an package file (archive) to the
     * provided path.
     */
    @Override
    public void dearchive(final String entryPath, final File destination) throws IOException {
        // A null or empty entry path is rejected before the archive is opened.
        if (StringUtils.isEmpty(entryPath)) {
            throw new IllegalArgumentException(Messages.getString("ZipDearchiver.2"));
        }
        if (destination == null) {
            throw new IllegalArgumentException(Messages.getString("ZipDearchiver.3"));
        }

        // Each call opens its own stream and scans from the first entry, so calls do not depend on
        // each other.
        try (InputStream is = new FileInputStream(getArchiveFile());
             ZipArchiveInputStream in = new ZipArchiveInputStream(is)) {
            this.dearchiveInternal(entryPath, destination, in);
        }
    }

    /**
     * Read the content file (*.sdlproj) from the package file (ZIP archive).
     */
    @Override
    public String readContentFile() throws IOException {
        try (FileInputStream fis = new FileInputStream(getArchiveFile());
             ZipArchiveInputStream in = new ZipArchiveInputStream(fis)) {

            return this.extractContentFromArchiveStream(in);

        }
    }

    /**
     * Creates new directory in the file system (using path parameter).
     *
     * @param destination - created directory
     */
    private void createDir(final File destination) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating dir: " + destination.getPath());
        }

        // Missing parent directories are created too. An existing directory is left as it is.
        destination.mkdirs();
    }

    private void dearchiveInternal(final String entryPath, final File destination,
                                   final ZipArchiveInputStream in) throws IOException {
        // extract only one entry from the package
        ZipArchiveEntry e = in.getNextZipEntry();
        // Only the first entry with a matching name is extracted. An entry that is not found is
        // logged and skipped, not reported as an error.
        boolean dearchived = false;
        // =======================================================================
        // look for entry path in the ZIP entries, just skip if we have not found
        // =======================================================================
        while (e != null) {
            // The match is exact and case-sensitive and includes the path separators, so
            // "dir/a.txt" does not match "a.txt".
            if (entryPath.equals(e.getName())) {
                this.extractEntry(entryPath, destination, in);
                dearchived = true;
                break;
            }

            e = in.getNextZipEntry();
        }

        if (!dearchived && LOG.isDebugEnabled()) {
            LOG.debug(String.format("Entry path \"%s\" not found in the extraction map. Skipping it...", entryPath));
        }
    }

    private String extractContentFromArchiveStream(final ZipArchiveInputStream in) throws IOException {
        ZipArchiveEntry entry = in.getNextZipEntry();

        while (entry != null) {
            final String entryName = entry.getName();
            // The suffix match is case-sensitive, and the first matching entry wins.
            if ((entryName != null) && entryName.endsWith(ProjectArchiverConstants.EXCHANGED_PROJECT_CONTENT_FILE_EXTENSION)) {
                // The entry is decoded as UTF-8, re-encoded and passed through BOMInputStream,
                // which drops a leading UTF-8 byte order mark so the returned XML does not start
                // with U+FEFF.
                String xml = IOUtils.toString(in, StringUtils.ENCODING_UTF8);
                try (BOMInputStream bomIn = new BOMInputStream(IOUtils.toInputStream(xml, StringUtils.ENCODING_UTF8))) {
                    return IOUtils.toString(bomIn, StringUtils.ENCODING_UTF8);
                }
            }
            entry = in.getNextZipEntry();
        }

        // This is reached only when no entry name ends with the content extension.
        throw new IOException(Messages.getString("ZipDearchiver.1"));
    }

    /**
     * Extracts entry from an package file (archive) to the provided
     * destination.
     *
     * @param entryName - name of the archive entry
     * @param destination - destination for extraction
     * @throws java.io.IOException if the extraction fails
     */
    private void extractEntry(final String entryName, final File destination,
                              final ArchiveInputStream in) throws IOException {
        // An entry name ending in a separator only creates the destination directory, and nothing
        // is copied.
        if (!this.isEntrynameDirectory(entryName)) {
            this.extractFile(in, entryName, destination);
        } else {
            this.createDir(destination);
        }
    }

    private void extractFile(final ArchiveInputStream in, final String entryName, final File destination) throws IOException {
        // This overwrites an existing destination file. Its parent directory must already exist.
        // The copy stops at the end of the current entry, because the ZIP stream reports end of
        // data there.
        try (OutputStream out = new FileOutputStream(destination)) {
            // =====================================================================
            // copy the current entry content to the destination file
            // =====================================================================

            IOUtils.copy(in, out);

            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Extracting entry path %s to the %s.", entryName, destination.getAbsolutePath()));
            }
        }
    }

    private File getArchiveFile() {
        return _archiveFile;
    }

    // Example: for "a/b/" the last separator is at 3, which equals 4 - 1, so it is a directory.
    // For "a/b" the values are 1 and 2, so it is not. Both '/' and '\' count as separators.
    private boolean isEntrynameDirectory(final String entryName) {
        // directory name is detected by the dir separator at the end of name
        // (/ as an example)
        return FilenameUtils.indexOfLastSeparator(entryName) == (entryName.length() - 1);
    }

    private void setArchiveFile(final File archiveFile) {
        this._archiveFile = archiveFile;
    }
}

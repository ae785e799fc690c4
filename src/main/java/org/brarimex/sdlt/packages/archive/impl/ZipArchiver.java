/*
 * Writes a directory tree into one ZIP file. Both arguments are checked first. It then walks every
 * file below the directory and turns each path, relative to that directory, into an entry name
 * through StorableFile. Each file's bytes are streamed into an entry of their own.
 */
package org.brarimex.sdlt.packages.archive.impl;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.brarimex.sdlt.packages.archive.ProjectArchiver;
import org.brarimex.sdlt.packages.items.StorableFile;

/**
 * Default implementation for the ProjectArchiver interface.
 */
public class ZipArchiver implements ProjectArchiver {

    private static final Log LOG = LogFactory.getLog(ZipArchiver.class);

    /**
     * Packs every file below the provided directory into a ZIP archive. Entry names are relative
     * to that directory, with '/' separators; directories get no entries of their own.
     */
    @Override
    public void archive(final File sdlExportFile, final File packageFile) throws IOException {
        // Both checks run before the output stream opens, so a bad argument leaves no package file
        // behind.
        if ((sdlExportFile == null) || !sdlExportFile.isDirectory()) {
            throw new IllegalArgumentException(Messages.getString("ZipArchiver.0"));
        }
        if (packageFile == null) {
            throw new IllegalArgumentException(Messages.getString("ZipArchiver.1"));
        }

        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(packageFile)) {
            // A null extension filter with recursion lists every regular file of the subtree, so
            // empty folders do not appear in the archive.
            for (File file : FileUtils.listFiles(sdlExportFile, null, true)) {
                // For root /w/export and file /w/export/de-DE/a.sdlxliff the relative path is
                // de-DE/a.sdlxliff, and StorableFile's archive path for it becomes the entry name.
                String entryName = new StorableFile(file, sdlExportFile.toPath().relativize(file.toPath()).toString())
                        .getArchivePath();

                out.putArchiveEntry(new ZipArchiveEntry(file, entryName));
                FileUtils.copyFile(file, out);
                // Each entry must be closed before the next one is put on the stream.
                out.closeArchiveEntry();

                // The guard skips building the formatted string when debug logging is off.
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Archiving %s as entry %s.", file.getAbsolutePath(), entryName));
                }
            }
        }
    }
}

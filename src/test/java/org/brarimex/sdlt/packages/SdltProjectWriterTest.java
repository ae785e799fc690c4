/*
 * Runs SdltProjectWriter end to end on a configuration built around the sample sdlppx from
 * SdltProjectReaderTest. It reads the resulting return package back with both SdltProjectReader
 * and ZipDearchiver and checks its XML attributes with XPath. A second test gives the same writer
 * a configuration with one mistake at a time and expects SdltProjectException each time.
 */
package org.brarimex.sdlt.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Instant;
import java.util.Collections;
import java.util.TimeZone;
import java.util.zip.ZipFile;

import org.brarimex.sdlt.packages.archive.impl.ZipDearchiver;
import org.brarimex.sdlt.packages.items.FileAnalysis;
import org.brarimex.sdlt.packages.items.FileDescription;
import org.brarimex.sdlt.packages.items.SdlXliffDescription;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SdltProjectWriterTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Describes one file, a.txt, of 2048 bytes with 120 segments, 90 of them translated, going
     * from en-US to de-DE under user translator; the XPath checks below expect these numbers back.
     */
    private ExportSdltConfiguration configuration() throws Exception {
        FileAnalysis analysis = new FileAnalysis();
        analysis.setTotalSegmentsCount(120);
        analysis.setTranslatedSegmentsCount(90);
        analysis.setWordsCount(700);
        FileDescription file = new FileDescription();
        file.setFileName("a.txt");
        file.setSize(2048);
        file.setCreationDate("2026-12-01T10:00:00");
        file.setLastModificationDate("2026-12-02T10:00:00");
        file.setAnalysisFileTimeStamp("2026-12-03T10:00:00");
        file.setFileAnalysis(analysis);

        ExportSdltConfiguration config = new ExportSdltConfiguration();
        config.setOriginalSdlProjectFilePath(SdltProjectReaderTest.makePackage(_folder.getRoot(), true).getPath());
        // The work folder exists up front, and the writer is expected to delete it once done.
        config.setTemporaryExportSdlProjectLocationPath(_folder.newFolder("work").getPath());
        // The export path has no extension; the writer's output is looked for at this path plus
        // .sdlrpx.
        config.setExportSdlProjectLocationPath(new File(_folder.getRoot(), "Sample-return").getPath());
        config.setSourceLocale("en-US");
        config.setTargetLocales(Collections.singletonList("de-DE"));
        config.setUsername("translator");
        config.setFiles(Collections.singletonList(file));
        return config;
    }

    @Test
    public void writesReturnPackageThatReadsBack() throws Exception {
        ExportSdltConfiguration config = configuration();
        TimeZone zone = TimeZone.getDefault();
        // A non-UTC default zone checks that the written stamps still parse as instants inside the
        // before/after window.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        long before = System.currentTimeMillis();
        try {
            assertTrue(new SdltProjectWriter().write(config));
        } finally {
            // The default zone is restored even when write fails, so later tests in the same JVM
            // see the original zone.
            TimeZone.setDefault(zone);
        }
        long after = System.currentTimeMillis();

        assertFalse(new File(config.getTemporaryExportSdlProjectLocationPath()).exists());
        File returnPackage = new File(config.getExportSdlProjectLocationPath() + ".sdlrpx");
        SdltProject project = new SdltProjectReader(returnPackage).read();
        assertEquals("Sample", project.getProjectName());
        assertEquals(1, project.getSdlxliffItem().getSdlXliffList().size());
        SdlXliffDescription xliff = project.getSdlxliffItem().getSdlXliffList().get(0);
        assertEquals("a.txt", xliff.getFileName());
        assertEquals("de-DE", xliff.getTargetLanguageCode());

        Document document = DocumentHelper.parseText(new ZipDearchiver(returnPackage).readContentFile());
        assertEquals("ReturnPackage", document.valueOf("PackageProject/@PackageType"));
        assertEquals("translator", document.valueOf("PackageProject/@Owner"));
        assertEquals("translator", document.valueOf("PackageProject/@PackageCreatedBy"));
        assertEquals("translator", document.valueOf("PackageProject/GeneralProjectInfo/@CreatedBy"));
        assertEquals("de-DE", document.valueOf("PackageProject/LanguageDirections/LanguageDirection/@TargetLanguageCode"));
        // Only the configured target locale, de-DE, remains as a language direction, even though
        // the source ZIP also holds an fr-FR sdlxliff.
        assertEquals("1", document.valueOf("count(PackageProject/LanguageDirections/LanguageDirection)"));
        // Two LanguageFile elements are expected for the single file, and one of them carries
        // LanguageCode de-DE.
        assertEquals("2", document.valueOf("count(//LanguageFile)"));
        String target = "//LanguageFile[@LanguageCode='de-DE']/";
        assertEquals("2048", document.valueOf(target + "FileVersions/FileVersion/@Size"));
        assertEquals("90", document.valueOf(target + "ConfirmationStatistics/Translated/@Segments"));
        // Unspecified is the remainder: 120 total segments minus 90 translated gives 30.
        assertEquals("30", document.valueOf(target + "ConfirmationStatistics/Unspecified/@Segments"));
        assertEquals("0", document.valueOf("count(PackageProject/Tasks/AutomaticTask)"));
        assertEquals("Completed", document.valueOf("PackageProject/Tasks/ManualTask/@Status"));
        // Both stamps must fall between the clock readings taken around write, compared in
        // milliseconds.
        for (String stamp : new String[] { "GeneralProjectInfo/@CreatedAt", "Tasks/ManualTask/@CompletedAt" }) {
            long written = Instant.parse(document.valueOf("PackageProject/" + stamp)).toEpochMilli();
            assertTrue(stamp, written >= before && written <= after);
        }
        assertEquals("a-de", document.valueOf("PackageProject/Tasks/ManualTask/Files/TaskFile/@LanguageFileGuid"));
        assertEquals("1", document.valueOf("count(//TaskFile)"));
        assertEquals("translator", document.valueOf("PackageProject/Users/User/@UserId"));

        // The return package must still carry the source file en-US/a.txt and at least one
        // .sdlproj at the archive root, whatever its name.
        try (ZipFile zip = new ZipFile(returnPackage)) {
            assertTrue(zip.getEntry("en-US/a.txt") != null);
            assertTrue(zip.stream().anyMatch(entry -> entry.getName().matches("[^/]+\\.sdlproj")));
        }
    }

    @Test
    public void rejectsConfigurationMistakes() throws Exception {
        ExportSdltConfiguration config = configuration();
        SdltProjectWriter writer = new SdltProjectWriter();

        // The writer reports an empty username as an SdltProjectException, not as a plain argument
        // error.
        config.setUsername("");
        assertThrows(SdltProjectException.class, () -> writer.write(config));

        config.setUsername("translator");
        // Sample.zip is an empty file made by newFile, with a .zip name rather than .sdlppx.
        config.setOriginalSdlProjectFilePath(_folder.newFile("Sample.zip").getPath());
        assertThrows(SdltProjectException.class, () -> writer.write(config));

        // The temporary path now names a folder that was never created.
        config.setTemporaryExportSdlProjectLocationPath(new File(_folder.getRoot(), "missing").getPath());
        assertThrows(SdltProjectException.class, () -> writer.write(config));
    }
}

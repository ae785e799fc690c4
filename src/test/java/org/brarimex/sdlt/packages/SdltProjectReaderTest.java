/*
 * Tests SdltProjectReader against a small sdlppx ZIP built in a temporary folder. It covers
 * reading project metadata, extracting one entry, and rejecting bad input with messages whose
 * bundle keys resolved. The writer test also uses makePackage to build its source package.
 * assertReadable relies on Messages turning an unknown key into !key!.
 */
package org.brarimex.sdlt.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.brarimex.sdlt.packages.items.SdlTermbaseDescription;
import org.brarimex.sdlt.packages.items.SdlTmDescription;
import org.brarimex.sdlt.packages.items.SdlXliffDescription;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SdltProjectReaderTest {

	/**
	 * The trailing slash marks en-US/ as a folder entry; the sdlxliff paths pair the source files
	 * with two target languages, de-DE and fr-FR.
	 */
	private static final String[] PROJECT_FILES = { "en-US/", "en-US/a.txt", "en-US/b.txt", "de-DE/a.txt.sdlxliff",
			"fr-FR/a.txt.sdlxliff", "de-DE/b.txt.sdlxliff" };

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Makes Sample.sdlppx in the folder: the Sample.sdlproj resource, a folder entry, and project
	 * files whose content is their own entry path. Without the resource, only the project files.
	 */
	static File makePackage(File folder, boolean withContentFile) throws IOException {
		File packageFile = new File(folder, "Sample.sdlppx");
		// The resource stream opens even when it is not copied, and try-with-resources closes it
		// along with the ZIP.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packageFile));
				InputStream content = SdltProjectReaderTest.class.getResourceAsStream("Sample.sdlproj")) {
			if (withContentFile) {
				zip.putNextEntry(new ZipEntry("Sample.sdlproj"));
				IOUtils.copy(content, zip);
			}
			for (String entryPath : PROJECT_FILES) {
				zip.putNextEntry(new ZipEntry(entryPath));
				// Folder entries stay empty; every other entry holds its own path as UTF-8 text,
				// which lets extractsEntry confirm which entry it got.
				if (!entryPath.endsWith("/")) {
					zip.write(entryPath.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return packageFile;
	}

	static void assertReadable(Throwable error) {
		assertNotNull(error.getMessage());
		// A leading ! means Messages found no text for the key.
		assertFalse(error.getMessage(), error.getMessage().startsWith("!"));
	}

	@Test
	public void readsPackage() throws Exception {
		SdltProject project = new SdltProjectReader(makePackage(_folder.getRoot(), true)).read();

		assertEquals("Sample", project.getProjectName());
		assertEquals("en-US", project.getSourceLanguageCode());
		assertNotNull(project.getCreationLibraryVersion());
		// The recorded creation version must equal the projectVersion system property, so the test
		// run has to set that property.
		assertEquals(System.getProperty("projectVersion"), project.getCreationLibraryVersion());

		List<SdlXliffDescription> xliffs = project.getSdlxliffItem().getSdlXliffList();
		// Three sdlxliff entries exist: de-DE and fr-FR for a.txt, and de-DE for b.txt.
		assertEquals(3, xliffs.size());
		assertEquals("a.txt", xliffs.get(0).getFileName());
		assertEquals("de-DE", xliffs.get(0).getTargetLanguageCode());
		assertEquals("de-DE/a.txt.sdlxliff", xliffs.get(0).getSdlXliffFile().getArchivePath());
		assertEquals("fr-FR", xliffs.get(1).getTargetLanguageCode());
		assertEquals("b.txt", xliffs.get(2).getFileName());

		List<SdlTmDescription> tms = project.getTmItem().getTmList();
		assertEquals(1, tms.size());
		// The ZIP holds no Tm/ or Tb/ entries, so the TM and termbase descriptions come from
		// Sample.sdlproj alone.
		assertEquals("Tm/main.sdltm", tms.get(0).getDirectory().getArchivePath());

		List<SdlTermbaseDescription> termbases = project.getTermbaseItem().getTermbaseList();
		assertEquals(1, termbases.size());
		assertEquals("Glossary", termbases.get(0).getTermbaseName());
		assertEquals("Tb/glossary.sdltb", termbases.get(0).getDirectory().getArchivePath());
	}

	@Test
	public void extractsEntry() throws Exception {
		SdltProjectReader reader = new SdltProjectReader(makePackage(_folder.getRoot(), true));
		File destination = new File(_folder.getRoot(), "a.sdlxliff");

		reader.extractFile("fr-FR/a.txt.sdlxliff", destination);

		assertEquals("fr-FR/a.txt.sdlxliff", FileUtils.readFileToString(destination, StandardCharsets.UTF_8));
	}

	@Test
	public void rejectsBadInputWithReadableMessages() throws Exception {
		File missing = new File(_folder.getRoot(), "missing.sdlppx");
		IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> new SdltProjectReader(missing));
		assertReadable(error);
		// The message for a missing file must name that file's absolute path.
		assertTrue(error.getMessage(), error.getMessage().contains(missing.getAbsolutePath()));

		assertReadable(assertThrows(IllegalArgumentException.class, () -> new SdltProjectReader(null)));
		assertReadable(assertThrows(IllegalArgumentException.class, () -> new SdltProject("", "en-US")));

		SdltProjectReader withoutContentFile = new SdltProjectReader(makePackage(_folder.getRoot(), false));
		// Without Sample.sdlproj the constructor still succeeds, but read has nothing to parse and
		// fails with an IOException.
		assertReadable(assertThrows(IOException.class, withoutContentFile::read));
		File destination = new File(_folder.getRoot(), "out");
		// These argument checks need no content file, because this reader never read one.
		assertReadable(assertThrows(IllegalArgumentException.class, () -> withoutContentFile.extractFile("", destination)));
		assertReadable(assertThrows(IllegalArgumentException.class, () -> withoutContentFile.extractFile("en-US/a.txt", null)));
	}
}

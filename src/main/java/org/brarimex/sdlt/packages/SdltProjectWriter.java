/*
 * Builds a return package from an original project archive. write validates the configuration,
 * then extracts the project XML and the source-locale files from the original zip into the
 * temporary directory, rewriting the XML on the way. The XML pass keeps only the configured files
 * and locales and drops their task entries. It also marks the manual task complete, stamps the
 * configured user and adds that user to the user list. The temporary directory is then zipped and
 * deleted, and the zip is moved to the export path with the return package extension.
 */
package org.brarimex.sdlt.packages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.brarimex.sdlt.packages.archive.ProjectArchiver;
import org.brarimex.sdlt.packages.archive.impl.ZipArchiver;
import org.brarimex.sdlt.packages.items.FileAnalysis;
import org.brarimex.sdlt.packages.items.FileDescription;
import org.brarimex.sdlt.packages.utils.StringUtils;
import org.xml.sax.SAXException;

/**
 * Holds no state of its own: each call to write works only from its configuration argument, and
 * every SimpleDateFormat is created inside the method that uses it.
 */
public class SdltProjectWriter {

    private static final String DESCRIPTION = "Description";

    private static final String EMAIL = "Email";

    private static final String EMAIL_TYPE = "EmailType";

    private static final String FULLNAME = "FullName";

    private static final String NONE = "None";

    private static final String PACKAGE_PROJECT = "PackageProject";

    private static final String PHONE_NUMBER = "PhoneNumber";

    /**
     * Stamp appended to the rewritten project file name: year, month and day, a dash, then hours,
     * minutes and seconds, each followed by the literal h, m or s. It is formatted in the JVM's
     * default time zone, unlike the UTC stamps written into the XML.
     */
    private static final String PROJ_FILE_DATE_FORMAT = "yyyyMMdd-HH'h'mm'm'ss's'";

    private static final String RETURN_PACKAGE = "ReturnPackage";

    private static final String USER = "User";

    private static final String USER_ID = "UserId";

    /**
     * Returns true when the moved package exists at the export path plus the return package
     * extension. The temporary directory must exist before each call because it is deleted at the
     * end, so a second call with the same configuration fails the check unless the directory is
     * recreated in between.
     */
    public boolean write(ExportSdltConfiguration config) throws IOException, SdltProjectException {
        checkConfiguration(config);

        File outputRpxDir = new File(config.getTemporaryExportSdlProjectLocationPath());
        // The zip is built as a sibling of the temporary directory: for a directory /tmp/job it is
        // /tmp/job followed by the zip extension, outside the tree being archived.
        File outputRpxZip = new File(outputRpxDir.getAbsoluteFile() + SdltProjectConstants.ZIP_EXTENSION);
        File returnPackage = new File(
                config.getExportSdlProjectLocationPath() + SdltProjectConstants.RETURN_PACKAGE_EXT);
        // Extraction runs outside the try, so if it throws, the temporary directory stays on disk
        // and no zip is made.
        prepareReturnPackageFiles(config);
        try {
            final ProjectArchiver archiver = new ZipArchiver();
            archiver.archive(outputRpxDir, outputRpxZip);
        } finally {
            // Deleted whether or not archiving succeeds; on success only the zip remains.
            FileUtils.deleteDirectory(outputRpxDir);
        }
        // REPLACE_EXISTING overwrites a package left by an earlier export to the same path.
        Files.move(outputRpxZip.getAbsoluteFile().toPath(), returnPackage.getAbsoluteFile().toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        return returnPackage.exists();
    }

    /**
     * Runs only for target-locale language files, and only when FileVersion,
     * ConfirmationStatistics and AnalysisStatistics are all present; otherwise the element is left
     * untouched. All stamps and counts come from the configured FileDescription whose name equals
     * the FileVersion FileName. The Size, FileTimeStamp, WordCountFileTimeStamp,
     * AnalysisFileTimeStamp, Translated and Unspecified nodes must already exist.
     */
    private void additionalModification(ExportSdltConfiguration configuration, Element languageFile) {
        Element fileVersion = (Element) languageFile.selectSingleNode("FileVersions/FileVersion");
        Element confirmationStatistics = (Element) languageFile.selectSingleNode("ConfirmationStatistics");
        Element analysisStatistics = (Element) languageFile.selectSingleNode("AnalysisStatistics");
        if (fileVersion != null && confirmationStatistics != null && analysisStatistics != null) {
            // File version size
            Attribute size = (Attribute) fileVersion.selectSingleNode("@Size");
            String fileName = fileVersion.selectSingleNode("@FileName").getText();
            // Throws NoSuchElementException if no configured file carries this name, because the
            // lookup ends in Optional.get.
            FileDescription file = getFileDescByFileName(configuration, fileName);
            int fileSize = file.getSize();
            size.setText(String.valueOf(fileSize));

            // File time stamp
            Attribute fileTimeStamp = (Attribute) fileVersion.selectSingleNode("@FileTimeStamp");
            String creationDate = file.getCreationDate();
            fileTimeStamp.setText(creationDate);

            // analysis confirmation
            Attribute wordCountTimeStamp = (Attribute) analysisStatistics.selectSingleNode("@WordCountFileTimeStamp");
            Attribute analysisFileTimeStamp = (Attribute) analysisStatistics.selectSingleNode("@AnalysisFileTimeStamp");
            // One analysis stamp feeds three attributes: both AnalysisStatistics stamps and the
            // ConfirmationStatistics FileTimeStamp.
            String analysisTimeStamp = file.getAnalysisFileTimeStamp();
            wordCountTimeStamp.setText(analysisTimeStamp);
            analysisFileTimeStamp.setText(analysisTimeStamp);

            Attribute confirmationfileTimeStamp = (Attribute) confirmationStatistics.selectSingleNode("@FileTimeStamp");
            confirmationfileTimeStamp.setText(analysisTimeStamp);

            // Segments
            Element translated = (Element) confirmationStatistics.selectSingleNode("Translated");
            Attribute translatedSegments = (Attribute) translated.selectSingleNode("@Segments");
            Element unspecified = (Element) confirmationStatistics.selectSingleNode("Unspecified");
            Attribute unspecifiedWords = (Attribute) unspecified.selectSingleNode("@Words");
            Attribute unspecifiedSegments = (Attribute) unspecified.selectSingleNode("@Segments");

            FileAnalysis fileAnalysis = file.getFileAnalysis();
            // Segments not yet translated are reported as Unspecified. With 120 total and 90
            // translated, Translated gets 90 and Unspecified gets 30.
            int notTranslatedSegmentsCount = fileAnalysis.getTotalSegmentsCount()
                    - fileAnalysis.getTranslatedSegmentsCount();

            translatedSegments.setText(String.valueOf(fileAnalysis.getTranslatedSegmentsCount()));
            unspecifiedSegments.setText(String.valueOf(notTranslatedSegmentsCount));
            // Unspecified Words takes the value of getWordsCount as it stands.
            unspecifiedWords.setText(String.valueOf(fileAnalysis.getWordsCount()));
        }
    }

    /**
     * Appends a User to PackageProject/Users, which must exist. UserId and FullName are both the
     * configured username, Description, Email and PhoneNumber are empty, and EmailType is None. No
     * check is made for an existing user with the same id, so both would be present.
     */
    private void addUser(ExportSdltConfiguration configuration, Document document) {
        Element users = (Element) document.selectSingleNode("PackageProject/Users");
        Element user = DocumentHelper.createElement(USER);

        String username = configuration.getUsername();
        Attribute userId = DocumentHelper.createAttribute(user, USER_ID, username);
        user.add(userId);
        Attribute fullName = DocumentHelper.createAttribute(user, FULLNAME, username);
        user.add(fullName);
        Attribute description = DocumentHelper.createAttribute(user, DESCRIPTION, "");
        user.add(description);
        Attribute email = DocumentHelper.createAttribute(user, EMAIL, "");
        user.add(email);
        Attribute phoneNumber = DocumentHelper.createAttribute(user, PHONE_NUMBER, "");
        user.add(phoneNumber);
        Attribute emailType = DocumentHelper.createAttribute(user, EMAIL_TYPE, NONE);
        user.add(emailType);

        users.add(user);
    }

    /**
     * Throws SdltProjectException on the first problem found, in this order: temporary path, its
     * existence, export path, original project path, its existence and extension, files, source
     * locale, target locales, username. The export location is only checked for emptiness, not
     * existence.
     */
    private void checkConfiguration(ExportSdltConfiguration config) throws SdltProjectException {
        String temporaryPath = config.getTemporaryExportSdlProjectLocationPath();
        if (StringUtils.isEmpty(temporaryPath)) {
            throw new SdltProjectException("Temporary package location is null.");
        }
        if (!new File(temporaryPath).exists()) {
            throw new SdltProjectException("Temporary package directory doesn't exist");
        }

        String exportPath = config.getExportSdlProjectLocationPath();
        if (StringUtils.isEmpty(exportPath)) {
            throw new SdltProjectException("Return package location is null.");
        }

        String originalSdlProjectPath = config.getOriginalSdlProjectFilePath();
        if (StringUtils.isEmpty(originalSdlProjectPath)) {
            throw new SdltProjectException("Original Sdl Project path is null.");
        }

        File originalProject = new File(originalSdlProjectPath);
        if (!originalProject.exists()) {
            throw new SdltProjectException("Original Sdl Project doesn't exist.");
        }

        // FilenameUtils returns the text after the last dot, without the dot, and the comparison
        // with the constant is exact and case-sensitive.
        if (!Objects.equals(FilenameUtils.getExtension(originalSdlProjectPath),
                SdltProjectConstants.SDLT_PROJECT_EXTENSION)) {
            throw new SdltProjectException("Provided Sdl Project is not valid.");
        }

        if (config.getFiles() == null || config.getFiles().isEmpty()) {
            throw new SdltProjectException("There is no provided files.");
        }

        if (StringUtils.isEmpty(config.getSourceLocale())) {
            throw new SdltProjectException("Source Locale is null.");
        }

        if (config.getTargetLocales() == null || config.getTargetLocales().isEmpty()) {
            throw new SdltProjectException("Target Locales is null");
        }

        if (StringUtils.isEmpty(config.getUsername())) {
            throw new SdltProjectException("Username is null.");
        }
    }

    /**
     * Exact, case-sensitive name match against the configured files; modifyOrRemoveLanguageFiles
     * uses it to decide whether a ProjectFile is kept.
     */
    private boolean fileNameExistInConfiguration(ExportSdltConfiguration config, String fileName) {
        return config.getFiles().stream()
                .anyMatch(fileDesc -> Objects.equals(fileDesc.getFileName(), fileName));
    }

    /**
     * Precondition: some configured file has this name; otherwise Optional.get throws
     * NoSuchElementException. When names are duplicated, findAny may return any one of them.
     */
    private FileDescription getFileDescByFileName(ExportSdltConfiguration config, String fileName) {
        return config.getFiles().stream()
                .filter(fileDesc -> Objects.equals(fileDesc.getFileName(), fileName))
                .findAny()
                .get();
    }

    /**
     * True when the code equals the source locale or any target locale, ignoring case, so en-us
     * matches en-US. The loop keeps going after a match, which does not change the result.
     */
    private boolean localeExistInConfiguration(ExportSdltConfiguration configuration, String languageFileCode) {
        boolean exists = false;
        if (configuration.getSourceLocale().equalsIgnoreCase(languageFileCode)) {
            exists = true;
        }
        for (String targetLocale : configuration.getTargetLocales()) {
            if (targetLocale.equalsIgnoreCase(languageFileCode)) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Narrower than localeExistInConfiguration: only target locales count, so source-language
     * files skip the statistics rewrite.
     */
    private boolean localeMatchingConfigTargetLocales(ExportSdltConfiguration config, String locale) {
        return config.getTargetLocales().stream()
                .anyMatch(l -> l.equalsIgnoreCase(locale));
    }

    /**
     * Requires PackageProject/GeneralProjectInfo with CreatedBy and CreatedAt attributes;
     * CreatedBy becomes the username and CreatedAt the current time.
     */
    private void modifyGeneralProjectInfo(ExportSdltConfiguration config, Document document) {
        Element generalProjectInfo = (Element) document.selectSingleNode(PACKAGE_PROJECT + "/GeneralProjectInfo");
        Attribute createdBy = (Attribute) generalProjectInfo.selectSingleNode("@CreatedBy");
        createdBy.setText(config.getUsername());
        Attribute createdAt = (Attribute) generalProjectInfo.selectSingleNode("@CreatedAt");
        // UTC time, as the literal 'Z' says; 45 ms prints as .045000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        createdAt.setText(simpleDateFormat.format(new Date()));
    }

    /**
     * Stamps the FileVersion of a kept language file. CreatedBy becomes the username and CreatedAt
     * the configured file's last modification date. The lookup is by the FileVersion FileName,
     * which must match a configured file name.
     */
    private void modifyLanguageFile(ExportSdltConfiguration configuration, Element languageFile) {
        Element fileVersion = (Element) languageFile.selectSingleNode("FileVersions/FileVersion");
        String fileName = fileVersion.selectSingleNode("@FileName").getText();
        // createdBy
        Attribute createdBy = (Attribute) fileVersion.selectSingleNode("@CreatedBy");
        createdBy.setText(configuration.getUsername());
        // createdAt
        Attribute createdAt = (Attribute) fileVersion.selectSingleNode("@CreatedAt");
        String modificationDate = getFileDescByFileName(configuration, fileName).getLastModificationDate();
        createdAt.setText(modificationDate);
    }

    /**
     * A ProjectFile whose Name is configured is kept and its LanguageFiles are filtered by locale.
     * Any other ProjectFile is removed together with the TaskFiles of all its LanguageFiles.
     */
    private void modifyOrRemoveLanguageFiles(ExportSdltConfiguration config, Document document) {
        List<Element> projectFiles = document.selectNodes(PACKAGE_PROJECT + "/ProjectFiles/ProjectFile");

        for (Element projectFile : projectFiles) {
            String fileName = projectFile.selectSingleNode("@Name").getText();
            List<Element> languageFiles = projectFile.selectNodes("LanguageFiles/LanguageFile");
            if (fileNameExistInConfiguration(config, fileName)) {
                removeFilesWithLanguageDirNotFoundInConfig(config, document, languageFiles);
            } else {
                removeFilesNotFoundInConfig(document, projectFile, languageFiles);
            }
        }
    }

    private void modifyPackageProjectElement(ExportSdltConfiguration config, Document document) {
        Node packageProject = document.selectSingleNode(PACKAGE_PROJECT);
        Attribute owner = (Attribute) packageProject.selectSingleNode("@Owner");
        owner.setText(config.getUsername());
        Attribute packageCreatedBy = (Attribute) packageProject.selectSingleNode("@PackageCreatedBy");
        packageCreatedBy.setText(config.getUsername());
        Attribute packageType = (Attribute) packageProject.selectSingleNode("@PackageType");
        packageType.setText(RETURN_PACKAGE);
    }

    /**
     * Edits the parsed project in this order: prune language directions and automatic tasks,
     * restamp the package and general info, filter files and their task entries, complete the
     * manual task, then add the user. Task entries are removed before modifyTasks, so the
     * completion pass works on the final set of TaskFiles.
     */
    private void modifyProjectFile(ExportSdltConfiguration config, Document document) {
        removeLanguageDirections(config, document);
        removeAutomaticTaskElement(config, document);
        modifyPackageProjectElement(config, document);
        modifyGeneralProjectInfo(config, document);
        modifyOrRemoveLanguageFiles(config, document);
        modifyTasks(config, document);
        addUser(config, document);
    }

    /**
     * Uses the first PackageProject/Tasks/ManualTask, which must exist with Status,
     * PercentComplete and AssignedAt attributes. Status becomes Completed, PercentComplete becomes
     * 100, and a new CompletedAt attribute is added. The two stamps come from separate Date
     * objects, so they can differ by a few milliseconds.
     */
    private void modifyTasks(ExportSdltConfiguration configuration, Document document) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Element manualTask = (Element) document.selectSingleNode("PackageProject/Tasks/ManualTask");
        Attribute status = (Attribute) manualTask.selectSingleNode("@Status");
        Attribute completedAt = DocumentHelper.createAttribute(manualTask,
                "CompletedAt",
                simpleDateFormat.format(new Date()));
        Attribute percentageComplete = (Attribute) manualTask.selectSingleNode("@PercentComplete");
        Attribute assignedAt = (Attribute) manualTask.selectSingleNode("@AssignedAt");

        status.setText("Completed");
        manualTask.add(completedAt);
        percentageComplete.setText("100");
        assignedAt.setText(simpleDateFormat.format(new Date()));

        // Each remaining TaskFile must carry a Completed attribute, and each is set to true.
        List<Element> taskFiles = manualTask.selectNodes("Files/TaskFile");
        for (Element taskFile : taskFiles) {
            taskFile.selectSingleNode("@Completed")
                    .setText("true");
        }
    }

    /**
     * Parses one project entry, rewrites it and saves it under a time-stamped name in the
     * temporary directory; processFile opens and closes the stream.
     */
    private void prepareProjectFile(ExportSdltConfiguration config, InputStream inputStream)
            throws FileNotFoundException, IOException, DocumentException {
        SAXReader reader = new SAXReader();
        // Do not resolve external entities or DTDs from the package content
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A parser that rejects one of these features raises SAXException, which is rethrown
            // as DocumentException so processFile can wrap it in SdltProjectException.
            throw new DocumentException(e.getMessage(), e);
        }
        Document document = reader.read(inputStream);
        // The stamp has one-second resolution, so two project entries written in the same second
        // get the same path, and the later one overwrites the earlier.
        File outputFile = new File(prepareProjectFileOutputPath(config));

        modifyProjectFile(config, document);
        // The try-with-resources closes the stream even when writing fails.
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            XMLWriter writer = new XMLWriter(fos);
            writer.write(document);
            writer.close();
        }
    }

    /**
     * For example, a temporary path /tmp/job yields /tmp/job/job-<stamp> followed by the project
     * extension, so the file lands inside the directory that is zipped later.
     */
    private String prepareProjectFileOutputPath(ExportSdltConfiguration config) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PROJ_FILE_DATE_FORMAT);
        String fileName = FilenameUtils.getBaseName(config.getTemporaryExportSdlProjectLocationPath());
        StringBuilder outputProjectFilePath = new StringBuilder();
        outputProjectFilePath.append(config.getTemporaryExportSdlProjectLocationPath())
                .append(File.separator)
                .append(fileName)
                .append("-")
                .append(simpleDateFormat.format(new Date()))
                .append(SdltProjectConstants.SDL_PROJ_EXTENSION);
        return outputProjectFilePath.toString();
    }

    /**
     * Opens the original project as a zip and handles only the selected entries, in the zip's
     * entry order. The ZipFile is closed once all entries are processed or one of them fails.
     */
    private void prepareReturnPackageFiles(ExportSdltConfiguration config) throws IOException, SdltProjectException {
        try (ZipFile zipFile = new ZipFile(config.getOriginalSdlProjectFilePath())) {
            List<ZipEntry> zipEntries = selectZipEntries(zipFile, config);

            for (ZipEntry entry : zipEntries) {
                processFile(config, zipFile, entry);
            }
        }
    }

    /**
     * Flattens the entry path: only the file name is kept, under the temporary directory's
     * source-locale folder, so en-US/docs/a.docx becomes <temp>/en-US/a.docx. Two entries with the
     * same file name in different folders map to one path, and the later one overwrites the
     * earlier.
     */
    private File prepareSourceFile(ExportSdltConfiguration config, String entryName) {

        String sourceLocale = config.getSourceLocale();
        String fileName = FilenameUtils.getName(entryName);

        StringBuilder builder = new StringBuilder();
        builder.append(config.getTemporaryExportSdlProjectLocationPath());
        builder.append(File.separator);
        builder.append(sourceLocale);

        File file = new File(builder.toString());
        // Creates the locale folder on first use. The mkdirs result is ignored, so a failure only
        // shows when the file is written.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        builder.append(File.separator);
        builder.append(fileName);

        return new File(builder.toString());
    }

    /**
     * Project entries are parsed and rewritten; every other non-directory entry is copied
     * unchanged. DocumentException and FileNotFoundException are wrapped in SdltProjectException,
     * and other IOExceptions pass through as they are.
     */
    private void processFile(ExportSdltConfiguration config, ZipFile zipFile, ZipEntry entry)
            throws IOException, SdltProjectException {

        try (InputStream inputStream = zipFile.getInputStream(entry)) {
            if (entry.getName()
                    .endsWith(SdltProjectConstants.SDL_PROJ_EXTENSION)) {
                prepareProjectFile(config, inputStream);
            } else if (!entry.isDirectory()) {
                FileUtils.copyInputStreamToFile(inputStream, prepareSourceFile(config, entry.getName()));
            }
        } catch (DocumentException | FileNotFoundException e) {
            throw new SdltProjectException(e.getMessage(), e);
        }
    }

    /**
     * Removes every AutomaticTask under PackageProject/Tasks, leaving the ManualTask for
     * modifyTasks.
     */
    private void removeAutomaticTaskElement(ExportSdltConfiguration config, Document document) {
        List<Node> automaticTasks = document.selectNodes(PACKAGE_PROJECT + "/Tasks/AutomaticTask");
        if (automaticTasks != null) {
            automaticTasks.forEach(task -> task.getParent()
                    .remove(task));
        }
    }

    /**
     * Removes the TaskFiles that point at each LanguageFile's Guid before detaching the
     * ProjectFile itself.
     */
    private void removeFilesNotFoundInConfig(Document document, Element projectFile, List<Element> languageFiles) {
        for (Element languageFile : languageFiles) {
            String languageFileGuid = languageFile.selectSingleNode("@Guid")
                    .getText();
            removeTaskFiles(document, languageFileGuid);
        }
        projectFile.getParent()
                .remove(projectFile);
    }

    /**
     * Keeps a LanguageFile whose LanguageCode is the source or a target locale and restamps it,
     * and target-locale files also get their statistics rewritten. Any other LanguageFile is
     * removed along with its TaskFiles.
     */
    private void removeFilesWithLanguageDirNotFoundInConfig(ExportSdltConfiguration config, Document document,
            List<Element> languageFiles) {
        languageFiles.stream()
                .forEach(languageFile -> {
                    String locale = languageFile.selectSingleNode("@LanguageCode")
                            .getText();

                    if (localeExistInConfiguration(config, locale)) {
                        modifyLanguageFile(config, languageFile);
                        if (localeMatchingConfigTargetLocales(config, locale)) {
                            additionalModification(config, languageFile);
                        }
                    } else {
                        String languageFileGuid = languageFile.selectSingleNode("@Guid")
                                .getText();
                        removeTaskFiles(document, languageFileGuid);
                        languageFile.getParent()
                                .remove(languageFile);
                    }
                });
    }

    /**
     * Keeps a LanguageDirection only if its TargetLanguageCode matches a configured target locale,
     * ignoring case; the source locale is not compared here.
     */
    private void removeLanguageDirections(ExportSdltConfiguration config, Document document) {
        List<Element> languageDirections = document
                .selectNodes("PackageProject/LanguageDirections/LanguageDirection");
        for (Element element : languageDirections) {
            String languageCode = element.selectSingleNode("@TargetLanguageCode")
                    .getText();
            boolean shouldBeRemoved = true;

            for (String locale : config.getTargetLocales()) {
                if (locale.equalsIgnoreCase(languageCode)) {
                    shouldBeRemoved = false;
                    break;
                }
            }
            if (shouldBeRemoved) {
                element.getParent()
                        .remove(element);
            }
        }
    }

    /**
     * Removes each ManualTask TaskFile whose LanguageFileGuid equals the given Guid exactly. Every
     * TaskFile must carry that attribute.
     */
    private void removeTaskFiles(Document document, String languageFileGuid) {
        List<Element> taskFiles = document.selectNodes("PackageProject/Tasks/ManualTask/Files/TaskFile");
        for (Element task : taskFiles) {
            String languageFileGuidReference = task.selectSingleNode("@LanguageFileGuid")
                    .getText();
            if (languageFileGuid.equals(languageFileGuidReference)) {
                task.getParent()
                        .remove(task);
            }
        }
    }

    /**
     * Collects all matching entries first, so the enumeration is finished before
     * prepareReturnPackageFiles extracts anything.
     */
    private List<ZipEntry> selectZipEntries(ZipFile zipFile, ExportSdltConfiguration config) {
        List<ZipEntry> zipEntries = new ArrayList<>();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            if (shouldExtractEntry(config, name)) {
                zipEntries.add(entry);
            }
        }
        return zipEntries;
    }

    /**
     * Selects entries ending with the project extension, or starting with the source locale either
     * as configured or in lower case, so en-US/ and en-us/ folders both qualify. The prefix test
     * is plain text, so any name that merely begins with the locale string also matches.
     */
    private boolean shouldExtractEntry(ExportSdltConfiguration config, String name) {
        return name != null && name.endsWith(SdltProjectConstants.SDL_PROJ_EXTENSION)
                || name.startsWith(config.getSourceLocale())
                || name.startsWith(config.getSourceLocale()
                        .toLowerCase());
    }
}

/*
 * Runs one page of an export form. A static string table supplies its labels and messages, and it
 * also holds the parts of the app data path. The page binds six form rows to its getters and
 * setters: target path, output folder, image folder, keep-structure flag, a read-only log and an
 * export button. Each setter rebuilds the warning text, and that text is pushed into the log row
 * through setStatus. exportLogFile saves a copy of a log file to a location the user picks.
 * exportImages collects entries, checks that none is missing, queues them on a job and writes each
 * one as an image file.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class LogExportPage extends BaseExportPage {

    private static final Path appDataDir;
    private static final String[] strings;

    static {
        // Holds 33 slots, filled in order; count is the next free slot.
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment's length comes from this char's value. Each later length is read from
        // the data char just before that segment.
        char segmentLength = '\t';
        int position = -1;
        int key = 2;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask depends on the char's index within its segment, modulo 7, and is XORed
                // with key. For example, with k = 9 and key 2, 9 % 7 = 2 gives mask 108, and 2 ^
                // 108 = 110 is applied to the char.
                switch (k % 7) {
                    case 0: mask = 104; break;
                    case 1: mask = 101; break;
                    case 2: mask = 108; break;
                    case 3: case 4: mask = 4; break;
                    case 5: mask = 95; break;
                    default: mask = 59; break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Skips past the segment just decoded; if data remains, the char there gives the next
            // segment's length.
            if ((position += segmentLength) < dataLength) {
                // each following segment is prefixed with its length
                segmentLength = data.charAt(position);
                continue;
            }
            // Stops only after the second block is exhausted.
            if (lastPart) {
                break;
            }
            // the remaining entries come from a second block decoded with another key
            data = "";
            dataLength = "".length();
            segmentLength = '"';
            position = -1;
            key = 97;
            lastPart = true;
        }
        strings = decoded;
        appDataDir = Paths.get(strings[12], strings[1], strings[2], strings[20]);
    }

    /**
     * Null when built through the no-argument constructor; exportLogFile then opens its dialog
     * with no starting folder.
     */
    @Nullable private final Group2 project;
    private Path outputFolder;
    private Path imageFolder;
    private boolean keepStructure = true;
    /**
     * Row order matters because the constructor takes index 4 as the log row. Each row gives a
     * field kind, label, getter, setter and edit state. The button row's setter ignores the value
     * and runs exportLogFile.
     */
    private Attribute<LogExportPage, ?>[] options = new Attribute[]{
            SimpleAttribute.create(FormHost.PATH, strings[23], BaseExportPage::getTargetPath, BaseExportPage::setTargetPath, option -> EditState.ENABLED),
            SimpleAttribute.create(FormHost.FOLDER_PATH, strings[27], LogExportPage::getOutputFolder, LogExportPage::setOutputFolder, option -> EditState.ENABLED),
            SimpleAttribute.create(FormHost.FOLDER_PATH, strings[0], LogExportPage::getImageFolder, LogExportPage::setImageFolder, option -> EditState.ENABLED),
            SimpleAttribute.create(FormHost.BOOLEAN, strings[3], LogExportPage::isKeepStructure, LogExportPage::setKeepStructure, option -> EditState.ENABLED),
            SimpleAttribute.create(FormHost.STRING_LOG, strings[24], BaseExportPage::getLogText, LogExportPage::setStatus, option -> EditState.READ_ONLY),
            SimpleAttribute.create(FormHost.BUTTON, strings[9], option -> (new ButtonFactory(new Messages(strings[13]),
                            new Messages(strings[7]), (String) null, 32, EditState.ENABLED, true, JButton.class)),
                    (option, value) -> exportLogFile(), option -> EditState.ENABLED),};
    @NonNull private Attribute<LogExportPage, ?> logOption;

    LogExportPage(@Nullable Group2 project) {
        this.project = project;
        // Must be set before refreshWarnings, since that call reaches setStatus, which passes
        // logOption to updateOption.
        logOption = options[4];
        refreshWarnings();
        appDataFile = appDataDir.toFile();
    }

    public LogExportPage() {
        this(null);
    }

    public Path getOutputFolder() {
        return outputFolder;
    }

    /**
     * Stores the value and rebuilds the warning text; this setter and the other two always return
     * true.
     */
    public boolean setOutputFolder(Path outputFolder) {
        this.outputFolder = outputFolder;
        refreshWarnings();
        return true;
    }

    public Path getImageFolder() {
        return imageFolder;
    }

    public boolean setImageFolder(Path imageFolder) {
        this.imageFolder = imageFolder;
        refreshWarnings();
        return true;
    }

    public boolean isKeepStructure() {
        return keepStructure;
    }

    public boolean setKeepStructure(boolean keepStructure) {
        this.keepStructure = keepStructure;
        refreshWarnings();
        return true;
    }

    @Override
    public boolean setStatus(String status) {
        // Read before calling super, so updateOption receives the value stored before this call.
        String oldValue = this.previousStatus;
        super.setStatus(status);
        updateOption(logOption, oldValue);
        return true;
    }

    public boolean exportLogFile() {
        // The log file is created before the dialog, so it exists even if the user cancels.
        File log = createLogFile();
        final Path appFolder = this.project != null ? this.project.getProjectFile().getParent() : null;
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(strings[15],
                strings[18])
        );
        // Today's date, formatted by a table pattern, is added to the suggested file name.
        String date = DateTimes.formatDateWith(new Date(), strings[11]);
        File chosenFile = FileDialogBuilder.create(FileDialogType.SAVE_ONE, appFolder != null ? appFolder.toFile() : null, strings[6] + date,
                filters).choose();
        // Returns false when the dialog yields no file; nothing is copied then.
        if(Checks.isNull(chosenFile)) {
            return false;
        }
        FileOps.copy(chosenFile, log);
        // The chosen file becomes the target path shown in the path row.
        setTargetPath(chosenFile.toPath());

        try {
            // If opening the file fails, a warning is logged and the message shown, but the method
            // still returns true.
            Desktop.getDesktop().open(chosenFile);
        } catch(Exception ex) {
            LogHolder.instance.warn(strings[29], chosenFile.toPath());
            setStatus(ex.getMessage());
        }
        return true;
    }


    /**
     * @return false if the entries could not be collected or some of them are missing
     */
    @Override
    protected boolean exportImages() {
        try {
            Path targetPath = getTargetPath();
            // Uses the output folder when set, otherwise the target's parent folder.
            Path baseFolder = Checks.firstNonNull(getOutputFolder(), targetPath.getParent());
            List<PathEntry> allFiles = Encoder.collectEntries(targetPath, this.isKeepStructure(), baseFolder);
            ExportJob job = project.createJob();
            // Runs before any item is queued; a missing source throws and ends up in the catch
            // below.
            validateFiles(allFiles, job);
            for(PathEntry path : allFiles) {
                DockableItem item = job.createItem(path.name);
                job.addEntry(path.source, item, false, ExportMode.DEFAULT);
            }
            job.setRunning(true);
            job.getTask().processEach(entry -> {
                // The image folder wins unless it is null or empty. Each entry's relative path is
                // then resolved beneath the chosen folder.
                Path imageParent = !Checks.isNullOrEmpty(imageFolder) ? imageFolder : baseFolder;
                // Only PNG or JPG are accepted; a null result skips writing that entry. The
                // callback returns true for every entry.
                File file = FileOps.ensureImageFile(imageParent.resolve(entry.getRelativePath()).toFile(), false,
                        ImageFormat.PNG, ImageFormat.JPG);
                if(file != null) {
                    entry.getWriter().write(file.toPath(), entry);
                }
                return true;
            });
            return true;
        } catch(IOException e) {
            // The failure is logged and shown as status, and the method returns false.
            Logging.LOG.error(e.getMessage());
            setStatus(e.getMessage());
            return false;
        }
    }

    private void validateFiles(List<PathEntry> allFiles, ExportJob job) throws IOException {
        // Builds one line per entry whose source the job reports missing, wrapping the source name
        // between two table strings. The lines are joined by newlines into the exception message.
        List<String> missing = allFiles.stream()
                .filter(pathEntry -> job.isMissing(pathEntry.source.getPath()))
                .map(pathEntry -> strings[10]
                        + pathEntry.source.getName()
                        + strings[14])
                .collect(Collectors.toList());
        if(!Checks.isEmpty(missing)) {
            throw new IOException(String.join("\n", missing));
        }
    }

    @Override
    protected void refreshWarnings() {
        Path targetPath = this.getTargetPath();
        List<Messages> messages = new ArrayList<>();
        // With output enabled, checks run in order on the output folder: null, not existing, not a
        // directory. Each failing case adds two messages, and an existing directory adds none.
        if(this.isOutputEnabled()) {
            if(this.isKeepStructure()) {
                messages.add(new Messages(strings[4]));
            } else {
                messages.add(new Messages(strings[22]));
            }
            if(this.outputFolder == null) {
                messages.add(new Messages(strings[32], this.outputFolder));
                messages.add(new Messages(strings[28], targetPath.getParent()));
            } else if(!this.outputFolder.toFile().exists()) {
                messages.add(new Messages(strings[19], outputFolder));
                messages.add(new Messages(strings[31], targetPath.getParent()));
            } else if(!this.outputFolder.toFile().isDirectory()) {
                messages.add(new Messages(strings[17], this.outputFolder));
                messages.add(new Messages(strings[31], this.outputFolder.getParent()));
            }
            messages.add(new Messages(strings[8]));
        } else {
            // Otherwise only one target message is added: not writable takes precedence over the
            // existence check.
            if(!this.isWritable()) {
                messages.add(new Messages(strings[25], targetPath));
            } else if(!ReportFiles.COLUMN_J.exists(targetPath)) {
                messages.add(new Messages(strings[5], targetPath));
            }
            messages.add(new Messages(strings[21]));
        }
        // All messages are joined by newlines into the status, which also refreshes the log row.
        this.setStatus(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<Attribute> getBindings() {
        // Streams all six rows in table order.
        return Stream.of(options);
    }

    @Override
    public String getTitle() {
        // The title, header and hint each come from a fixed table entry.
        return strings[26];
    }

    @Override
    protected String getHeader() {
        return strings[16];
    }

    @Override
    protected String getHint() {
        return strings[30];
    }

}

/*
 * A settings panel that gathers an input path, a folder, an output folder and a boolean flag,
 * shows requirement messages in a read-only text item, and runs an image export. Every setter
 * re-runs describeRequirements, which rebuilds the message text through setText, and setText
 * notifies listeners through the selected item. execute collects files, rejects any already held
 * by the project's license, adds the rest and registers a completion callback that writes the
 * exported image. exportAndOpen lets the user save a copy of the report file and then opens it.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

import lombok.SneakyThrows;

public class ImageExportPanel extends SettingsPanelBase {
    
    /**
     * Joined from four table entries in the static block; the constructor copies it into the
     * inherited baseFile.
     */
    private static final Path basePath;
    
    /**
     * Table of 33 entries filled once at class load; the labels, messages and patterns below are
     * looked up by index, so reordering entries changes every use.
     */
    private static final String[] strings;
    
    @Nullable
    private final Project project;
    
    /**
     * The folder, the output folder and the flag are edited through the items built in the
     * constructor.
     */
    private Path folderPath;
    private Path outputPath;
    private boolean enabled;
    
    /**
     * Order matters: index 4 is the read-only log item that the constructor picks as selectedItem.
     */
    private PropertyId[] items;
    
    @NotNull
    private PropertyId selectedItem;
    
    
    static {
        var decoded = new String[33];
        var count = 0;
        
        // two packed blocks, each a run of length-prefixed, xor-masked entries
        var packed = new String[] {"", ""};
        var firstLengths = new int[] {8, 5};
        var keys = new int[] {18, 123};
        var mask = new int[] {67, 63, 5, 13, 72, 43, 76};
        
        for (var block = 0; block < packed.length; block++) {
            var data = packed[block];
            var length = firstLengths[block];
            // pos starts at -1 so the increment at the loop top lands on 0; later it points at a
            // length char, and the increment steps past it. With a first length of 8, chars 0 to 7
            // form the entry, pos becomes 8, and the next entry starts at 9.
            var pos = -1;
            
            while (true) {
                pos++;
                var chars = data.substring(pos, pos + length).toCharArray();
                var index = 0;
                
                do {
                    // Each char is XORed with the block key and mask[index % 7], so the mask
                    // repeats every seven characters.
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                
                // count is shared across both blocks, so the second block's entries follow the
                // first block's.
                decoded[count++] = new String(chars).intern();
                pos += length;
                
                if (pos >= data.length()) {
                    break;
                }
                
                // The next entry's length is the numeric value of this char.
                length = data.charAt(pos);
            }
        }
        
        strings = decoded;
        basePath = Paths.get(strings[22], strings[7], strings[8], strings[25]);
    }
    
    
    ImageExportPanel(@Nullable Project project) {
        // Set before describeRequirements runs so the first message reflects the default.
        this.enabled = true;
        
        var items = new PropertyId[] {
            PropertyItem.create(ItemType2.PATH, strings[11], SettingsPanelBase::getInputPath, SettingsPanelBase::setInputPath, indent -> ItemState.ENABLED),
            PropertyItem.create(ItemType2.FOLDER_PATH, strings[27], ImageExportPanel::getFolderPath, ImageExportPanel::setFolderPath, indent -> ItemState.ENABLED),
            PropertyItem.create(ItemType2.FOLDER_PATH, strings[4], ImageExportPanel::getOutputPath, ImageExportPanel::setOutputPath, indent -> ItemState.ENABLED),
            PropertyItem.create(ItemType2.BOOLEAN, strings[18], ImageExportPanel::isEnabled, ImageExportPanel::setEnabled, indent -> ItemState.ENABLED),
            PropertyItem.create(ItemType2.STRING_LOG, strings[23], SettingsPanelBase::getText, ImageExportPanel::setText, unused -> ItemState.READ_ONLY),
            PropertyItem.create(ItemType2.BUTTON, strings[0], unused -> new ButtonFactory(new Messages(strings[12]), new Messages(strings[15]), null, 32, ItemState.ENABLED, true, JButton.class),
                ((unused, obj) -> exportAndOpen()), unused -> ItemState.ENABLED),
        };
        
        this.items = items;
        this.project = project;
        describeRequirements();
        this.selectedItem = items[4];
        
        // baseFile is inherited from SettingsPanelBase.
        baseFile = basePath.toFile();
    }
    
    
    public ImageExportPanel() {
        this(null);
    }
    
    
    public Path getFolderPath() {
        return folderPath;
    }
    
    
    /**
     * Each setter reports success and refreshes the requirement text.
     */
    public boolean setFolderPath(Path folderPath) {
        this.folderPath = folderPath;
        describeRequirements();
        
        return true;
    }
    
    
    public Path getOutputPath() {
        return outputPath;
    }
    
    
    public boolean setOutputPath(Path outputPath) {
        this.outputPath = outputPath;
        describeRequirements();
        
        return true;
    }
    
    
    public boolean isEnabled() {
        return enabled;
    }
    
    
    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        describeRequirements();
        
        return true;
    }
    
    
    @Override
    public boolean setText(String value) {
        //noinspection ConstantConditions
        var id = this.text;
        super.setText(value);
        fireOptionChanged(this.selectedItem, id);
        
        return true;
    }
    
    
    @SneakyThrows
    public boolean exportAndOpen() {
        // The report file is fetched before the dialog and is copied to the location the user
        // picks.
        var file = getReportFile();
        var parent = project.getFile().getParent();
        
        var extensionFilters = new ArrayList<ExtensionFilter>();
        extensionFilters.add(new ExtensionFilter(strings[21], strings[31]));
        
        // The file name is a fixed prefix plus the current time formatted by the table pattern.
        var stamp = DateFormats.format(new Date(), strings[14]);
        var baseFile = project.getFile().getParent().toFile();
        
        var fileName = strings[30] + stamp;
        var openFile = FileDialogs.create(ChooserType.SAVE_ONE, baseFile, fileName, extensionFilters).show();
    
        // A cancelled dialog returns false without copying or changing the input path.
        if (CollectionUtil.isUnavailable(openFile)) {
            return false;
        }
        
        PathUtils.copyFile(openFile, file);
        setInputPath(openFile.toPath());
        
        // A failure to open the file is logged and shown in the text, and the method still returns
        // true.
        try {
            Desktop.getDesktop().open(openFile);
        } catch (Exception ex) {
            Log.warnings.warn(strings[5], openFile.toPath());
            setText(ex.getMessage());
        }
        
        return true;
    }
    
    
    @Override
    protected boolean execute() {
        // flag is never changed; the only false result comes from the IOException handler.
        var flag = true;
        
        try {
            var srcFile2 = getInputPath();
            var folderPath2 = getFolderPath();
            // The folder is resolved against the input file's parent directory.
            var folderFile = CollectionUtil.resolveRelative(folderPath2, srcFile2.getParent());
            List<FileEntry2> foundFiles = FileCollector.collect(srcFile2, isEnabled(), folderFile);
            
            var license = project.getLicense();
            // Validation runs before any file is added, so one already-included file aborts the
            // whole batch through the catch below.
            validateFiles(foundFiles, license);
            
            for (var file: foundFiles) {
                var asset = license.getAsset(file.name);
                license.add(file.item, asset, false, ExportMode.DEFAULT);
            }
            
            // Busy is set only after every found file has been added.
            license.setBusy(true);
            var task = license.getTask();
            
            // The callback runs when the task finishes and reads outputPath at that moment, not
            // when execute was called.
            task.whenDone(asset -> {
                var outputPath2 = outputPath;
                var fileName = asset.getFileName();
                
                // An empty output path falls back to the folder the files were collected from.
                if (CollectionUtil.isEmpty(outputPath2)) {
                    outputPath2 = folderFile;
                }
                
                var outputFile = outputPath2.resolve(fileName).toFile();
                // A null result from resolveImageFile skips the export for that asset.
                var outputFormat = PathUtils.resolveImageFile(outputFile, false, ImageFormat.PNG, ImageFormat.JPG);
                
                if (outputFormat != null) {
                    var exporter = asset.getExporter();
                    exporter.export(outputFormat.toPath(), asset);
                }
                
                return true;
            });
            
            return flag;
        } catch (IOException ex) {
            Log2.logger.error(ex.getMessage());
            setText(ex.getMessage());
            
            return false;
        }
    }
    
    
    @SneakyThrows
    private void validateFiles(List<FileEntry2> foundFiles, License2 license) throws IOException {
        // One message per file the license already includes, built from the file name between two
        // table entries; they are joined by newlines into a single exception message.
        var errors = foundFiles.stream().filter(file -> license.isIncluded(file.item.getPath())).map(file -> {
            var fileName = file.item.getName();
            
            return strings[19] + fileName + strings[17];
        }).collect(Collectors.toList());
        
        if (!CollectionUtil.isEmpty(errors)) {
            throw new IOException(String.join("\n", errors));
        }
    }
    
    
    @Override
    protected void describeRequirements() {
        var srcFile = getInputPath();
        var messages = new ArrayList<Messages>();
        
        // Folder mode adds a message for the flag, then at most one problem pair, since the three
        // checks are exclusive and only the first that matches applies.
        if (isFolderMode()) {
            if (isEnabled()) {
                messages.add(new Messages(strings[9]));
            } else {
                messages.add(new Messages(strings[26]));
            }
            
            if (folderPath == null) {
                messages.add(new Messages(strings[24], folderPath));
                messages.add(new Messages(strings[32], srcFile.getParent()));
            } else if (!folderPath.toFile().exists()) {
                messages.add(new Messages(strings[20], folderPath));
                messages.add(new Messages(strings[10], srcFile.getParent()));
            } else if (!folderPath.toFile().isDirectory()) {
                messages.add(new Messages(strings[29], folderPath));
                messages.add(new Messages(strings[10], folderPath.getParent()));
            }
            
            messages.add(new Messages(strings[13]));
        } else {
            if (!inputPathExists()) {
                messages.add(new Messages(strings[28], srcFile));
            } else if (!ReportWriter2.formatterJ.accepts(srcFile)) {
                messages.add(new Messages(strings[6], srcFile));
            }
            
            // The closing hint for file mode follows any problem message, as in folder mode.
            messages.add(new Messages(strings[16]));
        }
        
        //noinspection RedundantCollectionOperation
        var msg = messages.stream().map(Messages::toString).collect(Collectors.joining("\n"));
        setText(msg);
    }
    
    
    @Override
    public Stream<PropertyId> getOptions() {
        // Returns the items in constructor order, which sets the order the options are listed in.
        return Stream.of(items);
    }
    
    
    @Override
    public String getName() {
        // The name, the summary and the category all come from entries in the table.
        return strings[2];
    }
    
    
    @Override
    protected String getSummary() {
        return strings[1];
    }
    
    
    @Override
    protected String getCategory() {
        return strings[3];
    }
    
    
}

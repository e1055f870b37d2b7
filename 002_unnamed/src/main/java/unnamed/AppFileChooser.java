/*
 * Provides a Swing file chooser whose instances start in a shared static directory, show the
 * application icon on their dialog and build their UI under the system look and feel. Each of the
 * three show methods turns FeatureFlags off while its modal dialog blocks and back on once it
 * returns. The static chooseFile and chooseFileWithFilters methods create a chooser, seed its
 * directory and file name, then hand off to runChooser. runChooser installs filters, shows the
 * dialog and turns the selection into a Path, appending an extension when asked. exportFile always
 * throws LicenseException.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AppFileChooser extends JFileChooser implements Cancellable {

    /**
     * Shared by every instance. The no-arg constructor and restoreDirectory read it,
     * setDefaultDirectory writes it, and class initialisation resets it to null.
     */
    private static File initialDirectory;
    /**
     * Set by createDialog. setDialogIcon dereferences it, so that method needs a dialog to have
     * been created first.
     */
    private JDialog dialog;
    /**
     * Entry 0 is the description of the fallback extension filter in runChooser, and entry 1 is
     * the UIManager colour key read in updateUI.
     */
    private static final String[] STRINGS;

    // Builds the string table by XOR-decoding packed chunks
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. Each later chunk's length is read from the character just
        // after the previous chunk.
        char chunkLength = '\t';
        int offset = -1;
        outer: while (true) {
            // Steps past the length character, so the substring starts at the chunk's first data
            // character.
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int limit = chunk.length;
            int position = 0;
            int key = 42;
            boolean checkDone = limit > 1;
            while (true) {
                if (!checkDone) {
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 45;
                            break;
                        case 1:
                            salt = 5;
                            break;
                        case 2:
                            salt = 103;
                            break;
                        case 3:
                            salt = 86;
                            break;
                        case 4:
                            salt = 12;
                            break;
                        case 5:
                            salt = 3;
                            break;
                        default:
                            salt = 75;
                            break;
                    }
                    // Each character is XORed with key ^ salt, where salt is chosen by position
                    // mod 7, so the mask repeats every seven characters.
                    chunk[position] = (char) (chunk[position] ^ (key ^ salt));
                    position++;
                    checkDone = true;
                    continue;
                }
                if (limit <= position) {
                    decoded[count++] = new String(chunk).intern();
                    // The offset moves past the decoded chunk. If data remains, the character
                    // there gives the next chunk's length; otherwise the finished table is
                    // published.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    initialDirectory = null;
                    break outer;
                }
                checkDone = false;
            }
        }
    }

    public static void setDefaultDirectory(File directory) {
        initialDirectory = directory;
    }

    public File getDefaultDirectory() {
        return initialDirectory;
    }

    public AppFileChooser(File initialDirectory) {
        super();
        this.setCurrentDirectory(initialDirectory);

        // ResizeListener receives this chooser's component events.
        this.addComponentListener(new ResizeListener(this));
    }

    public AppFileChooser() {
        // Passes the current static directory, so new instances start wherever setDefaultDirectory
        // last pointed.
        this(initialDirectory);
    }

    public void restoreDirectory() {
        try {
            // A null or non-existent stored directory leaves the current directory unchanged.
            if (initialDirectory == null) return;
            if (!initialDirectory.exists()) return;
            this.setCurrentDirectory(initialDirectory);
        } catch (HeadlessException e) {
            // unwrap returns its argument, so the same exception is rethrown.
            throw unwrap(e);
        }
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.findAppResource()));
        // Remembered so that setDialogIcon can later replace the icon.
        this.dialog = dialog;
        return dialog;
    }

    @Override
    public int showOpenDialog(Component parent) {
        // Flags are re-enabled only when the modal call returns normally.
        FeatureFlags.setEnabled(false);
        int result = super.showOpenDialog(parent);
        FeatureFlags.setEnabled(true);
        return result;
    }

    @Override
    public void approveSelection() {
        try {
            super.approveSelection();
            if (getSelectedFile() == null) return;
        } catch (HeadlessException e) {
            throw unwrap(e);
        }
    }

    @Override
    public void setFileSelectionMode(int mode) {
        try {
            super.setFileSelectionMode(mode);
            // In directory-only mode an ImageFileFilter is added to the choosable filters.
            // runChooser calls this method, so chooseFile's dialogs get it too.
            if (mode == DIRECTORIES_ONLY) {
                this.addChoosableFileFilter(new ImageFileFilter());
            }
        } catch (HeadlessException e) {
            throw unwrap(e);
        }
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        FeatureFlags.setEnabled(false);
        int result = super.showDialog(parent, approveButtonText);
        FeatureFlags.setEnabled(true);
        return result;
    }

    @Override
    public int showSaveDialog(Component parent) {
        FeatureFlags.setEnabled(false);
        int result = super.showSaveDialog(parent);
        FeatureFlags.setEnabled(true);
        return result;
    }

    public void setDialogIcon(String filename) {
        Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(filename));
        dialog.setIconImage(image);
    }

    @Override
    public void updateUI() {
        // Build the UI with the system look and feel, then switch back to the previous one
        LookAndFeel prevLF = UIManager.getLookAndFeel();
        try {
            // If the system look and feel cannot be installed, prevLF is cleared, so the
            // background step and the revert below are both skipped.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable e) {
            prevLF = null;
        }

        super.updateUI();

        if (prevLF != null) {
            // The colour is read while the system look and feel is still active, before the
            // previous one is restored.
            setBackground(UIManager.getColor(STRINGS[1]));
            setOpaque(true);
            // Revert to previous LF
            try {
                UIManager.setLookAndFeel(prevLF);
            } catch (UnsupportedLookAndFeelException e) {
                // A failed revert is only logged, and the system look and feel stays in place.
                Log2.LOG.debug(Log2.describe(e));
            }
        }
    }

    public File resolveSelectedFile(FileNameResolver resolver, boolean overwrite) {
        return resolver.resolve(getSelectedFile(), overwrite);
    }

    public static Path chooseFile(String chooserTitle, Path initialDirectory, Component parent) {
        // Uses directory-only mode with no filter list, so the accept-all filter is offered and
        // runChooser turns extension insertion off.
        return chooseFileWithFilters(chooserTitle, initialDirectory, null, parent, DIRECTORIES_ONLY, null, false);
    }

    public static Path chooseFileWithFilters(String chooserTitle, Path initialDirectory, String filename, Component parent,
                                             int mode, List<ExtensionFilter> extensionFilters, boolean insertExtension) {
        AppFileChooser fileChooser = new AppFileChooser();
        try {
            if (initialDirectory != null) fileChooser.setCurrentDirectory(initialDirectory.toFile());
        } catch (HeadlessException e) {
            throw unwrap(e);
        }
        // A file name is pre-filled only when non-empty. With insertion requested and filters
        // given, the first extension of the last filter is appended as-is.
        if (!CollectionUtil.isNullOrEmpty(filename)) {
            if (insertExtension && !CollectionUtil.isEmpty(extensionFilters)) {
                filename += "" + extensionFilters.get(extensionFilters.size() - 1).getExtensions()[0];
            }
            fileChooser.setSelectedFile(new File(filename));
        }
        fileChooser.setDialogTitle(chooserTitle);
        return fileChooser.runChooser(chooserTitle, parent, mode, extensionFilters, insertExtension);
    }

    public Path runChooser(String chooserTitle, Component parent, int mode, List<ExtensionFilter> extensionFilters, boolean insertExtension) {
        // When carry is non-null, the loop makes each filter current in turn. setFileFilter also
        // adds it to the choosable list, so the last filter ends up selected.
        int[] carry = PathUtils.getFlags();
        ExtensionFilter selectedFilter;
        this.setMultiSelectionEnabled(false);
        this.setFileSelectionMode(mode);
        // The accept-all filter is offered only when no filter list is supplied.
        this.setAcceptAllFileFilterUsed(extensionFilters == null);
        if (extensionFilters != null) {
            Iterator<ExtensionFilter> iterator = extensionFilters.iterator();
            boolean checkNext = carry != null;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    this.setFileFilter(iterator.next());
                    checkNext = true;
                }
            }
        }
        int result = this.showDialog(parent, chooserTitle);
        // Cancel or error yields null instead of a path.
        if (result != JFileChooser.APPROVE_OPTION) return null;
        File selected = this.getSelectedFile();
        if ((getFileFilter() instanceof ExtensionFilter)) {
            selectedFilter = (ExtensionFilter) getFileFilter();
            // A null carry replaces the chosen filter with the default-extension filter and
            // disables insertion.
            if (carry == null) {
                insertExtension = false;
                selectedFilter = new ExtensionFilter(STRINGS[0], FileNameResolver.DEFAULT_EXTENSIONS);
            }
        } else {
            // A current filter that is not an ExtensionFilter also falls back to the default
            // filter without insertion.
            insertExtension = false;
            selectedFilter = new ExtensionFilter(STRINGS[0], FileNameResolver.DEFAULT_EXTENSIONS);
        }
        Path path = selected.toPath();
        // The first extension is added only when insertion survived and the path lacks every
        // extension of the filter. Otherwise the path is just made absolute.
        if ((insertExtension) && !PathUtils.hasExtension(path, selectedFilter.getExtensions())) {
            path = PathUtils.withExtension(path, selectedFilter.getExtensions()[0], true);
        } else {
            path = path.toAbsolutePath();
        }
        return path;
    }

    @Override
    public @NotNull ExportResult2 exportFile(ChooserType chooserType, File file, String title,
                                            java.util.List<FileChooser.ExtensionFilter> extensionFilters, Messages messages) {
        // Always throws, so callers never receive an ExportResult2 from this class.
        throw new LicenseException();
    }

    private static HeadlessException unwrap(HeadlessException e) {
        return e;
    }
}

/*
 * Swing panel for choosing a folder in one of three ways: the application directory plus a sub
 * path, the project directory plus a sub path, or a custom path typed into the field or picked
 * with a file chooser. Radio buttons, the browse dialog and setPath all call refresh. Refresh
 * writes the path text, calls the static validatePath to set the status icon and text colour,
 * stores selectedPath and notifies every PathListener. Edits in the text field go through
 * onPathChanged, which runs the registered PathResolvers and writes back a changed result with
 * setPath. The static validationSuspended flag is shared by all panels and changes branches in
 * refresh, validatePath, setPathType and resolvePath. The static initializer fills the STRINGS
 * table of layout constraints, message keys and icon paths, so it runs before any instance is
 * built.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for choosing a folder, either relative to the application or project directory
 * or as a custom path, with an icon showing the result of the path check.
 */
public class PathSelectionPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    public static final int TIMEOUT_MS = 2000;

    /**
     * Read by the constructor before anything assigns it, so it is false there and the type choice
     * panel starts hidden.
     */
    private boolean typeChoicesVisible;
    private Component owner = null;
    private JPanel borderedPanel = null;
    /**
     * Stays false until the constructor has built every component, so an early refresh returns
     * without touching null fields.
     */
    private boolean initialized = false;
    /**
     * Guard against re-entry. If setting the field text inside refresh leads back into refresh,
     * the nested call sees this flag, clears it and returns at once.
     */
    private boolean updating = false;
    private JPanel innerPanel;
    private JPanel typePanel;
    private File applicationDir = null;
    private File projectDir = null;
    private JRadioButton applicationButton;
    private JRadioButton projectButton;
    JRadioButton customButton;
    private JTextField pathField;
    private JButton browseButton;
    private final ButtonGroup typeGroup = new ButtonGroup();
    /**
     * Base directory worked out by refresh. Together with the dynamic folder it feeds validatePath
     * and Paths.get for selectedPath.
     */
    private String resolvedBase;
    private JPanel pathRow;
    private JLabel statusLabel;
    private boolean required;
    private boolean checkWritable;
    /**
     * Icon paths are assigned from the string table by the static initializer. updateStatus and
     * validatePath use them.
     */
    private static String okIconPath;
    private static String warnIconPath;
    private static String errorIconPath;
    /**
     * True when refresh last built selectedPath from resolvedBase and the dynamic folder, and
     * false when it reset the path to empty.
     */
    private boolean relative;
    /**
     * Starts as FileOps.EMPTY_PATH, and refresh resets it to that whenever the check rejects the
     * folder.
     */
    private Path selectedPath = FileOps.EMPTY_PATH;
    private String appSubPath = "";
    private String title = "";
    private String tooltip = "";
    private JLabel hintLabel;
    /**
     * Remembers the custom text, so picking Custom again restores what the user typed after
     * Application or Project overwrote the field.
     */
    private String lastTypedPath = "";
    /**
     * Last text refresh built for the Application choice. It stays null until that choice is first
     * refreshed, and getPathType compares against it.
     */
    private String applicationPath;
    private String projectPath = "";
    private boolean useProjectName = false;
    private JLabel typeLabel;
    public TitledBorder titledBorder;

    /**
     * Returns false whenever Checks.check accepts the selected path, and otherwise reports whether
     * Files.exists finds it on disk.
     */
    public boolean pathExists() {
        if (Checks.check(getSelectedPath())) {
            return false;
        } else {
            return Files.exists(getSelectedPath());
        }
    }

    public boolean isEmptyDirectory() {
        Path test = getSelectedPath();
        if (Checks.check(test)) {
            File folder = test.toFile();
            // The isDirectory test runs first, so list() is only called on a directory. Zero
            // entries means empty.
            if (folder.isDirectory() && folder.list().length == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isRelative() {
        return relative;
    }

    /**
     * Set a flag that determines whether the project name is part of the file path.
     */
    public void setUseProjectName(boolean useProjectName) {
        this.useProjectName = useProjectName;
    }

    /**
     * Sets the application and project base directories. A <code>null</code> argument leaves
     * the current directory unchanged.
     *
     * @param applicationDirPath
     * @param projectDirPath
     */
    public void setBaseDirs(String applicationDirPath, String projectDirPath) {
        // Only stores the new directories. They take effect on the next refresh, which reads them
        // for the Application and Project choices.
        if (applicationDirPath != null) {
            this.applicationDir = new File(applicationDirPath);
        }
        if (projectDirPath != null) {
            this.projectDir = new File(projectDirPath);
        }
    }

    /**
     * Gets the currently selected path.
     */
    public Path getSelectedPath() {
        return selectedPath;
    }

    /**
     * Replaced by {@link #setPath(Path)}
     */
    @Deprecated
    public void setPathText(String path) {
        // Saves the shared flag before replacing the path and restores it afterwards, but only
        // when AppContext.current() returns a context.
        boolean state = isValidationSuspended();
        selectedPath = Paths.get(path);
        pathField.setText(path);
        refresh();
        if (AppContext.current() != null) {
            setValidationSuspended(state);
        }
    }

    /**
     * Sets the path and refreshes the panel.
     *
     * @param path
     */
    public void setPath(@NonNull Path path) {
        // Refresh runs right after this. If Application or Project is selected, refresh rewrites
        // the field from the base directory, so the given path only stays when Custom is selected.
        selectedPath = path;
        pathField.setText(selectedPath.toString());
        refresh();
    }

    /**
     * Gets the type of the path in the text field: {@link PathType#APPLICATION application},
     * {@link PathType#PROJECT project} or {@link PathType#CUSTOM custom}.
     *
     * @return the type of path currently selected
     */
    public PathType getPathType() {
        // Compares the raw field text with the last text built for each choice. For example, with
        // /opt/app and sub path /data, typing /opt/app/data reports APPLICATION even while Custom
        // is selected.
        if (pathField.getText().equals(applicationPath)) {
            return PathType.APPLICATION;
        } else if (pathField.getText().equals(projectPath)) {
            return PathType.PROJECT;
        } else {
            return PathType.CUSTOM;
        }
    }

    private Path currentPath() {
        return Paths.get(pathField.getText());
    }

    /**
     * Selecting a radio button this way does not fire its action listener, so no refresh happens
     * here. When the flag is cleared the method returns as soon as it has selected the matching
     * button.
     */
    public void setPathType(PathType type) {
        boolean state = isValidationEnabled();
        if (type.equals(PathType.APPLICATION)) {
            applicationButton.setSelected(true);
            if (state) {
                return;
            }
        }
        if (type.equals(PathType.PROJECT)) {
            projectButton.setSelected(true);
            if (state) {
                return;
            }
        }
        if (type.equals(PathType.CUSTOM)) {
            customButton.setSelected(true);
        }
    }

    /**
     * Listeners and resolvers share the inherited listenerList and are kept apart by their class
     * key.
     */
    public void addPathListener(PathListener listener) {
        listenerList.add(PathListener.class, listener);
    }

    public void removePathListener(PathListener listener) {
        listenerList.remove(PathListener.class, listener);
    }

    public void addPathResolver(PathResolver resolver) {
        listenerList.add(PathResolver.class, resolver);
    }

    public void removePathResolver(PathResolver resolver) {
        listenerList.remove(PathResolver.class, resolver);
    }

    public PathListener[] getPathListeners() {
        return listenerList.getListeners(PathListener.class);
    }

    /**
     * Updates an external status indicator
     *
     * @param flag    True will make the title text green
     * @param message Text will be placed on the panel's title
     * @param tip     Tool tip for the status icon
     */
    public void updateStatus(boolean flag, String message, String tip) {
        // Posted to the event queue, so it may be called from any thread. The icon, tooltip and
        // border title change later, on the dispatch thread.
        EventQueue.invokeLater(() -> {
            try {
                statusLabel.setIcon(new ImageIcon(ResourceLocator.resolveUrl((flag) ? okIconPath : errorIconPath)));
                statusLabel.setToolTipText(tip);
                // With an empty title the constructor set no border, so getBorder gives null and
                // only the icon and tooltip change.
                TitledBorder b = (TitledBorder) borderedPanel.getBorder();
                if (b != null) {
                    Color c = Color.RED;
                    if (flag) {
                        c = Color.GREEN.darker();
                    }
                    b.setTitle(message);
                    b.setTitleColor(c);
                }
                borderedPanel.validate();
                borderedPanel.updateUI();
            } catch (Exception ex) {
                // Any failure while updating is logged and the panel is left as it was partly
                // updated.
                Log.LOGGER.error(ex);
            }
        });
    }

    private void onPathChanged(ChangeEvent e) {
        // A relative selection is resolved from the stored path. Otherwise the raw field text is
        // parsed.
        Path path = (relative) ? selectedPath : currentPath();
        Path test = resolvePath(path);
        // setPath is only called when a resolver changed the path. An unchanged path does not
        // trigger another refresh and text update.
        if (!test.equals(path)) {
            setPath(test);
        }
    }

    /**
     * Constructor for a path selector.
     *
     * @param owner           The {@link Component} the {@link FileChooser2} will be placed on.
     * @param applicationPath The application's installation directory
     * @param projectPath     The currently selected project path
     * @param title           The text on the GUI
     * @param appSubPath      (Optional) An additional sub-folder to use for relative links
     * @param tip             (Optional) A customized tool tip for the selector
     * @param applicationFlag <code>true</code> to make application relative option available
     * @param required        <code>true</code> to require the folder's existence
     * @param checkWritable   Passed on to {@link #validatePath}
     */
    public PathSelectionPanel(Component owner, String applicationPath, String projectPath, String title, String appSubPath, String tip, boolean applicationFlag, boolean required, boolean checkWritable) {
        // Nesting is this panel, then borderedPanel, then innerPanel holding typePanel (hint, the
        // three radio buttons, label) and pathRow (status label, text field, browse button). Any
        // exception is logged, which leaves a partly built panel with initialized still false.
        try {
            borderedPanel = new JPanel();
            if (applicationPath != null) {
                this.applicationDir = new File(applicationPath);
            }
            if (projectPath != null) {
                this.projectDir = new File(projectPath);
            }
            this.owner = owner;
            this.appSubPath = appSubPath;
            this.title = title;
            this.tooltip = tip;
            this.required = required;
            this.checkWritable = checkWritable;
            // Layout and component constraints come from the STRINGS table filled by the static
            // initializer.
            setLayout(new MigLayout(STRINGS[7], STRINGS[5], STRINGS[21]));
            setPreferredSize(new Dimension(425, 58));
            if (!this.title.equals("")) {
                // The border is only created for a non-empty title, so titledBorder stays null
                // otherwise.
                titledBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
                borderedPanel.setBorder(titledBorder);
            }
            borderedPanel.setLayout(new MigLayout(STRINGS[8], STRINGS[0], STRINGS[19]));
            add(borderedPanel, STRINGS[10]);
            innerPanel = new JPanel();
            borderedPanel.add(innerPanel, STRINGS[18]);
            innerPanel.setLayout(new MigLayout(STRINGS[8], STRINGS[0], STRINGS[24]));
            typePanel = new JPanel();
            typePanel.setBorder(null);
            innerPanel.add(typePanel, STRINGS[26]);
            typePanel.setLayout(new MigLayout(STRINGS[8], STRINGS[30], STRINGS[19]));
            hintLabel = new JLabel("");
            typePanel.add(hintLabel, STRINGS[27]);
            customButton = new JRadioButton(Messages2.get(STRINGS[4]));
            customButton.setSelected(true);
            typeGroup.add(customButton);
            customButton.addActionListener(e -> {
                // Application and Project overwrite the field in refresh, so the remembered custom
                // text is put back before refreshing.
                if (!lastTypedPath.equals("")) {
                    pathField.setText(lastTypedPath);
                }
                refresh();
            });
            // Custom starts disabled. The first refresh enables all three buttons.
            customButton.setEnabled(false);
            applicationButton = new JRadioButton(Messages2.get(STRINGS[32]));
            typeGroup.add(applicationButton);
            applicationButton.addActionListener(e -> refresh());
            // When applicationFlag is false the button is hidden but stays in the group.
            applicationButton.setVisible(applicationFlag);
            projectButton = new JRadioButton(Messages2.get(STRINGS[14]));
            // Selecting Project in the shared ButtonGroup deselects Custom, so the panel starts on
            // the Project choice.
            projectButton.setSelected(true);
            typeGroup.add(projectButton);
            projectButton.addActionListener(e -> refresh());
            typePanel.add(projectButton, STRINGS[35]);
            typePanel.add(applicationButton, STRINGS[22]);
            customButton.setAlignmentX(0.5f);
            typePanel.add(customButton, STRINGS[20]);
            typeLabel = new JLabel(Messages2.get(STRINGS[39]));
            typePanel.add(typeLabel, STRINGS[37]);
            typePanel.setVisible(typeChoicesVisible);
            pathRow = new JPanel();
            innerPanel.add(pathRow, STRINGS[6]);
            pathRow.setLayout(new MigLayout(STRINGS[8], STRINGS[15], STRINGS[19]));
            statusLabel = new JLabel(STRINGS[2]);
            pathRow.add(statusLabel, STRINGS[9]);
            pathField = new JTextField();
            pathRow.add(pathField, STRINGS[16]);
            pathField.setColumns(10);
            // Every text change goes to onPathChanged. The key listener also receives this panel.
            GuiBuilder.bindChangeListener(pathField, this::onPathChanged);
            pathField.addKeyListener(new PathKeyListener2(this));
            pathField.setToolTipText(this.tooltip);
            pathField.setFont(new Font(STRINGS[38], Font.PLAIN, 11));
            pathField.setColumns(10);
            browseButton = new JButton();
            browseButton.setIcon(IconLoader.load(STRINGS[33], STRINGS[17], 24));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            pathRow.add(browseButton, STRINGS[36]);
            browseButton.addActionListener(e -> {
                // The chooser opens at the absolute form of the current text.
                File file = new File(pathField.getText());
                FileChooser2 chooser = new FileChooser2();
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                chooser.setCurrentDirectory(file.getAbsoluteFile());
                chooser.setSelectedFile(file.getAbsoluteFile());
                chooser.setDialogTitle(Messages2.get(STRINGS[40]));
                chooser.setApproveButtonText(Messages2.get(STRINGS[11]));
                int answer = chooser.showOpenDialog(owner);
                // Focus goes back to the owner after the dialog closes, whatever the answer.
                if (owner != null) {
                    owner.requestFocus();
                }
                switch (answer) {
                    case JFileChooser.APPROVE_OPTION:
                        if (chooser.getSelectedFile() != null) {
                            File temp;
                            // A selection that does not exist is replaced by its parent. For
                            // example, choosing /tmp/new when it is missing puts /tmp in the
                            // field.
                            if (chooser.getSelectedFile().exists()) {
                                temp = chooser.getSelectedFile();
                            } else {
                                temp = new File(chooser.getSelectedFile().getParent());
                            }
                            pathField.setText(temp.getAbsolutePath());
                            lastTypedPath = pathField.getText();
                        }
                        break;
                    case JFileChooser.CANCEL_OPTION:
                        break;
                    case JFileChooser.ERROR_OPTION:
                        break;
                }
                chooser.removeAll();
                chooser = null;
                // Custom is selected and refresh runs after every dialog, even after cancel.
                // setSelected fires no action event, so refresh is called directly.
                if (!customButton.isSelected()) {
                    customButton.setSelected(true);
                }
                refresh();
            });
            // Set only after every component exists. The following refresh fills the field for the
            // initial Project choice and sets the first status.
            initialized = true;
            refresh();
        } catch (Exception ex) {
            Log.LOGGER.error(ex);
        }
    }

    /**
     * Validates a file path.
     *
     * @param pathField     A Swing {@link JTextField}
     * @param statusLabel   A {@link JLabel} that can hold an icon
     * @param path          The complete path (application portion of it included)
     * @param dynamicFolder The suffix portion of the path relative to the application or project installation directory
     * @param existance     <code>true</code> to require the path to exist
     * @param isWritable    Not used by the check
     * @return <code>true</code> or <code>false</code> depending on whether the path exists, or
     *         <code>null</code> if the parent folder can't be written to
     */
    public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String path, String dynamicFolder, boolean existance, boolean isWritable) {
        // The status icon and text come from the field text, while the writability test uses the
        // path argument, possibly trimmed. The result is true when the field path exists, false
        // when it is missing, and null when the writability test fails or an exception comes
        // before any result.
        boolean state = isValidationSuspended();
        Boolean phase = null;
        try {
            boolean trimToParent = true;
            // Without a path argument the field text is used and normally not trimmed. A trailing
            // separator is cut off, and the shared flag then decides whether to trim further.
            if (path.equals("")) {
                path = pathField.getText();
                trimToParent = false;
                if (path.endsWith(File.separator)) {
                    path = path.substring(0, path.lastIndexOf(File.separator));
                    trimToParent = state;
                }
            }
            if (trimToParent) {
                File file = new File(path);
                // The last segment is dropped for a missing path. For example, a missing /opt/app
                // with dynamic folder /data becomes /opt.
                if (!file.exists() && dynamicFolder != null && !(dynamicFolder.equals("") && path.endsWith(dynamicFolder))) {
                    path = path.substring(0, path.lastIndexOf(File.separator));
                }
            }
            File file = new File(path);

            String text = "";
            String icon = "";
            statusLabel.setText("");
            // When existence is required, only the field path matters, and the result is never
            // null.
            if (existance) {
                File test = new File(pathField.getText());
                if (test.exists()) {
                    icon = okIconPath;
                    text = Messages2.get(STRINGS[13]);
                    pathField.setForeground(statusLabel.getForeground());
                    phase = true;
                } else {
                    icon = errorIconPath;
                    text = Messages2.get(STRINGS[28]);
                    pathField.setForeground(Color.RED);
                    phase = false;
                }
            } else {

                /* The parent folder has to be writable */

                if (file.toString().equals("") || file.getParent() == null || !new File(file.getParent()).canWrite()) {
                    icon = errorIconPath;
                    text = Messages2.get(STRINGS[23]);
                    pathField.setForeground(Color.RED);
                } else {
                    File test = new File(pathField.getText());
                    if (test.exists()) {
                        icon = okIconPath;
                        text = Messages2.get(STRINGS[29]);
                        pathField.setForeground(Color.BLACK);
                        phase = true;
                    } else {
                        icon = warnIconPath;
                        text = Messages2.get(STRINGS[25]);
                        pathField.setForeground(Colors.WARNING);
                        phase = false;
                    }
                }
            }
            // The chosen icon name is loaded through IconLoader at 14 pixels, and the message
            // becomes the tooltip.
            statusLabel.setIcon(IconLoader.load(STRINGS[12], icon, 14));
            statusLabel.setToolTipText(text);

        } catch (Exception ex) {
            Log.LOGGER.error(Log.format(ex));
        }
        return phase;
    }

    final void refresh() {
        // The shared flag is read once here and changes three later branches: the project name
        // prefix, the custom split and the storing of selectedPath.
        boolean state = isValidationSuspended();
        if (!initialized || updating) {
            updating = false;
            return;
        }
        try {
            updating = true;
            relative = false;
            // Boxed, because validatePath may return null when the parent folder is not writable.
            Boolean valid = false;
            applicationButton.setEnabled(true);
            projectButton.setEnabled(true);
            customButton.setEnabled(true);
            String dynamicFolder = "";
            String prefix = "";
            // With the project name, a sub path /data and a project folder named demo give the
            // prefix /data followed by the separator and demo. The shared flag falls back to the
            // sub path alone.
            if (useProjectName) {
                prefix = appSubPath + File.separator + this.projectDir.getName();
                if (state) {
                    prefix = appSubPath;
                }
            } else {
                prefix = appSubPath;
            }
            if (applicationButton.isSelected()) {
                resolvedBase = applicationDir.getAbsolutePath();
                dynamicFolder = prefix;
                // The prefix is appended without a separator. For example, /opt/app and /data give
                // /opt/app/data.
                applicationPath = resolvedBase + dynamicFolder;
                pathField.setText(applicationPath);
            }
            if (projectButton.isSelected()) {
                resolvedBase = projectDir.getAbsolutePath();
                // The Project choice always uses the bare sub path, not the prefix with the
                // project name.
                dynamicFolder = appSubPath;
                projectPath = resolvedBase + dynamicFolder;
                pathField.setText(projectPath);
            }
            if (customButton.isSelected()) {
                lastTypedPath = pathField.getText();
                resolvedBase = pathField.getText();
                // The match is case-insensitive. With application dir /opt/app, the text
                // /OPT/APP/data becomes base /opt/app and dynamic folder /data, taken from the
                // original text.
                if (this.applicationDir != null && resolvedBase.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase())) {
                    dynamicFolder = resolvedBase.substring(applicationDir.getAbsolutePath().length());
                    resolvedBase = applicationDir.getAbsolutePath();
                    if (state) {
                        dynamicFolder = "";
                    }
                } else {
                    dynamicFolder = "";
                }
            }
            valid = PathSelectionPanel.validatePath(pathField, statusLabel, resolvedBase, dynamicFolder, required, checkWritable);
            // When the folder is required, a failed check empties selectedPath. A passed check, or
            // the shared flag, joins base and dynamic folder with Paths.get.
            if (required) {
                if (!valid) {
                    selectedPath = FileOps.EMPTY_PATH;
                    relative = false;
                }
                if (valid || state) {
                    selectedPath = Paths.get(resolvedBase, dynamicFolder);
                    relative = true;
                }
            } else {
                // When the folder is optional, only a null result (parent not writable) empties
                // the path. Both true and false keep the joined path.
                if (valid == null) {
                    selectedPath = FileOps.EMPTY_PATH;
                    relative = false;
                }
                if (valid != null || state) {
                    selectedPath = Paths.get(resolvedBase, dynamicFolder);
                    relative = true;
                }
            }
            pathField.setToolTipText(pathField.getText());
            PathEvent evt = null;
            // One event is created lazily and shared by all listeners, and none is built when no
            // listener is registered.
            for (PathListener l : getPathListeners()) {
                if (evt == null) {
                    evt = new PathEvent(this);
                }
                l.pathChanged(evt);
            }
            updating = false;
        } catch (Exception ex) {
            // Failures are logged with a prefix from the string table. The guard flag is cleared
            // just below either way.
            Log.LOGGER.error(STRINGS[34] + ex.getMessage());
        }
        updating = false;
    }

    private Path resolvePath(Path path) {
        boolean state = isValidationEnabled();
        // Resolvers run in the order they were added. Each one receives the previous one's result.
        PathResolver[] resolvers = listenerList.getListeners(PathResolver.class);
        int n = resolvers.length;
        int i = 0;
        // without the flag the first resolver runs before the bounds check
        if (!state) {
            path = resolvers[i].resolve(path);
            i++;
        }
        for (; i < n; i++) {
            path = resolvers[i].resolve(path);
        }
        return path;
    }

    /**
     * Gets the title of the panel's border
     *
     * @return the title text
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the border's title on the panel
     *
     * @param title
     */
    public void setTitle(String title) {
        // Changes the stored title and the shared border object that borderedPanel displays.
        this.title = title;
        titledBorder.setTitle(title);
    }

    /**
     * Returns a sub-folder of the application/project directory assigned when it was created
     *
     * @return path suffix
     */
    public String getAppSubPath() {
        return appSubPath;
    }

    /**
     * Changes the suffix for the relative paths
     *
     * @param appSubPath
     */
    public void setAppSubPath(String appSubPath) {
        // Only stored. The next refresh uses the new suffix for the Application and Project texts.
        this.appSubPath = appSubPath;
    }

    /**
     * Sets the static flag read by the panel's path checks
     *
     * @param suspend
     */
    public static void setValidationSuspended(boolean suspend) {
        // Static, so one call affects every panel at once.
        validationSuspended = suspend;
    }

    /**
     * Returns the static flag read by the panel's path checks
     *
     * @return the flag
     */
    public static boolean isValidationSuspended() {
        return validationSuspended;
    }

    /**
     * The opposite of {@link #isValidationSuspended()}
     */
    public static boolean isValidationEnabled() {
        return !isValidationSuspended();
    }

    /**
     * Shared by all instances, and it starts cleared in the static initializer.
     */
    private static boolean validationSuspended;

    static {
        // Fills a 41-entry table from two encoded sources, each with its own key and first chunk
        // length. Every character is XORed with the key combined with one of seven masks, picked
        // by the character's index modulo 7.
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setValidationSuspended(false);
        int chunkLength = 6;
        int position = -1;
        int key = 27;
        boolean lastPart = false;
        while (true) {
            position++;
            // The loop top skips one character. Each chunk is read right after that skipped length
            // character.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one character is decoded without a bounds check
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                first = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                // For example, index 9 uses the mask of case 2, since 9 mod 7 is 2.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            // Each decoded chunk is interned and stored in the next table slot in order, so table
            // positions depend on chunk order.
            decoded[count++] = new String(chars).intern();
            // The character following a chunk holds the length of the next chunk. The first source
            // ends when its data runs out, and the second source ends the loop.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 23;
            position = -1;
            key = 114;
            lastPart = true;
        }
        // Some entries are also published as named constants and as the three icon paths that the
        // status checks use.
        STRINGS = decoded;
        DEFAULT_COLUMN_CONSTRAINTS = decoded[0];
        DEFAULT_LAYOUT_CONSTRAINTS = decoded[8];
        okIconPath = decoded[31];
        warnIconPath = decoded[1];
        errorIconPath = decoded[3];
    }

    /**
     * Indexed by the constructor, refresh and validatePath for constraints, message keys, icon
     * names and the log prefix.
     */
    private static final String[] STRINGS;
    private static final String DEFAULT_COLUMN_CONSTRAINTS;
    private static final String DEFAULT_LAYOUT_CONSTRAINTS;
}

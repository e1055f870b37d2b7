/*
 * Shows an application-modal settings dialog with five tabs. The dialog fills its fields from
 * AppConfig and the editor core, and it lets the user edit paths, flags, the look and feel, the
 * language and the mode. Each edit sets modified, and most edits then call updateValidity, which
 * checks the path fields and enables the OK button only when something changed and every blocking
 * check passes. Escape, Cancel and window closing go through onCloseRequest, which may ask the
 * user first; OK goes straight to closeDialog, which either saves through saveSettings or reloads
 * from config before disposing. The updating flag is shared by the loaders and listeners so that
 * filling fields from code does not count as a user edit. Layout constraints, resource keys and
 * several labels come from the messages table that the static initializer builds when the class
 * loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Settings dialog that listens to editor model events only while visible and accepts every key
 * offered through KeyHandler.
 */
public class PreferencesDialog extends JDialog implements ModelListener, KeyHandler {

    /**
     * Bound to Escape in the constructor; routing through onCloseRequest means Escape gets the
     * same unsaved-changes prompt as the Cancel button rather than closing outright.
     */
    ActionListener escapeListener = new ActionListener() {
        
        public void actionPerformed(final ActionEvent actionEvent) {
            onCloseRequest();
        }

    };
    
    private static final long serialVersionUID = 1L;

    /**
     * Editor core supplying the main frame, event hub, mode and refresh calls; the constructor
     * rejects null through Objects.requireNonNull.
     */
    @NotNull
    private final EditorCore options;

    /**
     * Configuration read from options once at construction; every load into the fields and every
     * save out of them goes through this instance.
     */
    @NotNull
    private final AppConfig config;

    /**
     * Stays false until the constructor has built every tab and loaded values, so updateValidity
     * and the language listener do nothing while fields may still be null or half filled.
     */
    private boolean initialized = false;

    /**
     * Set while code, not the user, is changing fields; listeners and markModified check it so
     * that programmatic updates do not mark the dialog modified, and updateValidity uses it to
     * skip re-entrant field checks.
     */
    @Deprecated
    boolean updating = false;

    /**
     * Each flag is set when the user picks a new cache, download or directory path; in
     * updateValidity a failed check on that path blocks OK only if its flag is set, so an
     * untouched invalid path does not. loadSettings resets cacheDirty and ioDirty.
     */
    boolean cacheDirty = false, secondaryDirty = false, ioDirty = false;

    /**
     * Holds the apply button returned by createButtonBar; updateValidity and markModified enable
     * or disable it, and loadSettings turns it off.
     */
    private JButton okButton;

    /**
     * True once the user has changed anything since the last load or save; onCloseRequest prompts
     * only when it is set, and updateValidity needs it to enable OK.
     */
    boolean modified = false;

    /**
     * Built from ThemeManager.lookAndFeelClassNames, so a list index is the index later passed to
     * ThemeManager.applyThemeByIndex.
     */
    protected JList<?> sectionList = null;
    /**
     * Index of the last look and feel applied from the list; the section listener restores it when
     * the selection is cleared and skips events that reselect it.
     */
    protected int lastSelectedIndex = 0;

    protected ListSelectionListener sectionListener = null;

    /**
     * Tab order fixed by the constructor; updateTabIcons maps each position to a TabKind for its
     * icon.
     */
    @NotNull
    private final JTabbedPane tabs;

    private JTextField pathField;
    private JTextField noteField;

    private JTextField dataPathField;

    private JTextField installPathField;

    private JCheckBox enableCheckBox;

    private JButton clearButton, browseButton;

    private JTextField dirPathField;

    private JLabel statusLabel;

    private JPanel fieldsPanel;

    private LanguageComboBox languageBox;

    /**
     * Filled once from AppConfig.getCurrentPath when empty and refreshed after a successful save;
     * closeDialog compares language against it to decide whether to call AppConfig.applyPath.
     */
    private String defaultPath = "";

    /**
     * Set to defaultPath on load and to the language box selection when the user changes it, so
     * the two differ only after a user change.
     */
    public String language = "";

    private JCheckBox shareCheckBox;

    private JLabel sharingLabel;

    private JTextField sharingField;

    private JCheckBox keyBindingBox;

    private JCheckBox keyBindingBox2;

    /**
     * Static, so a newly created dialog reopens on the tab that was showing when the previous
     * instance last changed tabs.
     */
    private static int selectedTab = 0;

    private JCheckBox fixedBox;

    private JCheckBox interfaceBox;

    private JLabel pathLabel;

    private JTextField cachePathField;

    private JLabel cacheLabel;

    private JLabel cacheHintLabel;

    private JTextField downloadPathField;

    private JLabel downloadLabel;

    private JLabel downloadTitleLabel;

    @NotNull
    private final JPanel mainPanel;

    private JPanel contentPanel;

    private PathChooserPanel pathChooser;

    /**
     * Starts as the current theme name and is replaced by applyLookAndFeel; closeDialog writes it
     * through config.setLanguage on a successful save.
     */
    private String savedLanguage = ThemeManager.currentThemeName;

    /**
     * Looked up again on each successful save and used to check and relocate files under the
     * download path.
     */
    @Nullable
    private Updater updater;

    private JTextField versionField;

    private JLabel sectionLabel;

    private JRadioButton modeRadio1;

    private JRadioButton modeRadio2;

    private JRadioButton modeRadio3;

    /**
     * Checks run in insertion order by checkValidators before anything is saved; the bindings tab
     * adds one.
     */
    @NotNull
    private List<Callable<Boolean>> validators = new ArrayList<>();
    /**
     * Download path as configured when the dialog opened; passed to updater.relocate on save, even
     * when the field now holds a different path.
     */
    @NotNull
    private final Path archivePath;
    private JLabel hintLabel;
    private JPanel advancedPanel;

    protected EditorCore getOptions() {
        return options;
    }

    /**
     * JList.getNextMatch searches item text from index 0 forward for an entry starting with
     * matchKey. A miss clears the selection, and the section listener then selects
     * lastSelectedIndex again. Any exception, such as getNextMatch rejecting a null key, is logged
     * instead of reaching the caller.
     */
    public void selectMatch(final String matchKey) {
        do {
            do {
                try {
                    final int index = sectionList.getNextMatch(matchKey, 0, Position.Bias.Forward);
                    if (index != -1) {
                        sectionList.setSelectedIndex(index);
                    } else {
                        sectionList.clearSelection();
                    }
                } catch (Exception ex) {
                    Log2.logger.error(ex);
                }
            } while (false);
        } while (false);
    }

    /**
     * Recomputes which general-tab controls are enabled, runs the path checks and decides whether
     * OK is enabled. Before initialization it does nothing. When updating is already true, for
     * example during initLanguage, it skips every field check and validated stays true, so OK then
     * follows modified alone.
     */
    public void updateValidity() {
        do {
            // Starts true; any check below that must block saving clears it.
            boolean validated = true;
            do {
                if (initialized) {
                    // The wait cursor goes on both this dialog and the main frame, and both are
                    // reset before the method leaves the initialized branch.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    options.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    final String[] msgs = PreferencesDialog.messages;

                    Log2.info(msgs[73]);
                    do {
                        if (!updating) {
                            // Claimed here and released after the path checks, so listeners fired
                            // by the enabling and disabling below cannot run this block again in a
                            // nested call.
                            updating = true;
                            do {
                                boolean foundReport = false;
                                do {
                                    if (noteField.getText().trim() != "") {
                                        // The current context's ReportOptions decides foundReport,
                                        // and later steps validate the install and directory paths
                                        // only when it is present.
                                        final ReportOptions descriptor = AppContext3.current().find(ReportOptions.class);
                                        final JLabel reportStatusIcon = new JLabel();
                                        final JLabel reportVersionIcon = new JLabel();
                                        do {
                                            if (descriptor != null) {
                                                reportStatusIcon.setIcon(IconLoader.get(msgs[93], msgs[1], 14));
                                                reportStatusIcon.setToolTipText(Messages2.get(msgs[167]));
                                                // The status text is the report name, a separator
                                                // from the messages table, and the version.
                                                statusLabel.setText(descriptor.getName() + msgs[131] + descriptor.getVersion());
                                                statusLabel.setToolTipText(null);
                                                noteField.setToolTipText(null);
                                                reportVersionIcon.setVisible(true);
                                                reportVersionIcon.setToolTipText(ReportTooltips.describe(descriptor));
                                                foundReport = true;
                                            } else {
                                                reportStatusIcon.setIcon(IconLoader.get(msgs[93], msgs[74], 14));
                                                reportStatusIcon.setToolTipText(Messages2.get(msgs[85]));
                                                // With no report found, the status label and note
                                                // field turn red and show a tooltip that explains
                                                // why.
                                                statusLabel.setForeground(Color.RED);
                                                statusLabel.setToolTipText(Messages2.get(msgs[128]));
                                                noteField.setForeground(Color.RED);
                                                noteField.setToolTipText(Messages2.get(msgs[128]));
                                                reportVersionIcon.setVisible(false);
                                            }
                                        } while (false);
                                    }
                                } while (false);
                                // 1 when the read-only base path field holds non-blank text, 0
                                // otherwise; together with foundReport it gates the next block.
                                final int noteCheck = pathField.getText().trim().equals("") ? 0 : 1;
                                Boolean installValid = false;
                                do {
                                    final JLabel dirErrorLabel = new JLabel();
                                    final JLabel valueErrorLabel = new JLabel();
                                    // Install and directory paths are checked only when a base
                                    // path exists and a report was found. Otherwise their controls
                                    // keep their previous enabled state.
                                    if (noteCheck != 0 && foundReport) {
                                        do {
                                            // A selected enable box turns the install path
                                            // controls on and validates the path. A null result
                                            // blocks OK whatever the dirty flags say.
                                            if (enableCheckBox.isSelected()) {
                                                clearButton.setEnabled(true);
                                                installPathField.setEnabled(true);
                                                browseButton.setEnabled(true);
                                                dirErrorLabel.setVisible(true);
                                                installValid = PathChooserPanel.validatePath(installPathField, dirErrorLabel, "", "", false, false);
                                                if (installValid == null) {
                                                    validated = false;
                                                }
                                                // Leaves this inner block early, so the lines that
                                                // disable the install controls run only when the box
                                                // is clear.
                                                break;
                                            }
                                            dirErrorLabel.setVisible(false);
                                            clearButton.setEnabled(false);
                                            installPathField.setEnabled(false);
                                            browseButton.setEnabled(false);
                                        } while (false);
                                        valueErrorLabel.setVisible(true);
                                        // The directory path blocks OK only when ioDirty shows the
                                        // user picked it; for example an invalid directory loaded
                                        // from config leaves OK enabled.
                                        final Boolean dir = PathChooserPanel.validatePath(dirPathField, valueErrorLabel, "", "", false, false);
                                        if (ioDirty && dir == null) {
                                            validated = false;
                                        }
                                    }
                                } while (false);
                                // validatePath appears to return null for a path it rejects; the
                                // cache path blocks OK only when cacheDirty is set.
                                final Boolean cachePath = PathChooserPanel.validatePath(cachePathField, cacheLabel, "", "", false, false);
                                if (cacheDirty && cachePath == null) {
                                    validated = false;
                                }
                                // Same rule for the download field, gated by secondaryDirty; this
                                // call passes true as the fifth argument where the others pass
                                // false.
                                final Boolean downloadPath = PathChooserPanel.validatePath(downloadPathField, downloadLabel, "", "", true, false);
                                if (secondaryDirty && downloadPath == null) {
                                    validated = false;
                                }

                                updating = false;
                            } while (false);
                        }
                        // Disabling first means OK stays off in every case except modified and
                        // validated both true. For example, modified with cacheDirty set and a
                        // rejected cache path leaves it off.
                        okButton.setEnabled(false);
                        if (modified && validated) {
                            okButton.setEnabled(true);
                        }

                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        options.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    } while (false);
                }
            } while (false);
        } while (false);
    }

    /**
     * Records the selected tab in the static field and then gives every tab one icon variant: the
     * selected tab gets the suffix from messages[8] and the others get messages[101]. A position
     * with no TabKind keeps whatever icon it had.
     */
    public void updateTabIcons() {
        do {
            selectedTab = tabs.getSelectedIndex();

            String suffix = "";
            do {
                for (int index = 0; index < tabs.getTabCount(); index++) {
                    suffix = PreferencesDialog.messages[101];
                    if (index == selectedTab) {
                        suffix = PreferencesDialog.messages[8];
                    }
                    final TabKind kind = TabKind.fromIndex(index);
                    if (kind != null) {
                        final ImageIcon icon = IconLoader.get(messages[93] + suffix, kind.getIconName(), 24);
                        tabs.setIconAt(index, icon);
                    }
                }
            } while (false);
            tabs.repaint();
        } while (false);
    }

    /**
     * Indexes outside the current tab range are ignored, which protects against a stale static
     * selectedTab. It returns this so calls can be chained after construction.
     */
    @NotNull
    public PreferencesDialog selectTab(final int index) {
        if (index > -1 && index < tabs.getTabCount()) {
            selectedTab = index;
            tabs.setSelectedIndex(selectedTab);
        }
        return this;
    }

    /**
     * Builds the whole dialog in a fixed order: main panel, tabs, button bar, the five tabs, then
     * loading values. Any exception is logged, and a partly built dialog is left in place.
     */
    public PreferencesDialog(final Window parent, @NotNull final EditorCore options) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // Window close events are handled by WindowCloseListener from the start, before any tab
        // exists.
        addWindowListener(new WindowCloseListener(this));

        // Registers a ReportListener with ParameterEvents for this dialog; nothing in this class
        // removes it.
        ParameterEvents.addHandler(new ReportListener(this));

        final Container contentPane = getContentPane();
        contentPane.setLayout(new MigLayout("", PreferencesDialog.messages[6], PreferencesDialog.messages[88]));

        // Added to the content pane at once, and the tabs are added into it a few lines later.
        mainPanel = createMainPanel();

        tabs = new JTabbedPane(JTabbedPane.TOP);

        // Rejects a null core with a message from the messages table; config and archivePath are
        // then read from it.
        this.options = Objects.requireNonNull(options, PreferencesDialog.messages[102]);
        this.config = options.getConfig();
        this.archivePath = config.getDownloadPath();

        try {
            /* escape key closes the dialog */
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

            // WHEN_IN_FOCUSED_WINDOW makes Escape work from any focused component inside the
            // dialog, not just the root pane.
            getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            /* size & appearance */
            setSize(650, 720);
            setResizable(true);

            Log2.logger.debug(PreferencesDialog.messages[186]);

            mainPanel.add(tabs);
            tabs.setFocusable(false);
            // Tab changes go to TabChangeListener.
            tabs.addChangeListener(new TabChangeListener(this));

            final String fontName = PreferencesDialog.messages[2];

            // The button bar must exist before the tabs and before loadSettings, because
            // loadSettings and markModified use okButton.
            okButton = createButtonBar(fontName);

            // The order of these addTab calls fixes each tab's index, and updateTabIcons passes
            // that index to TabKind.fromIndex, so reordering them changes which icon each tab
            // gets.
            tabs.addTab(TabKind.GENERAL.getTitle(), TabKind.GENERAL.getTip(), createGeneralTab(fontName), null);
            tabs.addTab(TabKind.SHARING.getTitle(), TabKind.SHARING.getTip(), createSharingTab(fontName), null);
            tabs.addTab(TabKind.BINDINGS.getTitle(), TabKind.BINDINGS.getTip(), createBindingsTab(), null);
            tabs.addTab(TabKind.INTERFACE.getTitle(), TabKind.INTERFACE.getTip(), createInterfaceTab(fontName), null);
            tabs.addTab(TabKind.SYSTEM.getTitle(), TabKind.SYSTEM.getTip(), createSystemTab(), null);

            // All three run while initialized is still false, so their updateValidity calls return
            // at once; loadSettings also calls loadFieldValues, so it runs twice here.
            loadSettings();
            loadFieldValues();
            initLanguage();

            /* dialog is initialized */
            initialized = true;
            modified = false;

            /* select tab */
            selectTab(selectedTab);

            /* set position relative to parent */
            setLocationRelativeTo(parent);
        } catch (Exception e) {
            Log2.logger.error(Messages2.get(PreferencesDialog.messages[136]) + e.getMessage());
            Log2.logger.error(Log2.stackTrace(e));
        }
    }

    /**
     * Adds a BorderLayout panel to the content pane with a constraint taken from the messages
     * table and returns it for the tabs.
     */
    private JPanel createMainPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel, PreferencesDialog.messages[105]);
        return panel;
    }

    /**
     * The settings panel reports edits through markModified. Its saveIfValid is added as a
     * validator, so saving stops unless it returns TRUE.
     */
    private SettingsPanel createBindingsTab() {
        final SettingsPanel panel = new SettingsPanel(getOptions(), this::markModified);
        validators.add(panel::saveIfValid);
        return panel;
    }

    /**
     * Returns false on the first validator that returns false or null or throws; exceptions are
     * logged. With no validators it returns true.
     */
    public boolean checkValidators() {
        for (Callable<Boolean> validator : validators) {
            try {
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            } catch (Exception e2) {
                Log2.logger.error(Log2.stackTrace(e2));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the first tab. Several controls start disabled and are turned on later by
     * updateValidity or loadFieldValues from config state. Both browse buttons use choosers that
     * fall back to the parent folder when the chosen file does not exist.
     */
    private JPanel createGeneralTab(final String fontName) {
        final JPanel panel = new JPanel();
        fieldsPanel = new JPanel();
        fieldsPanel.setPreferredSize(new Dimension(503, 90));
        final JLabel titleLabel = new JLabel(Messages2.get(PreferencesDialog.messages[150]));
        titleLabel.setOpaque(true);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.ITALIC + Font.BOLD));
        panel.setLayout(new MigLayout("", PreferencesDialog.messages[109], PreferencesDialog.messages[3]));
        final LabeledBorder border = new LabeledBorder(titleLabel, fieldsPanel, BorderFactory.createEtchedBorder());
        fieldsPanel.setBorder(border);
        panel.add(fieldsPanel, PreferencesDialog.messages[62]);
        fieldsPanel.setLayout(new MigLayout("", PreferencesDialog.messages[47], PreferencesDialog.messages[134]));
        final JLabel dataPathLabel = new JLabel(Messages2.get(PreferencesDialog.messages[4]));
        dataPathLabel.setToolTipText(Messages2.get(PreferencesDialog.messages[39]));
        fieldsPanel.add(dataPathLabel, PreferencesDialog.messages[107]);
        dataPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));

        dataPathField = new JTextField();

        fieldsPanel.add(dataPathField, PreferencesDialog.messages[129]);
        // Display only: the data path comes from config and cannot be edited here.
        dataPathField.setEnabled(false);
        dataPathField.setEditable(false);
        dataPathField.setToolTipText(Messages2.get(PreferencesDialog.messages[75]));
        dataPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        dataPathField.setColumns(10);
        dataPathField.setBorder(BorderFactory.createCompoundBorder(dataPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        enableCheckBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[33]));
        enableCheckBox.setEnabled(false);
        fieldsPanel.add(enableCheckBox, PreferencesDialog.messages[29]);
        // Clicks while updating is set are ignored; a user click marks the dialog modified and
        // reruns validation, which enables or disables the install controls to match.
        enableCheckBox.addActionListener(event -> {
            if (!updating) {
                modified = true;
                updateValidity();
            }
        });
        final String electRootStr = Messages2.get(PreferencesDialog.messages[96]);
        enableCheckBox.setToolTipText(PreferencesDialog.messages[34] + electRootStr + PreferencesDialog.messages[13]);
        enableCheckBox.setFont(new Font(fontName, Font.PLAIN, 11));

        installPathField = new JTextField();
        installPathField.setToolTipText(Messages2.get(PreferencesDialog.messages[35]));
        // Keys typed into the install path are handled by PathKeyListener with this dialog.
        installPathField.addKeyListener(new PathKeyListener(this));
        fieldsPanel.add(installPathField, PreferencesDialog.messages[155]);
        installPathField.setEnabled(false);
        installPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        installPathField.setColumns(10);
        installPathField.setBorder(BorderFactory.createCompoundBorder(installPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[21], 24));
        fieldsPanel.add(browseButton, PreferencesDialog.messages[104]);
        // On approval, a selection that does not exist is replaced by its parent; for example
        // choosing a missing folder "new" inside "/a/b" fills in "/a/b". It sets modified
        // directly, and OK is recomputed on the next updateValidity run.
        browseButton.addActionListener(event -> {
            final File selectedDirectory = new File(installPathField.getText());
            final AppFileChooser dialog = new AppFileChooser();
            dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog.setCurrentDirectory(selectedDirectory.getAbsoluteFile());
            dialog.setSelectedFile(selectedDirectory.getAbsoluteFile());
            dialog.setDialogTitle(Messages2.get(PreferencesDialog.messages[42]));
            dialog.setApproveButtonText(Messages2.get(PreferencesDialog.messages[50]));
            final int retVal = dialog.showOpenDialog(this);
            AppFileChooser fileDialog = null;
            // Focus goes back to this dialog once the chooser closes, whatever the user chose.
            requestFocus();
            switch (retVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (dialog.getSelectedFile() != null) {
                        final File selection = dialog.getSelectedFile().exists() ? dialog.getSelectedFile() : new File(dialog.getSelectedFile().getParent());

                        modified = true;
                        installPathField.setText(selection.getAbsolutePath());
                        installPathField.setToolTipText(installPathField.getText());
                    }
                    break;

                default:
                    break;
            }

            dialog.removeAll();
            fileDialog = null;
        });
        browseButton.setEnabled(false);

        dirPathField = new JTextField();
        dirPathField.addKeyListener(new DirKeyListener(this));

        final JLabel dirPathLabel = new JLabel(Messages2.get(PreferencesDialog.messages[161]));
        fieldsPanel.add(dirPathLabel, PreferencesDialog.messages[108]);
        dirPathLabel.setToolTipText(null);
        dirPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        fieldsPanel.add(dirPathField, PreferencesDialog.messages[139]);
        dirPathField.setToolTipText(Messages2.get(PreferencesDialog.messages[141]));
        dirPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        dirPathField.setColumns(10);
        dirPathField.setBorder(BorderFactory.createCompoundBorder(dirPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        final JLabel pathValidateLabel = new JLabel("");
        pathValidateLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        pathValidateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pathValidateLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        fieldsPanel.add(pathValidateLabel, PreferencesDialog.messages[66]);

        final JLabel dirValidateLabel = new JLabel("");
        dirValidateLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        dirValidateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dirValidateLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        fieldsPanel.add(dirValidateLabel, PreferencesDialog.messages[142]);

        final JLabel cacheValidateLabel = new JLabel("");
        cacheValidateLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        cacheValidateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cacheValidateLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        fieldsPanel.add(cacheValidateLabel, PreferencesDialog.messages[138]);

        final JButton systemDirBrowse = new JButton();
        systemDirBrowse.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[21], 24));
        systemDirBrowse.setMaximumSize(new Dimension(30, 30));
        // The directory browse button is usable only when config does not fix the directory path.
        systemDirBrowse.setEnabled(!config.isDirPathFixed());
        fieldsPanel.add(systemDirBrowse, PreferencesDialog.messages[185]);

        clearButton = new JButton(Messages2.get(PreferencesDialog.messages[159]));
        fieldsPanel.add(clearButton, PreferencesDialog.messages[137]);
        clearButton.setEnabled(false);
        // Works like the install browse action, but it also sets ioDirty, so from now on an
        // invalid directory path blocks OK.
        systemDirBrowse.addActionListener(event -> {
            final File selectedDirectory = new File(dirPathField.getText());
            final AppFileChooser dialog = new AppFileChooser();
            dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog.setCurrentDirectory(selectedDirectory.getAbsoluteFile());
            dialog.setSelectedFile(selectedDirectory.getAbsoluteFile());
            dialog.setDialogTitle(Messages2.get(PreferencesDialog.messages[19]));
            dialog.setApproveButtonText(Messages2.get(PreferencesDialog.messages[55]));
            final int retVal = dialog.showOpenDialog(this);
            AppFileChooser fileDialog = null;
            requestFocus();
            switch (retVal) {
                case JFileChooser.APPROVE_OPTION:
                    if (dialog.getSelectedFile() != null) {
                        final File selection = dialog.getSelectedFile().exists() ? dialog.getSelectedFile()
                                : new File(dialog.getSelectedFile().getParent());

                        modified = true;
                        ioDirty = true;

                        dirPathField.setText(selection.getAbsolutePath());
                        dirPathField.setToolTipText(dirPathField.getText());
                    }
                    break;

                default:
                    break;
            }

            dialog.removeAll();
            fileDialog = null;
        });

        final JPanel statusPanel = new JPanel();
        statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(statusPanel, PreferencesDialog.messages[138]);
        statusPanel.setLayout(new MigLayout("", PreferencesDialog.messages[135], PreferencesDialog.messages[87]));

        final JLabel reportStatusIconLabel = new JLabel("");
        statusPanel.add(reportStatusIconLabel, PreferencesDialog.messages[180]);
        reportStatusIconLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[111], 24));
        reportStatusIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        reportStatusIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        // Starts with placeholder text and is overwritten by updateValidity with the report name
        // and version, or turned red when no report is found.
        statusLabel = new JLabel(PreferencesDialog.messages[132]);
        statusPanel.add(statusLabel, PreferencesDialog.messages[177]);
        statusLabel.setFont(new Font(fontName, Font.BOLD, 11));

        final JLabel valueIconLabel = new JLabel("");
        statusPanel.add(valueIconLabel, PreferencesDialog.messages[92]);
        valueIconLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        valueIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        valueIconLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        noteField = new JTextField("");
        statusPanel.add(noteField, PreferencesDialog.messages[140]);
        noteField.setEnabled(false);
        noteField.setEditable(false);
        noteField.setFont(new Font(fontName, Font.PLAIN, 11));
        noteField.setColumns(10);
        noteField.setBorder(BorderFactory.createCompoundBorder(noteField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        final Location location = AppContext3.current().getLocation();

        final String portalStr = Messages.format(PreferencesDialog.messages[95], new Object[] {});
        // The chooser is shown with every child disabled, so it only displays the project path
        // that loadSettings sets.
        pathChooser = new PathChooserPanel(this, config.getRootPath(), location.getProjectPath().toString(), portalStr, "", PreferencesDialog.messages[173], true, true, false);
        statusPanel.add(pathChooser, PreferencesDialog.messages[165]);
        ComponentUtil.setEnabledRecursive(pathChooser, false);

        final JPanel filePanel = new JPanel();
        filePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(filePanel, PreferencesDialog.messages[105]);
        filePanel.setLayout(new MigLayout("", PreferencesDialog.messages[26], PreferencesDialog.messages[172]));

        pathLabel = new JLabel("");
        filePanel.add(pathLabel, PreferencesDialog.messages[7]);
        pathLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        final JLabel fileNameLabel = new JLabel(Messages2.get(PreferencesDialog.messages[154]));
        filePanel.add(fileNameLabel, PreferencesDialog.messages[112]);
        fileNameLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        // Read-only; updateValidity reads its text to decide whether install and directory checks
        // run, and loadFieldValues fills it with the base path.
        pathField = new JTextField();
        filePanel.add(pathField, PreferencesDialog.messages[25]);
        pathField.setEditable(false);
        pathField.setToolTipText(Messages2.get(PreferencesDialog.messages[27]));
        pathField.setFont(new Font(fontName, Font.BOLD, 14));
        pathField.setColumns(10);

        final JTextField projectField = new JTextField();
        filePanel.add(projectField, PreferencesDialog.messages[71]);
        projectField.setEditable(false);
        projectField.setEnabled(false);
        projectField.setColumns(10);

        final JPanel keyPanel = new JPanel();
        keyPanel.setBorder(new TitledBorder(UIManager.getBorder(PreferencesDialog.messages[94]), Messages2.get(PreferencesDialog.messages[162]), TitledBorder.LEADING, TitledBorder.TOP, null));
        keyPanel.setLayout(new MigLayout(PreferencesDialog.messages[166], PreferencesDialog.messages[156], PreferencesDialog.messages[160]));

        // Both key binding boxes start disabled and cleared; saveSettings writes their states to
        // the event hub.
        keyBindingBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[97]));
        keyBindingBox.setEnabled(false);
        keyBindingBox.addActionListener(event -> markModified());

        keyPanel.add(keyBindingBox, PreferencesDialog.messages[31]);

        keyBindingBox2 = new JCheckBox(Messages2.get(PreferencesDialog.messages[125]));
        keyBindingBox2.setEnabled(false);
        keyBindingBox2.addActionListener(event -> markModified());
        keyBindingBox2.setSelected(false);

        keyPanel.add(keyBindingBox2, PreferencesDialog.messages[89]);
        panel.add(keyPanel, PreferencesDialog.messages[41]);

        return panel;
    }

    /**
     * Builds the cache, sharing and download path sections. It must run after createGeneralTab,
     * because the cache and download fields copy dirPathField's border.
     */
    private Component createSharingTab(final String fontName) {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", PreferencesDialog.messages[121], PreferencesDialog.messages[15]));

        final JPanel cacheOptionPanel = new JPanel();
        cacheOptionPanel.setPreferredSize(new Dimension(503, 90));
        cacheOptionPanel.setBounds(3, 339, 581, 119);
        final JLabel cacheTitleLabel = new JLabel(Messages2.get(PreferencesDialog.messages[126]));
        cacheTitleLabel.setOpaque(true);
        cacheTitleLabel.setFont(cacheTitleLabel.getFont().deriveFont(Font.ITALIC + Font.BOLD));
        cacheOptionPanel.setBorder(new LabeledBorder(cacheTitleLabel, cacheOptionPanel, BorderFactory.createEtchedBorder()));

        panel.add(cacheOptionPanel, PreferencesDialog.messages[105]);

        cacheOptionPanel.setLayout(new MigLayout(PreferencesDialog.messages[0], PreferencesDialog.messages[65], PreferencesDialog.messages[123]));
        cacheHintLabel = new JLabel(Messages2.get(PreferencesDialog.messages[14]));
        cacheHintLabel.setToolTipText(PreferencesDialog.messages[187]);
        cacheHintLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        cacheOptionPanel.add(cacheHintLabel, PreferencesDialog.messages[12]);

        cacheLabel = new JLabel("");
        cacheLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        cacheLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cacheLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        cacheOptionPanel.add(cacheLabel, PreferencesDialog.messages[124]);

        cachePathField = new JTextField();
        cachePathField.addKeyListener(new CachePathKeyListener(this));
        cachePathField.setFont(new Font(fontName, Font.PLAIN, 11));
        cachePathField.setColumns(10);
        // Reads dirPathField, so this line fails if the general tab has not been built yet.
        cachePathField.setBorder(BorderFactory.createCompoundBorder(dirPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        cacheOptionPanel.add(cachePathField, PreferencesDialog.messages[184]);

        final JButton cacheButton = new JButton("");
        cacheOptionPanel.add(cacheButton, PreferencesDialog.messages[91]);
        cacheButton.setMaximumSize(new Dimension(30, 30));
        cacheButton.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[157], 24));
        // Disabled when config fixes the cache path; loadFieldValues disables the field for the
        // same reason.
        cacheButton.setEnabled(!config.isCachePathFixed());
        // Flushes pending events first, then opens a single-selection chooser. A null result,
        // which ends the action early, leaves everything unchanged. Otherwise a missing selection
        // is replaced by its parent folder, and the pick marks modified, sets cacheDirty and
        // revalidates.
        cacheButton.addActionListener(event -> {
            options.getEvents().flush();

            final File currentFile = new File(cachePathField.getText());
            final Messages selectDir = new Messages(PreferencesDialog.messages[38]);
            final File selection = FileDialogs.chooseOne(ChooserType.OPEN_ONE, currentFile, selectDir);

            requestFocus();

            if (selection != null) {
                final File dir = selection.exists() ? selection : selection.getParentFile();

                cachePathField.setText(dir.getAbsolutePath());
                modified = true;
                cacheDirty = true;
                updateValidity();
            }
        });

        final JPanel cachePanel = new JPanel();
        cacheOptionPanel.add(cachePanel, PreferencesDialog.messages[118]);
        cachePanel.setLayout(new MigLayout(PreferencesDialog.messages[166], PreferencesDialog.messages[103], PreferencesDialog.messages[114]));

        // Never enabled here; its value comes from config and is saved as the share flag.
        shareCheckBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[152]));
        shareCheckBox.setEnabled(false);

        cachePanel.add(shareCheckBox, PreferencesDialog.messages[10]);

        sharingLabel = new JLabel(Messages2.get(PreferencesDialog.messages[79]));
        cachePanel.add(sharingLabel, PreferencesDialog.messages[32]);

        sharingField = new JTextField();
        // Keys typed into the sharing path go to SharingKeyListener.
        sharingField.addKeyListener(new SharingKeyListener(this));
        cachePanel.add(sharingField, PreferencesDialog.messages[147]);
        sharingField.setColumns(10);

        final JPanel imageOptionPanel = new JPanel();
        imageOptionPanel.setPreferredSize(new Dimension(503, 90));
        imageOptionPanel.setBounds(3, 339, 581, 119);
        final JLabel imageTitleLabel = new JLabel(Messages2.get(PreferencesDialog.messages[37]));
        imageTitleLabel.setOpaque(true);
        imageTitleLabel.setFont(imageTitleLabel.getFont().deriveFont(Font.ITALIC + Font.BOLD));
        imageOptionPanel.setBorder(new LabeledBorder(imageTitleLabel, imageOptionPanel, BorderFactory.createEtchedBorder()));

        panel.add(imageOptionPanel, PreferencesDialog.messages[138]);

        imageOptionPanel.setLayout(new MigLayout(PreferencesDialog.messages[166], PreferencesDialog.messages[46], PreferencesDialog.messages[153]));
        downloadTitleLabel = new JLabel(Messages2.get(PreferencesDialog.messages[84]));
        downloadTitleLabel.setToolTipText(PreferencesDialog.messages[130]);
        downloadTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));

        imageOptionPanel.add(downloadTitleLabel, PreferencesDialog.messages[76]);

        downloadLabel = new JLabel();
        downloadLabel.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[1], 14));
        downloadLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageOptionPanel.add(downloadLabel, PreferencesDialog.messages[176]);

        downloadPathField = new JTextField();
        downloadPathField.addKeyListener(new DownloadKeyListener(this));
        downloadPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        downloadPathField.setColumns(10);
        downloadPathField.setBorder(BorderFactory.createCompoundBorder(dirPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        imageOptionPanel.add(downloadPathField, PreferencesDialog.messages[71]);

        final JButton downloadButton = new JButton("");
        imageOptionPanel.add(downloadButton, PreferencesDialog.messages[60]);
        downloadButton.setMaximumSize(new Dimension(30, 30));
        downloadButton.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[21], 24));
        downloadButton.setEnabled(!config.isDownloadPathFixed());
        final AppContext2 appContext = AppContext2.getInstance();
        // The version row is added only when the context reports a version, so versionField stays
        // null otherwise.
        if (appContext.getVersion() != null) {

            imageOptionPanel.add(new JLabel(Messages2.get(PreferencesDialog.messages[189])), PreferencesDialog.messages[72]);
            versionField = new JTextField();
            versionField.setEditable(false);
            versionField.setText(appContext.getUpdater().getInfo().getVersion().toString());
            imageOptionPanel.add(versionField, PreferencesDialog.messages[179]);
            versionField.setColumns(10);
        }
        // Unlike the cache action, a null selection leaves the field untouched but still sets
        // modified and secondaryDirty and revalidates.
        downloadButton.addActionListener(event -> {
            options.getEvents().flush();

            final File currentFile = new File(downloadPathField.getText());
            final Messages selectDir = new Messages(PreferencesDialog.messages[113]);
            final File selection = FileDialogs.chooseOne(ChooserType.OPEN_ONE, currentFile, selectDir);

            requestFocus();

            if (selection != null) {
                final File dir = selection.exists() ? selection : selection.getParentFile();

                downloadPathField.setText(dir.getAbsolutePath());
            }

            modified = true;
            secondaryDirty = true;

            updateValidity();
        });

        return panel;
    }

    /**
     * Builds the look-and-feel, language and mode section first and then the advanced section
     * below it.
     */
    private Component createInterfaceTab(final String fontName) {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", PreferencesDialog.messages[164], PreferencesDialog.messages[67]));

        this.addInterfaceSections(panel, fontName);

        this.addAdvancedSection(panel);

        return panel;
    }

    /**
     * createAdvancedPanel must come first, because addInterfaceBox adds its box to advancedPanel.
     */
    protected void addAdvancedSection(final JPanel panel) {
        this.createAdvancedPanel(panel);

        this.addInterfaceBox();
    }

    protected void createAdvancedPanel(final JPanel panel) {
        advancedPanel = new JPanel();
        panel.add(advancedPanel, PreferencesDialog.messages[143]);
        advancedPanel.setLayout(new MigLayout("", PreferencesDialog.messages[64], PreferencesDialog.messages[36]));
        final TitledBorder border = ComponentUtil.titledBorder(PreferencesDialog.messages[182], Color.GRAY, TitledBorder.TOP,
                new Font(PreferencesDialog.messages[145], Font.BOLD, 14));
        advancedPanel.setBorder(border);
    }

    /**
     * The three radios share one ButtonGroup, so only one can be selected. selectModeRadio sets
     * the starting one through setSelected, which fires no ActionEvent, so opening the dialog does
     * not call onModeChanged.
     */
    protected void addModeRadios() {
        final ButtonGroup modeGroup = new ButtonGroup();
        modeRadio1 = new JRadioButton(Messages2.get(PreferencesDialog.messages[80]));
        contentPanel.add(modeRadio1, PreferencesDialog.messages[68]);
        modeRadio2 = new JRadioButton(Messages2.get(PreferencesDialog.messages[148]));
        contentPanel.add(modeRadio2, PreferencesDialog.messages[120]);
        modeRadio3 = new JRadioButton(Messages2.get(PreferencesDialog.messages[56]));
        contentPanel.add(modeRadio3, PreferencesDialog.messages[188]);
        modeGroup.add(modeRadio1);
        modeGroup.add(modeRadio2);
        modeGroup.add(modeRadio3);
        modeRadio1.addActionListener(this::onModeChanged);
        modeRadio2.addActionListener(this::onModeChanged);
        modeRadio3.addActionListener(this::onModeChanged);
        this.selectModeRadio();
    }

    /**
     * Maps the current mode to a radio: 16 selects the first, 48 the third, and any other value
     * the second.
     */
    protected void selectModeRadio() {
        do {
            if (options.getMode() == 16) {
                modeRadio1.setSelected(true);
            } else {
                if (options.getMode() == 48) {
                    modeRadio3.setSelected(true);
                } else {
                    modeRadio2.setSelected(true);
                }
            }
        } while (false);
    }

    /**
     * A disabled box that is always checked, so it only displays a fixed state.
     */
    protected void addFixedBox() {
        fixedBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[30]));
        fixedBox.setEnabled(false);
        fixedBox.setSelected(true);
        contentPanel.add(fixedBox, PreferencesDialog.messages[110]);
    }

    /**
     * Checked at creation without firing its listener. Toggling it later turns tooltips on or off
     * for the whole application through the shared ToolTipManager, and it is not stored in config.
     */
    protected void addResetBox() {
        final JCheckBox resetBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[78]));
        resetBox.addActionListener(createCheckListener(resetBox));
        resetBox.setSelected(true);
        contentPanel.add(resetBox, PreferencesDialog.messages[59]);
    }

    protected void addSectionLabel() {
        sectionLabel = new JLabel(Messages2.get(PreferencesDialog.messages[20]));
        contentPanel.add(sectionLabel, PreferencesDialog.messages[5]);
    }

    /**
     * Starts from config and is written back only in closeDialog after a successful save.
     */
    protected void addInterfaceBox() {
        interfaceBox = new JCheckBox(Messages2.get(PreferencesDialog.messages[175]));
        interfaceBox.addActionListener(createInterfaceListener());
        interfaceBox.setSelected(config.isInterfaceShown());
        advancedPanel.add(interfaceBox, PreferencesDialog.messages[63]);
    }

    private ActionListener createInterfaceListener() {
        return actionEvent -> markModified();
    }

    /**
     * Each toggle marks the dialog modified and applies the box's new state to the shared
     * ToolTipManager at once, before any save.
     */
    protected ActionListener createCheckListener(final JCheckBox resetBox) {
        return actionEvent -> {
            markModified();

            ToolTipManager.sharedInstance().setEnabled(resetBox.isSelected());
        };
    }

    /**
     * Every helper adds to contentPanel, so it must be created first. The add order also sets
     * where MigLayout places each component.
     */
    protected void addInterfaceSections(final JPanel panel, final String fontName) {
        this.createContentPanel(panel);

        this.addListHeading();
        this.addModeSelector();
        this.addResetBox();
        this.addFixedBox();
        this.addSectionList(fontName);
        this.addSectionLabel();
        this.addModeRadios();
    }

    protected void createContentPanel(final JPanel panel) {
        contentPanel = new JPanel();
        panel.add(contentPanel, PreferencesDialog.messages[77]);
        contentPanel.setLayout(new MigLayout("", PreferencesDialog.messages[90], PreferencesDialog.messages[43]));
        final TitledBorder border = ComponentUtil.titledBorder(PreferencesDialog.messages[57], Color.GRAY, TitledBorder.TOP,
                new Font(PreferencesDialog.messages[163], Font.BOLD, 14));
        contentPanel.setBorder(border);
    }

    /**
     * The combo box's action events are handled by the listener from createModeListener, which
     * changes the locale.
     */
    protected void addModeSelector() {
        languageBox = new LanguageComboBox();
        languageBox.addActionListener(createModeListener());

        contentPanel.add(languageBox, PreferencesDialog.messages[51]);
    }

    protected void addListHeading() {
        final JLabel listHeadingLabel = new JLabel(Messages2.get(PreferencesDialog.messages[40]));
        contentPanel.add(listHeadingLabel, PreferencesDialog.messages[52]);
    }

    protected void addListLabel() {
        final JLabel sectionListLabel = new JLabel(Messages2.get(PreferencesDialog.messages[122]));
        contentPanel.add(sectionListLabel, PreferencesDialog.messages[22]);
    }

    /**
     * Ignores events before initialization, such as any fired while the constructor's initLanguage
     * sets the box. Otherwise it builds a Locale from the selected language code and applies it to
     * Messages2 and ParameterEvents. Then it clears the CollectionUtil cache, confirms with a
     * message, marks the dialog modified and resyncs the box through initLanguage.
     */
    protected ActionListener createModeListener() {
        return actionEvent -> {
            if (!initialized) {
                return;
            }

            language = languageBox.getSelectedLanguage();

            // Locale.Builder throws IllformedLocaleException for a malformed language code, so in
            // that case nothing below runs and no locale changes.
            final Locale locale = new Locale.Builder().setLanguage(language).build();
            Messages2.setLocale(locale);
            ParameterEvents.setLocale(locale);

            final String successMessage = Messages2.get(PreferencesDialog.messages[69]);
            CollectionUtil.clearCache();

            JOptionPane.showMessageDialog(this, successMessage, Messages2.get(PreferencesDialog.messages[99]), JOptionPane.INFORMATION_MESSAGE);
            markModified();

            initLanguage();
        };
    }

    /**
     * Adds the list's label and then the list, in that order within contentPanel.
     */
    protected void addSectionList(final String fontName) {
        addListLabel();
        createSectionList(fontName);
    }

    protected void createSectionList(final String fontName) {
        sectionList = new JList<>(ThemeManager.lookAndFeelClassNames);
        sectionList.setFont(new Font(fontName, Font.PLAIN, 12));
        sectionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        // Selecting index 0 before the listener is attached means the starting selection does not
        // apply a look and feel or mark the dialog modified.
        sectionList.setSelectedIndex(0);
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sectionListener = createSectionListener();
        sectionList.addListSelectionListener(sectionListener);
        contentPanel.add(sectionList, PreferencesDialog.messages[86]);
    }

    /**
     * Skips events while the selection is still adjusting. Choosing a new index marks the dialog
     * modified, records the index and queues applyLookAndFeel with invokeLater, so the tree UI is
     * updated after this event has finished. A cleared selection is set back to lastSelectedIndex.
     * For example, with last 5, selectMatch clearing the list reselects 5, and the second event
     * sees 5 equal to 5 and stops.
     */
    protected ListSelectionListener createSectionListener() {
        return e -> {
            do {
                if (!e.getValueIsAdjusting()) {
                    if (!updating) {
                        // Runs on any settled event outside updating, including a clear or a
                        // reselect that changes nothing.
                        modified = true;
                    }
                    do {
                        if (sectionList.getSelectedIndex() != -1) {
                            if (lastSelectedIndex == sectionList.getSelectedIndex()) {
                                break;
                            }
                            markModified();
                            lastSelectedIndex = sectionList.getSelectedIndex();
                            SwingUtilities.invokeLater(this::applyLookAndFeel);
                        } else {
                            sectionList.setSelectedIndex(lastSelectedIndex);
                        }
                    } while (false);
                }
            } while (false);
        };
    }

    /**
     * Cancel goes through onCloseRequest and may prompt, while the apply button calls
     * closeDialog(true) directly. The apply button is the root pane's default button, so Enter
     * also saves. It is returned and stored as okButton.
     */
    private JButton createButtonBar(final String fontName) {
        final JPanel buttonBar = new JPanel();
        buttonBar.setBorder(null);
        buttonBar.setBounds(0, 513, 589, 37);
        final JButton applyButton = new JButton(Messages2.get(PreferencesDialog.messages[81]));
        applyButton.setIcon(IconLoader.get(PreferencesDialog.messages[70], PreferencesDialog.messages[183], 24));
        applyButton.setFont(new Font(fontName, Font.BOLD, 11));
        applyButton.addActionListener(e -> closeDialog(true));
        
        final JButton cancelButton = new JButton(Messages2.get(PreferencesDialog.messages[54]));
        cancelButton.addActionListener(e -> onCloseRequest());
        buttonBar.setLayout(new MigLayout("", PreferencesDialog.messages[82], PreferencesDialog.messages[151]));
        cancelButton.setIcon(IconLoader.get(PreferencesDialog.messages[93], PreferencesDialog.messages[116], 24));
        cancelButton.setActionCommand(PreferencesDialog.messages[106]);
        buttonBar.add(cancelButton, PreferencesDialog.messages[83]);
        applyButton.setActionCommand(PreferencesDialog.messages[18]);
        buttonBar.add(applyButton, PreferencesDialog.messages[158]);
        getRootPane().setDefaultButton(applyButton);
        getContentPane().add(buttonBar, PreferencesDialog.messages[23]);
        return applyButton;
    }

    /**
     * Builds a display-only panel; the extra radio, fields and box are disabled or have no
     * listeners, and nothing here is loaded or saved.
     */
    private JPanel createSystemTab() {
        final JPanel systemTabPanel = new JPanel();
        systemTabPanel.setBorder(
                new TitledBorder(UIManager.getBorder(PreferencesDialog.messages[178]), Messages2.get(PreferencesDialog.messages[144]), TitledBorder.LEADING, TitledBorder.TOP, null));
        systemTabPanel.setLayout(new LayoutBuilder().columns(PreferencesDialog.messages[58]).rows(PreferencesDialog.messages[168]).build());
        final JRadioButton radioButton0 = new JRadioButton(Messages2.get(PreferencesDialog.messages[49]));
        radioButton0.setSelected(true);
        systemTabPanel.add(radioButton0, PreferencesDialog.messages[146]);
        final JRadioButton radioButton1 = new JRadioButton(Messages2.get(PreferencesDialog.messages[117]));
        radioButton1.setEnabled(false);
        systemTabPanel.add(radioButton1, PreferencesDialog.messages[24]);
        final JLabel machineLabel = new JLabel(Messages2.get(PreferencesDialog.messages[174]));
        systemTabPanel.add(machineLabel, PreferencesDialog.messages[28]);
        systemTabPanel.add(new JLabel(PreferencesDialog.messages[53]), PreferencesDialog.messages[44]);
        final JTextField field0 = new JTextField();
        field0.setEnabled(false);
        field0.setText("");
        field0.setHorizontalAlignment(SwingConstants.RIGHT);
        field0.setColumns(10);
        systemTabPanel.add(field0, PreferencesDialog.messages[170]);
        systemTabPanel.add(new JLabel(PreferencesDialog.messages[169]), PreferencesDialog.messages[133]);
        final JTextField field1 = new JTextField();
        field1.setEnabled(false);
        field1.setText("");
        field1.setHorizontalAlignment(SwingConstants.RIGHT);
        field1.setColumns(10);
        systemTabPanel.add(field1, PreferencesDialog.messages[98]);
        systemTabPanel.add(new JLabel(PreferencesDialog.messages[61]), PreferencesDialog.messages[171]);
        final JTextField field2 = new JTextField();
        field2.setEnabled(false);
        field2.setText("");
        field2.setHorizontalAlignment(SwingConstants.RIGHT);
        field2.setColumns(10);
        systemTabPanel.add(field2, PreferencesDialog.messages[11]);
        final JCheckBox checkBox0 = new JCheckBox(Messages2.get(PreferencesDialog.messages[17]));
        checkBox0.setEnabled(false);
        systemTabPanel.add(checkBox0, PreferencesDialog.messages[45]);
        systemTabPanel.add(new SystemInfoPanel(), PreferencesDialog.messages[127]);
        return systemTabPanel;
    }

    /**
     * Maps the selected radio to mode 48, 16 or 32 and returns early when the mode already
     * matches, so reclicking the current radio has no effect. A real change stores the mode,
     * reloads and refreshes the core, applies the current theme again, refreshes the frame's
     * component tree and marks the dialog modified. For example, with mode 16, picking the third
     * radio sets 48.
     */
    public void onModeChanged(final ActionEvent actionEvent) {
        do {
            if (modeRadio3.isSelected()) {
                if (options.getMode() == 48) {
                    return;
                }
                options.setMode(48);
            }
            else {
                do {
                    if (modeRadio1.isSelected()) {
                        if (options.getMode() == 16) {
                            return;
                        }
                        options.setMode(16);
                    } else {
                        if (options.getMode() == 32) {
                            return;
                        }
                        options.setMode(32);
                    }
                } while (false);
            }
            AppConfig.storeMode(options.getMode());
            options.reloadSettings();
            options.refreshState();
            
            final String oldTheme = ThemeManager.getThemeName();
            // Switches to the theme named at index 8 of lookAndFeelNames and straight back to the
            // previous name, so the current theme is applied again after the mode change.
            ThemeManager.setThemeByName(ThemeManager.lookAndFeelNames[8]);
            ThemeManager.setThemeByName(oldTheme);
            
            options.refreshUi();
            
            SwingUtilities.updateComponentTreeUI(options.getFrame());
            
            markModified();
        } while (false);
    }

    /**
     * Unregisters from the event hub before the window is released, so modelChanged is not called
     * on a disposed dialog.
     */
    @Override
    public void dispose() {
        options.getEvents().removeListener(this);
        super.dispose();
    }

    /**
     * Registers for model events when shown and unregisters when hidden. Registration happens
     * before super.setVisible, because for this application-modal dialog that call blocks until
     * the dialog is hidden again.
     */
    @Override
    public void setVisible(final boolean b) {
        do {
            if (b) {
                options.getEvents().addListener(this);
            } else {
                options.getEvents().removeListener(this);
            }
        } while (false);
        super.setVisible(b);
    }

    /**
     * Does nothing while updating is set. Otherwise it enables OK at once without running
     * validation; the next updateValidity call may disable it again. The null check covers calls
     * made before the button bar exists.
     */
    public void markModified() {
        do {
            if (!updating) {
                modified = true;
                if (okButton != null) {
                    okButton.setEnabled(true);
                }
            }
        } while (false);
    }

    /**
     * Sets updating so that filling fields does not count as a user edit, clears modified and two
     * dirty flags, and disables OK. It then copies config values into the general and sharing
     * fields. Any failure is logged, and loadFieldValues still runs afterwards, which also clears
     * updating.
     */
    public void loadSettings() {
        updating = true;
        try {
            final Location location = AppContext3.current().getLocation();
            try {
                modified = false;
                cacheDirty = false;
                ioDirty = false;
                okButton.setEnabled(false);
                // Fetched only while empty, so the first load keeps its value until saveSettings
                // replaces it.
                if (defaultPath.isEmpty()) {
                    defaultPath = AppConfig.getCurrentPath();
                }
            } catch (Exception e) {
                // wrapException returns the same exception, so this throws the original to the
                // outer catch, which logs it.
                throw wrapException(e);
            }
            // Makes language equal to defaultPath, so closeDialog applies a path only after the
            // language box has changed it.
            language = defaultPath;
            installPathField.setText(config.getInstallPath(location));
            installPathField.setToolTipText(installPathField.getText());
            enableCheckBox.setSelected(config.isEnabledFlag());
            dirPathField.setText(config.getDirPath(location).toString());
            dirPathField.setToolTipText(dirPathField.getText());
            final Project project = Engine.getProject();
            pathChooser.setPath(project.getPath().toString());
            String sharingPath = config.getSharingPath();
            // An empty configured sharing path falls back to the base path for display.
            if (sharingPath.isEmpty()) {
                sharingPath = config.getBasePath();
            }
            sharingField.setText(sharingPath);
            keyBindingBox.setSelected(false);
            keyBindingBox2.setSelected(false);
        } catch (Exception e) {
            Log2.logger.error(Log2.stackTrace(e));
        }
        loadFieldValues();
    }

    /**
     * Runs the validators and then writes each field group into config one after another,
     * collecting directory problems into errorMessage. It returns false if a validator fails or if
     * any problem was collected, but config changes made before that point stay written. Any
     * throwable leaves through rethrowUnchecked.
     */
    private boolean saveSettings() {
        try {
            try {
                if (!checkValidators()) {
                    return false;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            final String directoryMsg = Messages.format(PreferencesDialog.messages[9], new Object[] {});
            String errorMessage = "";
            final File installDir = new File(installPathField.getText());
            // A missing install directory is created with its parents; an exception thrown while
            // creating it adds a line to errorMessage and saving continues.
            if (!installDir.exists()) {
                try {
                    installDir.mkdirs();
                } catch (Exception e) {
                    errorMessage += "\n" + directoryMsg + installDir.getAbsolutePath();
                    Log2.logger.error(errorMessage);
                }
            }
            final File optionDir = new File(dirPathField.getText());
            if (!optionDir.exists()) {
                try {
                    optionDir.mkdirs();
                } catch (Exception e) {
                    errorMessage += "\n" + directoryMsg + optionDir.getAbsolutePath();
                    Log2.logger.error(errorMessage);
                }
            }
            if (!optionDir.exists()) {
                try {
                    optionDir.mkdirs();
                } catch (Exception e) {
                    errorMessage += "\n" + directoryMsg + optionDir.getAbsolutePath();
                    Log2.logger.error(errorMessage);
                }
            }
            try {
                config.setInstallPath(installPathField.getText());
                config.setEnabledFlag(String.valueOf(enableCheckBox.isSelected()));

                // The directory path is written only when config does not fix it.
                if (!config.isDirPathFixed()) {
                    config.setDirPath(dirPathField.getText());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            // The comparison ignores case, so "C:\Cache" against a configured "c:\cache" counts as
            // unchanged and nothing is written.
            if (!cachePathField.getText().equalsIgnoreCase(config.getCachePath().toString())) {
                final File cacheFile = new File(cachePathField.getText());
                // A new cache folder that does not exist is created first and then stored; one
                // that already exists is stored directly.
                if (!cacheFile.exists()) {
                    try {
                        cacheFile.mkdirs();
                        config.setCachePath(cachePathField.getText());
                    } catch (Exception e) {
                        errorMessage += "\n" + directoryMsg + "\n" + cacheFile.getAbsolutePath();
                        Log2.logger.error(errorMessage);
                    }
                } else {
                    try {
                        config.setCachePath(cachePathField.getText());
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                }
            }

            try {
                config.setShareFlag(String.valueOf(shareCheckBox.isSelected()));

                // As with the directory path, a fixed sharing path in config is never overwritten.
                if (!config.isSharingPathFixed()) {
                    config.setSharingPath(sharingField.getText());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            // Unlike the cache path, a changed download path that does not exist is not created.
            // It adds an error line and is not stored.
            if (!downloadPathField.getText().equalsIgnoreCase(config.getDownloadPath().toString())) {
                final File downloadFile = new File(downloadPathField.getText());
                if (!downloadFile.exists()) {
                    errorMessage += "\n" + Messages.format(PreferencesDialog.messages[48], new Object[] {}) + "\n" + downloadFile.getAbsolutePath();
                    Log2.logger.error(errorMessage);
                } else {
                    try {
                        config.setDownloadPath(downloadPathField.getText());
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                }
            }

            // getEvents returns the AppContext that stores the two key binding flags.
            final AppContext appContext = getOptions().getEvents();
            try {
                appContext.setKeyBindingFirst(keyBindingBox.isSelected());
                appContext.setKeyBindingSecond(keyBindingBox2.isSelected());
                // Refreshed so that a later loadSettings and closeDialog compare against the path
                // current after this save.
                defaultPath = AppConfig.getCurrentPath();
            } catch (Exception e) {
                throw wrapException(e);
            }
            // All collected problems are shown together in one error dialog, and false keeps the
            // dialog open.
            if (!errorMessage.isEmpty()) {
                JOptionPane.showMessageDialog(PreferencesDialog.this, errorMessage, PreferencesDialog.messages[100], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        } catch (Throwable $ex) {
            throw rethrowUnchecked($ex);
        }
    }

    /**
     * On save, a false result from saveSettings returns without disposing, so the dialog stays
     * open with its edits. After a good save it applies the language path if it changed, stores
     * the theme and interface flag, runs the updater, and saves config. Without saving it reloads
     * the fields from config. Both finishing paths clear modified and dispose.
     */
    private void closeDialog(final boolean save) {
        if (save) {
                do {
                    if (saveSettings()) {
                        if (!language.equals(defaultPath)) { 
                        	AppConfig.applyPath(language); 
                        }
                        if (savedLanguage != null) {
                            config.setLanguage(savedLanguage);
                        }
                        config.setInterfaceShown(interfaceBox.isSelected());

                        final Location location = AppContext3.current().getLocation();
                        final File file = config.getDownloadPath().toFile();
                        final AppContext2 appContext = AppContext2.getInstance();
                        // Cleared first, so a missing context leaves updater null and the
                        // relocation step is skipped.
                        updater = null;

                        if (appContext != null) {
                            updater = appContext.getUpdater();
                        }

                        // Files are relocated from the original download path only when the
                        // updater's check on the newly configured path returns SUCCESS.
                        if (updater != null && updater.check(file) == RemoveOutcome.SUCCESS) {
                            updater.relocate(archivePath);
                        }

                        // config.save runs before setLocation, so the location is set after the
                        // save call.
                        config.save();
                        config.setLocation(location);
                    
                    } else {
                        // Stops the window manager from closing the dialog while the save has
                        // failed.
                        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                        return;
                    }
                } while (false);
        } else {
            // Loading from config discards field edits before dispose.
            loadSettings();
        }
        modified = false;
        dispose();
    }

    /**
     * With no changes it skips the prompt and closes without saving, because command stays
     * NO_OPTION. Otherwise Yes saves, No discards and Cancel keeps the dialog open. Dismissing the
     * prompt returns CLOSED_OPTION, which matches no case, so nothing happens.
     */
    final void onCloseRequest() {
        int command = JOptionPane.NO_OPTION;

        if (modified) {
            final String messageStr = Messages2.get(PreferencesDialog.messages[16]);
            command = JOptionPane.showConfirmDialog(this, messageStr, Messages2.get(PreferencesDialog.messages[119]), JOptionPane.YES_NO_CANCEL_OPTION);
        }

        switch (command) {
            case JOptionPane.YES_OPTION:
                closeDialog(true);
                break;

            case JOptionPane.NO_OPTION:
                closeDialog(false);
                break;

            case JOptionPane.CANCEL_OPTION:
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                break;

            default:
                break;
        }
    }

    /**
     * Switches to the theme at index 8, then applies the theme at lastSelectedIndex and keeps its
     * name in savedLanguage for the next save. It refreshes the core and every displayable window,
     * then packs this dialog and marks it modified. Failures are logged at debug level only.
     */
    public void applyLookAndFeel() {
        do {
            try {
                ThemeManager.setThemeByName(ThemeManager.lookAndFeelNames[8]);
                ThemeManager.applyThemeByIndex(lastSelectedIndex);
                savedLanguage = ThemeManager.getThemeName();
                options.reloadSettings();
                options.refreshState();
                options.refreshUi();
                
                SwingUtilities.updateComponentTreeUI(options.getFrame());
                
                // Window.getWindows returns every window this application has created, so the main
                // frame is updated twice: once above and once here.
                final Window[] windows = Window.getWindows();
                for (final Window w : windows) {
                    if (w.isDisplayable()) {
                        SwingUtilities.updateComponentTreeUI(w);
                    }
                }
                // pack resizes the dialog to the new look and feel's preferred sizes, replacing
                // the 650 by 720 size set in the constructor.
                pack();
                markModified();
            } catch (Exception e) {
                Log2.logger.debug(Log2.stackTrace(e));
            }
        } while (false);
    }

    /**
     * Uses the lead selection index. With no selection it is -1, getCellBounds returns null, and
     * nothing scrolls.
     */
    public void scrollToSelection(final JList<?> list) {
        do {
            final int index = list.getLeadSelectionIndex();
            final Rectangle rect = list.getCellBounds(index, index);
            if (rect != null) {
                list.scrollRectToVisible(rect);
            }
        } while (false);
    }

    /**
     * Called only while the dialog is visible and registered. Any model event counts as an edit
     * and reruns validation.
     */
    @Override
    public void modelChanged(final ModelEvent e) {
        modified = true;
        updateValidity();
    }

    /**
     * Copies every config value into its field and enables each path field only when config does
     * not fix it. It then clears updating before calling updateValidity, so the field checks run
     * rather than being skipped.
     */
    private void loadFieldValues() {
        do {
            setTitle(Messages2.get(PreferencesDialog.messages[115]));
            pathLabel.setText(Messages2.get(PreferencesDialog.messages[149]));
            final Location location = AppContext3.current().getLocation();
            pathField.setText(config.getBasePath());
            dataPathField.setText(config.getDataPath(location, false).toString());
            installPathField.setText(config.getInstallPath(location));
            enableCheckBox.setSelected(config.isEnabledFlag());
            dirPathField.setText(config.getDirPath(location).toString());
            dirPathField.setEnabled(!config.isDirPathFixed());
            cachePathField.setText(config.getCachePath().toString());
            cachePathField.setEnabled(!config.isCachePathFixed());
            cachePathField.setToolTipText(cachePathField.getText());
            shareCheckBox.setSelected(config.isShareFlag());
            sharingField.setText(config.getSharingPath());
            sharingField.setEnabled(!config.isSharingPathFixed());
            downloadPathField.setText(config.getDownloadPath().toString());
            downloadPathField.setEnabled(!config.isDownloadPathFixed());
            downloadPathField.setToolTipText(downloadPathField.getText());
            updating = false;
            updateValidity();
        } while (false);
    }

    /**
     * Sets the language box to the current Messages2 locale with updating held true, so the change
     * is not treated as an edit. The updateValidity call inside therefore skips its field checks.
     * An empty language code falls back to a default from the messages table.
     */
    private void initLanguage() {
        updating = true;
        String language = Messages2.locale().getLanguage();
        if (language.equals("")) {
            language = PreferencesDialog.messages[181];
        }

        languageBox.setLanguage(language);
        updateValidity();
        updating = false;
    }

    /**
     * Because the dialog is application-modal, setVisible(true) returns only once the dialog has
     * been hidden again.
     */
    public void showDialog() {
        setVisible(true); 
        toFront();
    }

    /**
     * Accepts every key event regardless of its content.
     */
    @Override
    public boolean acceptKey(KeyEvent e) {
        return true;
    }

    /**
     * Returns the same exception object; callers throw the result themselves.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked or not, is thrown as is. The
     * RuntimeException return type only lets callers write throw before the call; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds 190 strings filled in order by the static initializer. Code throughout the class reads
     * them by index as layout constraints, resource keys, icon names and labels.
     */
    private static final String[] messages;

    static {
        // Unpacks the table from two packed strings in turn. In each one the first part has a
        // fixed length: 5 characters with key 38 for the first string, 8 with key 51 for the
        // second. Each later part is preceded by one character that gives its length, and the
        // pointer steps past that character before reading. Every unpacked part becomes the next
        // array entry.
        final String[] values = new String[190];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        int position = -1;
        int key = 38;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                final int mask;
                // The mask repeats every seven characters within a part, so characters 0 and 7 of
                // a part use the same mask.
                switch (charIndex % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                // Each character is XORed with the current key combined with its position's mask,
                // so the same character value yields different results in different positions or
                // parts.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Interned so that equal strings in the table share one instance.
            values[count++] = new String(chars).intern();
            // While characters remain, the character at the new position is read as the next
            // part's length; the increment at the top of the loop then skips past it.
            if ((position += partLength) < packedLength) {
                // each following part is prefixed with its length
                partLength = packed.charAt(position);
                continue;
            }
            // Once the second packed string is used up the loop ends; the first time, it switches
            // to the second string and its own start length and key.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 8;
            position = -1;
            key = 51;
            secondPart = true;
        }
        messages = values;
        // Sets the remembered tab to the first one when the class loads.
        selectedTab = 0;
    }

}

/*
 * Builds and runs an application-modal Swing settings dialog that edits paths, sharing locations,
 * mouse bindings, interface options and system details held by an AppServices configuration. The
 * constructor builds five tabs in a fixed order, loads values from the configuration into the
 * fields, and only then sets ready so that validation can run. Edits flow through listeners into
 * markDirty or validateInputs, which together decide whether the save button is enabled. Three
 * flags coordinate this: ready, refreshing and dirty. Saving runs the registered validators,
 * writes the fields back through saveSettings and finish, and then disposes the dialog. The last
 * selected tab and the string table are static and shared by every instance.
 */
package unnamed;

import annotations.NonNull;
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
import java.util.Iterator;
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

public class SettingsDialog2 extends JDialog implements PathListener, KeyHandler {
    /**
     * Array shared by every instance and reachable only through the static accessors below;
     * nothing else in this class reads it.
     */
    private static Preferences[] overlays;

    public static Preferences[] getOverlays() {
        return overlays;
    }

    public static void setOverlays(Preferences[] values) {
        overlays = values;
    }


    private static final long serialVersionUID = 1L;

    /**
     * Bound to the Escape key in the constructor, so Escape follows the same confirm-then-close
     * path as the close button.
     */
    ActionListener escapeAction = e -> confirmAndClose();

    private final @NonNull ConfigHolder environment;
    private final @NonNull AppServices config;

    /**
     * Stays false until the constructor has built and filled every tab. validateInputs and the
     * language listener return early while it is false, so the listeners that fire during setup do
     * no work.
     */
    private boolean ready = false;

    /**
     * Set while fields are filled from code, either for the whole of loadSettings or around a
     * validation pass. Listeners that check it skip setting dirty, so filling the fields from code
     * doesn't look like a user edit.
     */
    @Deprecated boolean refreshing = false;
    /**
     * When true, a library path that validatePath rejects blocks the save button. It is set only
     * by the library browse button and cleared in loadSettings.
     */
    boolean requireLibraryPath = false;
    /**
     * When true, a secondary path that validatePath rejects blocks the save button. The secondary
     * browse button sets it, and loadSettings doesn't clear it.
     */
    boolean requireSecondaryPath = false;
    /**
     * When true, a data path that validatePath rejects blocks the save button. It is set only by
     * the data-path browse button and cleared in loadSettings.
     */
    boolean requireDataPath = false;

    /**
     * Holds the save button returned by createButtonBar. It is enabled only while there are
     * unsaved edits, and validateInputs also requires every required path to pass.
     */
    private JButton applyButton;
    /**
     * True once the user has changed something since the last load. confirmAndClose uses it to
     * decide whether to ask before closing, and validateInputs uses it to decide whether the save
     * button can be enabled.
     */
    boolean dirty = false;

    protected JList<?> optionList = null;
    /**
     * Index of the look-and-feel entry last applied. It starts at 0 to match the initial selection
     * in addOptionList, so the listener can skip events that reselect the same entry.
     */
    protected int selectedOption = 0;
    protected ListSelectionListener optionListener = null;

    private final @NonNull JTabbedPane tabs;

    private JTextField dataDirField;
    private JTextField nameField;
    private JTextField installDirField;
    private JTextField folderField;
    private JCheckBox enabledCheck;
    private JButton folderClearButton;
    private JButton folderBrowseButton;
    private JTextField pathField;
    private JLabel statusLabel;
    private JPanel generalContentPanel;
    private LanguageComboBox languageSelector;

    /**
     * Caches the value of AppServices.getLanguage from the first load and again after each save.
     * finish compares language against it to decide whether the language setting must be written.
     */
    private String savedDirectory = "";
    /**
     * Language code picked in the language selector, which finish writes to AppServices when it
     * differs from savedDirectory.
     */
    public String language = "";

    private JCheckBox remoteCheck;
    private JLabel remoteLabel;
    private JTextField remoteField;

    private JCheckBox mergeOption;
    private JCheckBox strictOption;

    /**
     * Static so that a newly opened dialog reopens on the tab the previous one last showed;
     * updateTabIcons and selectTab keep it current.
     */
    private static int selectedTab = 0;

    private JCheckBox selectedCheck;
    private JCheckBox loggingCheck;
    private JLabel introLabel;
    private JTextField libraryField;
    private JLabel libraryStatusLabel;
    private JLabel libraryLabel;

    private JTextField secondaryField;
    private JLabel secondaryStatusLabel;
    private JLabel secondaryLabel;

    private final @NonNull JPanel tabContent;
    private JPanel optionPanel;
    private PathSelectionPanel pathPicker;
    /**
     * Theme name to persist on save. It starts as the current theme and refreshLookAndFeel
     * replaces it after each switch.
     */
    private String currentTheme = ThemeManager.currentThemeName;

    private @Nullable BackupHandler backupHandler;
    private JTextField sessionField;
    private JLabel optionalLabel;
    private JRadioButton windowedRadio;
    private JRadioButton defaultRadio;
    private JRadioButton fullscreenRadio;

    /**
     * Checks that runValidators calls before anything is saved. Each must return Boolean.TRUE for
     * the save to go ahead, and the bindings tab adds one.
     */
    private @NonNull List<Callable<Boolean>> validators = new ArrayList<>();
    /**
     * Secondary path captured once in the constructor, before any edit. After a save writes a new
     * secondary path, finish passes this old value to the backup handler's migrateFrom.
     */
    private final @NonNull Path sourcePath;
    private JLabel sessionLabel;
    private JPanel interfacePanel;

    protected ConfigHolder getEnvironment() {
        return environment;
    }

    /**
     * Selects the first option whose text starts with label, searching forward from index 0 with
     * JList.getNextMatch. When there is no match, the selection is cleared. Exceptions are logged
     * and not rethrown.
     */
    public void selectMatchingOption(String label) {
        String flag = Config.getCurrentKey();
        try {
            int match = optionList.getNextMatch(label, 0, Position.Bias.Forward);
            if (match != -1) {
                optionList.setSelectedIndex(match);
                if (flag != null) {
                    return;
                }
            }
            optionList.clearSelection();
        } catch (Exception alert) {
            Log.logger.error(alert);
        }
    }

    /**
     * Recomputes the status icons, enables or disables the folder override controls, and checks
     * every path field. It ends by enabling the save button only when dirty is set and no required
     * check failed. For example, with dirty true, requireLibraryPath true and validatePath
     * returning null for the library field, ok becomes false and the button stays disabled.
     */
    public void validateInputs() {
        boolean ok = true;
        // Several branches below depend on whether a current key is set
        String flag = Config.getCurrentKey();
        boolean databaseFound = false;

        // Before construction finishes, every call does nothing, including the one made from
        // populateFields.
        if (!ready) {
            return;
        }

        // The wait cursor is shown on both the dialog and the main frame, and both are reset at
        // the end. An exception thrown in between would leave the wait cursor in place.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.environment.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Log.trace(stringTable[58]);

        // The refreshing flag makes this block run only when refreshing is false, and it is set
        // for the whole block, so listeners fired by the field updates below neither mark the
        // dialog dirty nor re-enter it.
        if (!this.refreshing) {
            this.refreshing = true;

            if (nameField.getText().trim() != "") {
                // A non-null Edition2 found through EventHub counts as a found database. Only in
                // that case are the data-path and folder-override checks below run.
                Edition2 alert = EventHub.instance().lookup(Edition2.class);

                JLabel label = new JLabel();
                JLabel label2 = new JLabel();

                if (alert != null) {
                    label.setIcon(
                        IconLoader.load(
                            stringTable[23],
                            stringTable[147],
                            14
                        )
                    );

                    label.setToolTipText(
                        Messages2.get(stringTable[85])
                    );

                    this.statusLabel.setText(
                        alert.getName() + stringTable[155] + alert.getDescription()
                    );

                    this.statusLabel.setToolTipText(null);
                    nameField.setToolTipText(null);

                    label2.setVisible(true);
                    label2.setToolTipText(
                        ToolTipFormatter.format(alert)
                    );

                    databaseFound = true;
                }

                if (alert == null || flag == null) {
                    label.setIcon(
                        IconLoader.load(
                            stringTable[23],
                            stringTable[130],
                            14
                        )
                    );

                    label.setToolTipText(
                        Messages2.get(stringTable[100])
                    );

                    this.statusLabel.setForeground(Color.RED);
                    this.statusLabel.setToolTipText(
                        Messages2.get(stringTable[182])
                    );

                    nameField.setForeground(Color.RED);
                    nameField.setToolTipText(
                        Messages2.get(stringTable[182])
                    );

                    label2.setVisible(false);
                }
            }

            boolean hasDataDirectory = !this.dataDirField.getText().trim().equals("");
            Boolean fileCheck = Boolean.valueOf(false);
            JLabel label3 = new JLabel();
            JLabel label4 = new JLabel();

            // Folder and data-path checks apply only when a data directory is shown and a database
            // was found above; otherwise ok is left untouched by them.
            if (hasDataDirectory && databaseFound) {
                boolean overrideEnabled = this.enabledCheck.isSelected();

                // A ticked override enables the folder controls and validates the folder. A null
                // result from validatePath always fails ok here, with no require flag involved.
                if (overrideEnabled) {
                    folderClearButton.setEnabled(true);
                    folderField.setEnabled(true);
                    folderBrowseButton.setEnabled(true);
                    label3.setVisible(true);

                    fileCheck = PathSelectionPanel.validatePath(
                        folderField,
                        label3,
                        "",
                        "",
                        false,
                        false
                    );

                    if (fileCheck == null) {
                        ok = false;
                    }
                }

                // Disables the folder controls again when the override is off.
                if (!overrideEnabled || (fileCheck == null && flag == null)) {
                    label3.setVisible(false);
                    folderClearButton.setEnabled(false);
                    folderField.setEnabled(false);
                    folderBrowseButton.setEnabled(false);
                }

                label4.setVisible(true);

                Boolean dataPathCheck = PathSelectionPanel.validatePath(
                    this.pathField,
                    label4,
                    "",
                    "",
                    false,
                    false
                );

                // A failed data-path check blocks saving only after the data-path browse button
                // has set requireDataPath.
                if (requireDataPath && dataPathCheck == null) {
                    ok = false;
                }
            }

            // The library and secondary paths are validated on every pass, so their status labels
            // stay current. They block saving only when their require flag is set.
            Boolean libraryValid = PathSelectionPanel.validatePath(
                this.libraryField,
                this.libraryStatusLabel,
                "",
                "",
                false,
                false
            );

            if (requireLibraryPath && libraryValid == null) {
                ok = false;
            }

            // Unlike the other calls, this one passes true as the fifth argument to validatePath.
            Boolean secondaryValid = PathSelectionPanel.validatePath(
                this.secondaryField,
                this.secondaryStatusLabel,
                "",
                "",
                true,
                false
            );

            if (requireSecondaryPath && secondaryValid == null) {
                ok = false;
            }

            this.refreshing = false;
        }

        // Disabled first, so the button ends enabled only when both conditions below hold.
        this.applyButton.setEnabled(false);

        if (dirty && ok) {
            this.applyButton.setEnabled(true);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.environment.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Repaints the tab icons so that the selected tab's icon comes from a different folder entry
     * (stringTable[154]) than the others (stringTable[34]). It also records the selected index in
     * the static selectedTab.
     */
    public void updateTabIcons() {
        String flag = Config.getCurrentKey();
        String selected;

        selectedTab = tabs.getSelectedIndex();

        // Without a current key the first tab is handled before the bounds check
        boolean first = flag == null;
        for (int i = 0; first || i < tabs.getTabCount(); ++i) {
            first = false;

            if (i != selectedTab && flag != null) {
                selected = stringTable[34];
            } else {
                selected = stringTable[154];
            }

            // TabKind.fromIndex maps a tab position to its kind, so this relies on the tabs being
            // added in the constructor's order. Indexes it doesn't map are left without a new
            // icon.
            TabKind target = TabKind.fromIndex(i);
            if (target != null) {
                ImageIcon icon = IconLoader.load(
                    stringTable[23] + selected,
                    target.getIconName(),
                    24
                );

                tabs.setIconAt(i, icon);
            }
        }

        tabs.repaint();
    }

    @NonNull
    public SettingsDialog2 selectTab(int index) {
        if (index < 0 || index >= tabs.getTabCount()) {
            return this;
        }

        selectedTab = index;
        tabs.setSelectedIndex(index);
        return this;
    }

    public SettingsDialog2(
        Window parent,
        @NonNull ConfigHolder environment
    ) {
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // shown.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        this.addWindowListener(new WindowCloseListener(this));

        ParameterEvents.addHandler(new ParameterHandler(this));

        Container content = this.getContentPane();
        content.setLayout(new MigLayout("", stringTable[16], stringTable[149]));

        this.tabContent = this.createContentPanel();
        // The argument 1 is SwingConstants.TOP, which puts the tab strip at the top.
        this.tabs = new JTabbedPane(1);
        // Rejects a null environment at once. The config and the captured secondary path below
        // both come from it.
        this.environment = Objects.requireNonNull(environment, stringTable[174]);
        this.config = environment.getConfig();
        this.sourcePath = this.config.getSecondaryPath();

        try {
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

            this.getRootPane().registerKeyboardAction(
                this.escapeAction,
                stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW
            );

            // Sets a starting size. refreshLookAndFeel later calls pack, which can change it.
            this.setSize(650, 720);
            this.setResizable(true);

            Log.logger.debug(stringTable[167]);

            tabContent.add(tabs);
            tabs.setFocusable(false);

            tabs.addChangeListener(new TabChangeListener(this));

            String fontFamily = stringTable[112];

            // Must run before loadSettings, which calls setEnabled on applyButton.
            this.applyButton = this.createButtonBar(fontFamily);

            // Tabs are added in the fixed order GENERAL, SHARING, BINDINGS, INTERFACE, SYSTEM, and
            // updateTabIcons relies on this order. createGeneralTab must come before
            // createSharingTab, because the sharing tab copies pathField's border.
            tabs.addTab(TabKind.GENERAL.getTitle(), TabKind.GENERAL.getIcon(), this.createGeneralTab(fontFamily), null);
            tabs.addTab(TabKind.SHARING.getTitle(), TabKind.SHARING.getIcon(), this.createSharingTab(fontFamily), null);
            tabs.addTab(TabKind.BINDINGS.getTitle(), TabKind.BINDINGS.getIcon(), this.createBindingsTab(), null);
            tabs.addTab(TabKind.INTERFACE.getTitle(), TabKind.INTERFACE.getIcon(), this.createInterfaceTab(fontFamily), null);
            tabs.addTab(TabKind.SYSTEM.getTitle(), TabKind.SYSTEM.getIcon(), this.createSystemTab(), null);

            // loadSettings and populateFields fill the fields, and applyLanguage selects the
            // current language. They all run while ready is false, so the validation they request
            // does nothing until ready is set just after them.
            this.loadSettings();
            this.populateFields();
            this.applyLanguage();

            this.ready = true;
            // Cleared after setup so that anything the build or load steps marked doesn't count as
            // a user edit.
            this.dirty = false;

            // Reopens the tab that was last shown, using the static selectedTab kept across
            // instances.
            this.selectTab(selectedTab);
            this.setLocationRelativeTo(parent);

        } catch (Exception e) {
            Log.logger.error(Messages2.get(stringTable[177]) + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private JPanel createContentPanel() {
        // Wraps the tab pane in a BorderLayout panel that fills the content pane's MigLayout cell
        // given by stringTable[161].
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        this.getContentPane().add(panel, stringTable[161]);
        return panel;
    }

    /**
     * Builds the bindings tab and passes it markDirty, so edits there enable saving. Its
     * confirmSave is registered as a validator, so a save is blocked until that panel agrees.
     */
    private MouseSettingsPanel createBindingsTab() {
        MouseSettingsPanel panel = new MouseSettingsPanel(this.getEnvironment(), this::markDirty);
        this.validators.add(panel::confirmSave);
        return panel;
    }

    /**
     * Calls each validator in the order it was registered and stops at the first that returns
     * anything other than Boolean.TRUE, including null or false. A validator that throws is logged
     * and also fails the whole check. If every validator returns TRUE, the result is true.
     */
    public boolean runValidators() {
        String flag = Config.getCurrentKey();
        Iterator<Callable<Boolean>> iterator = this.validators.iterator();

        // Without a current key the first validator is taken before hasNext is checked
        boolean first = flag == null;
        while (first || iterator.hasNext()) {
            first = false;
            Callable<Boolean> validator = iterator.next();
            try {
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the general tab from three bordered sections and an options box. The first section
     * holds the install directory, the folder override and the data path. The second shows the
     * database status and a disabled path picker. The third shows the data directory. The fields
     * created here are kept in instance fields for loadSettings, populateFields and
     * validateInputs.
     */
    private JPanel createGeneralTab(String fontFamily) {
        JPanel panel = new JPanel();

        this.generalContentPanel = new JPanel();
        this.generalContentPanel.setPreferredSize(new Dimension(503, 90));

        JLabel border1Label = new JLabel(Messages2.get(stringTable[84]));
        border1Label.setOpaque(true);
        // Font.ITALIC + Font.BOLD gives the combined style value 3, used for the section heading
        // label.
        border1Label.setFont(border1Label.getFont().deriveFont(Font.ITALIC + Font.BOLD));

        panel.setLayout(new MigLayout("", stringTable[113], stringTable[159]));
        LabelBorder border1 = new LabelBorder(border1Label, this.generalContentPanel, BorderFactory.createEtchedBorder());
        this.generalContentPanel.setBorder(border1);
        panel.add(this.generalContentPanel, stringTable[55]);

        this.generalContentPanel.setLayout(new MigLayout("", stringTable[150], stringTable[110]));

        JLabel configLabel = new JLabel(Messages2.get(stringTable[83]));
        configLabel.setToolTipText(Messages2.get(stringTable[70]));
        this.generalContentPanel.add(configLabel, stringTable[79]);
        // Style 2 is Font.ITALIC and style 0 is Font.PLAIN, as used for the fields below.
        configLabel.setFont(new Font(fontFamily, 2, 11));

        this.installDirField = new JTextField();
        this.generalContentPanel.add(this.installDirField, stringTable[4]);
        // The install directory is only shown: populateFields fills it, and this field is never
        // written back to the configuration.
        this.installDirField.setEnabled(false);
        this.installDirField.setEditable(false);
        this.installDirField.setToolTipText(Messages2.get(stringTable[15]));
        this.installDirField.setFont(new Font(fontFamily, 0, 11));
        this.installDirField.setColumns(10);

        this.installDirField.setBorder(BorderFactory.createCompoundBorder(
            this.installDirField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        this.enabledCheck = new JCheckBox(Messages2.get(stringTable[53]));
        // Starts disabled, and nothing in this class enables it. Its state is loaded in
        // loadSettings and populateFields and saved through setFolderOverridden.
        this.enabledCheck.setEnabled(false);
        this.generalContentPanel.add(this.enabledCheck, stringTable[169]);
        this.enabledCheck.addActionListener(e -> {
            // Only a user click counts as an edit; changes made while refreshing is set are
            // ignored.
            if (!this.refreshing) {
                this.dirty = true;
                this.validateInputs();
            }
        });

        String label = Messages2.get(stringTable[21]);
        this.enabledCheck.setToolTipText(stringTable[6] + label + stringTable[137]);

        this.enabledCheck.setFont(new Font(fontFamily, 0, 11));

        this.folderField = new JTextField();
        this.folderField.setToolTipText(Messages2.get(stringTable[166]));
        // The key listener gets this dialog passed in.
        this.folderField.addKeyListener(new FolderKeyListener(this));

        this.generalContentPanel.add(this.folderField, stringTable[64]);
        // Folder controls start disabled; validateInputs enables them only when the override is
        // ticked and a database was found.
        this.folderField.setEnabled(false);
        this.folderField.setFont(new Font(fontFamily, 0, 11));
        this.folderField.setColumns(10);

        this.folderField.setBorder(BorderFactory.createCompoundBorder(
            this.folderField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        this.folderBrowseButton = new JButton("");
        this.folderBrowseButton.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[153],
                24
            )
        );

        this.generalContentPanel.add(this.folderBrowseButton, stringTable[48]);
        // Opens a chooser at the folder's current text. When the result is 0, a selected path that
        // doesn't exist is replaced by its parent directory. The chosen path then goes into
        // folderField and its tooltip, and the dialog is marked dirty.
        this.folderBrowseButton.addActionListener(e -> {
            File selectedDir = new File(this.folderField.getText());
            FileChooser2 chooser = new FileChooser2();
            chooser.setFileSelectionMode(2);
            chooser.setCurrentDirectory(selectedDir.getAbsoluteFile());
            chooser.setSelectedFile(selectedDir.getAbsoluteFile());
            chooser.setDialogTitle(Messages2.get(stringTable[60]));
            chooser.setApproveButtonText(Messages2.get(stringTable[176]));

            int result = chooser.showOpenDialog(this);
            // Pulls focus back to the settings dialog once the chooser closes.
            this.requestFocus();

            switch (result) {
                case 0:
                    if (chooser.getSelectedFile() != null) {
                        File final_file;
                        if (chooser.getSelectedFile().exists()) {
                            final_file = chooser.getSelectedFile();
                        } else {
                            final_file = new File(chooser.getSelectedFile().getParent());
                        }

                        this.dirty = true;
                        this.folderField.setText(final_file.getAbsolutePath());
                        this.folderField.setToolTipText(this.folderField.getText());
                    }
                    break;
                default:
                    break;
            }

            chooser.removeAll();
            chooser = null;
        });

        this.folderBrowseButton.setEnabled(false);
        this.pathField = new JTextField();
        this.pathField.addKeyListener(new PathKeyListener(this));

        JLabel dataLabel = new JLabel(Messages2.get(stringTable[87]));
        this.generalContentPanel.add(dataLabel, stringTable[46]);
        dataLabel.setToolTipText(null);
        dataLabel.setFont(new Font(fontFamily, 2, 11));
        this.generalContentPanel.add(this.pathField, stringTable[175]);
        this.pathField.setToolTipText(Messages2.get(stringTable[123]));
        this.pathField.setFont(new Font(fontFamily, 0, 11));
        this.pathField.setColumns(10);

        this.pathField.setBorder(BorderFactory.createCompoundBorder(
            this.pathField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        JLabel dirStatusLabel = new JLabel("");
        dirStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        dirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dirStatusLabel.setFont(new Font(fontFamily, 0, 11));
        this.generalContentPanel.add(dirStatusLabel, stringTable[86]);

        JLabel fileStatusLabel = new JLabel("");
        fileStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        fileStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fileStatusLabel.setFont(new Font(fontFamily, 0, 11));
        this.generalContentPanel.add(fileStatusLabel, stringTable[61]);

        JLabel overrideStatusLabel = new JLabel("");
        overrideStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        overrideStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        overrideStatusLabel.setFont(new Font(fontFamily, 0, 11));
        this.generalContentPanel.add(overrideStatusLabel, stringTable[78]);

        JButton fileBrowseButton = new JButton();
        fileBrowseButton.setIcon(IconLoader.load(
            stringTable[23],
            stringTable[153],
            24
        ));

        fileBrowseButton.setMaximumSize(new Dimension(30, 30));
        // Browsing for the data path is disabled when the configuration locks the data path.
        fileBrowseButton.setEnabled(!this.config.isDataPathLocked());
        JPanel dataPanel = this.generalContentPanel;
        dataPanel.add(fileBrowseButton, stringTable[105]);
        this.folderClearButton = new JButton(Messages2.get(stringTable[57]));
        this.generalContentPanel.add(this.folderClearButton, stringTable[116]);
        this.folderClearButton.setEnabled(false);
        // Works like the folder chooser, except that a chosen data path also sets requireDataPath.
        // From then on, a data path that fails validation blocks the save button.
        fileBrowseButton.addActionListener(e -> {
            File selectedDir = new File(this.pathField.getText());
            FileChooser2 chooser = new FileChooser2();
            chooser.setFileSelectionMode(2);
            chooser.setCurrentDirectory(selectedDir.getAbsoluteFile());
            chooser.setSelectedFile(selectedDir.getAbsoluteFile());
            chooser.setDialogTitle(Messages2.get(stringTable[73]));
            chooser.setApproveButtonText(Messages2.get(stringTable[124]));

            int result = chooser.showOpenDialog(this);
            this.requestFocus();

            switch (result) {
                case 0:
                    if (chooser.getSelectedFile() != null) {
                        File final_file;

                        if (chooser.getSelectedFile().exists()) {
                            final_file = chooser.getSelectedFile();
                        } else {
                            final_file = new File(chooser.getSelectedFile().getParent());
                        }

                        this.dirty = true;
                        this.requireDataPath = true;
                        this.pathField.setText(final_file.getAbsolutePath());
                        this.pathField.setToolTipText(this.pathField.getText());
                    }
                    break;
                default:
                    break;
            }

            chooser.removeAll();
            chooser = null;
        });

        JPanel border2 = new JPanel();
        border2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(border2, stringTable[78]);
        border2.setLayout(new MigLayout("", stringTable[7], stringTable[106]));

        JLabel title1Label = new JLabel("");
        border2.add(title1Label, stringTable[5]);
        title1Label.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[126],
                24
            )
        );

        title1Label.setHorizontalAlignment(SwingConstants.CENTER);
        title1Label.setFont(new Font(fontFamily, 0, 11));
        this.statusLabel = new JLabel(stringTable[102]);
        border2.add(this.statusLabel, stringTable[47]);
        this.statusLabel.setFont(new Font(fontFamily, 1, 11));
        JLabel databaseStatusLabel = new JLabel("");
        border2.add(databaseStatusLabel, stringTable[127]);
        databaseStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        databaseStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        databaseStatusLabel.setFont(new Font(fontFamily, 0, 11));
        this.nameField = new JTextField("");
        border2.add(this.nameField, stringTable[37]);
        this.nameField.setEnabled(false);
        this.nameField.setEditable(false);
        this.nameField.setFont(new Font(fontFamily, 0, 11));
        this.nameField.setColumns(10);

        this.nameField.setBorder(BorderFactory.createCompoundBorder(
            this.nameField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        Collection2 collection = EventHub.instance().collection();
        String title1 = Messages.format(stringTable[50], new Object[0]);
        // The picker starts from the configuration's database path and the collection's default
        // path. It is disabled below, and loadSettings later sets its path from the current group.
        this.pathPicker = new PathSelectionPanel(
            this,
            this.config.getDatabasePath(),
            String.valueOf(collection.getDefaultPath()),
            title1,
            "",
            stringTable[118],
            true,
            true,
            false
        );

        border2.add(this.pathPicker, stringTable[0]);
        // setEnabledRecursive turns off the picker and all its child components, so it only
        // displays a path.
        GuiBuilder.setEnabledRecursive(this.pathPicker, false);

        JPanel border3 = new JPanel();
        border3.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(border3, stringTable[161]);
        border3.setLayout(new MigLayout("", stringTable[22], stringTable[189]));
        this.introLabel = new JLabel("");
        border3.add(this.introLabel, stringTable[32]);
        this.introLabel.setFont(new Font(fontFamily, 0, 11));
        JLabel border3Label = new JLabel(Messages2.get(stringTable[29]));

        border3.add(border3Label, stringTable[134]);
        border3Label.setFont(new Font(fontFamily, 0, 11));
        this.dataDirField = new JTextField();
        border3.add(this.dataDirField, stringTable[119]);
        // Read-only; populateFields fills it from the configuration's data directory.
        this.dataDirField.setEditable(false);
        this.dataDirField.setToolTipText(Messages2.get(stringTable[40]));
        this.dataDirField.setFont(new Font(fontFamily, 1, 14));
        this.dataDirField.setColumns(10);
        JTextField border3Field2 = new JTextField();
        border3.add(border3Field2, stringTable[30]);
        border3Field2.setEditable(false);
        border3Field2.setEnabled(false);
        border3Field2.setColumns(10);
        JPanel border4 = new JPanel();
        border4.setBorder(new TitledBorder(UIManager.getBorder(stringTable[128]), Messages2.get(stringTable[51]), TitledBorder.LEADING, TitledBorder.TOP, null));
        border4.setLayout(new MigLayout(stringTable[98], stringTable[107], stringTable[65]));
        this.mergeOption = new JCheckBox(Messages2.get(stringTable[151]));
        this.mergeOption.setEnabled(false);
        // Both check boxes start disabled. Toggling either one only marks the dialog dirty, and
        // saveSettings copies their states to AppState.
        this.mergeOption.addActionListener(e -> this.markDirty());
        border4.add(this.mergeOption, stringTable[77]);
        this.strictOption = new JCheckBox(Messages2.get(stringTable[93]));
        this.strictOption.setEnabled(false);
        this.strictOption.addActionListener(e -> this.markDirty());
        this.strictOption.setSelected(false);
        border4.add(this.strictOption, stringTable[11]);
        panel.add(border4, stringTable[66]);
        return panel;
    }

    /**
     * Builds the sharing tab. The first section holds the library path, its status icon and browse
     * button, and the remote library controls. The second holds the secondary path, with a
     * read-only session location when a backup configuration exists.
     */
    private Component createSharingTab(String fontFamily) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", stringTable[158], stringTable[12]));
        JPanel entityPanel = new JPanel();
        entityPanel.setPreferredSize(new Dimension(503, 90));
        entityPanel.setBounds(3, 339, 581, 119);
        JLabel entityLabel = new JLabel(Messages2.get(stringTable[1]));
        entityLabel.setOpaque(true);
        entityLabel.setFont(entityLabel.getFont().deriveFont(Font.ITALIC + Font.BOLD));
        entityPanel.setBorder(new LabelBorder(entityLabel, entityPanel, BorderFactory.createEtchedBorder()));
        panel.add(entityPanel, stringTable[161]);
        entityPanel.setLayout(new MigLayout(stringTable[132], stringTable[141], stringTable[10]));

        this.libraryLabel = new JLabel(Messages2.get(stringTable[92]));
        this.libraryLabel.setToolTipText(stringTable[13]);

        this.libraryLabel.setFont(new Font(fontFamily, 2, 11));
        entityPanel.add(this.libraryLabel, stringTable[109]);
        this.libraryStatusLabel = new JLabel("");
        this.libraryStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        this.libraryStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.libraryStatusLabel.setFont(new Font(fontFamily, 0, 11));
        entityPanel.add(this.libraryStatusLabel, stringTable[121]);
        this.libraryField = new JTextField();
        this.libraryField.addKeyListener(new LibraryKeyListener(this));
        this.libraryField.setFont(new Font(fontFamily, 0, 11));
        this.libraryField.setColumns(10);

        // Reuses pathField's border as the base, so createGeneralTab must have run first, or
        // pathField is null here.
        this.libraryField.setBorder(BorderFactory.createCompoundBorder(
            this.pathField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        entityPanel.add(this.libraryField, stringTable[36]);
        JButton libraryBrowseButton = new JButton("");
        entityPanel.add(libraryBrowseButton, stringTable[101]);
        libraryBrowseButton.setMaximumSize(new Dimension(30, 30));
        libraryBrowseButton.setIcon(IconLoader.load(
            stringTable[23],
            stringTable[68],
            24
        ));

        // Browsing is disabled when the configuration locks the library path.
        libraryBrowseButton.setEnabled(!this.config.isLibraryPathLocked());
        // Closes open popups, then opens a one-file dialog filtered by a Messages built from
        // stringTable[89]. A null result means nothing was chosen and changes nothing. A path that
        // doesn't exist is replaced by its parent. Choosing one sets requireLibraryPath and
        // revalidates at once.
        libraryBrowseButton.addActionListener(e -> {
            this.environment.getState().closePopups();
            File libraryDirectory = new File(this.libraryField.getText());
            Messages extensionFilter = new Messages(stringTable[89]);
            File libraryDialog = FileDialogBuilder.show(DialogMode.OPEN_ONE, libraryDirectory, extensionFilter);
            this.requestFocus();

            if (libraryDialog != null) {
                if (!libraryDialog.exists()) {
                    libraryDialog = libraryDialog.getParentFile();
                }

                this.libraryField.setText(libraryDialog.getAbsolutePath());
                this.dirty = true;
                this.requireLibraryPath = true;
                this.validateInputs();
            }
        });

        JPanel remotePanel = new JPanel();
        entityPanel.add(remotePanel, stringTable[28]);
        remotePanel.setLayout(new MigLayout(stringTable[98], stringTable[122], stringTable[96]));
        this.remoteCheck = new JCheckBox(Messages2.get(stringTable[72]));
        // Starts disabled, and nothing in this class enables it. populateFields sets its state and
        // saveSettings writes it through setRemoteEnabled.
        this.remoteCheck.setEnabled(false);
        remotePanel.add(this.remoteCheck, stringTable[145]);
        this.remoteLabel = new JLabel(Messages2.get(stringTable[74]));
        remotePanel.add(this.remoteLabel, stringTable[162]);
        this.remoteField = new JTextField();
        this.remoteField.addKeyListener(new RemoteKeyListener(this));

        remotePanel.add(this.remoteField, stringTable[44]);
        this.remoteField.setColumns(10);
        JPanel secondaryPanel = new JPanel();
        secondaryPanel.setPreferredSize(new Dimension(503, 90));
        secondaryPanel.setBounds(3, 339, 581, 119);
        JLabel secondLabel = new JLabel(Messages2.get(stringTable[45]));
        secondLabel.setOpaque(true);
        secondLabel.setFont(secondLabel.getFont().deriveFont(Font.ITALIC + Font.BOLD));
        secondaryPanel.setBorder(new LabelBorder(secondLabel, secondaryPanel, BorderFactory.createEtchedBorder()));
        panel.add(secondaryPanel, stringTable[78]);
        secondaryPanel.setLayout(new MigLayout(stringTable[98], stringTable[20], stringTable[104]));

        this.secondaryLabel = new JLabel(Messages2.get(stringTable[188]));
        this.secondaryLabel.setToolTipText(stringTable[146]);
        this.secondaryLabel.setFont(new Font(fontFamily, 2, 11));
        secondaryPanel.add(this.secondaryLabel, stringTable[42]);
        this.secondaryStatusLabel = new JLabel();
        this.secondaryStatusLabel.setIcon(
            IconLoader.load(
                stringTable[23],
                stringTable[147],
                14
            )
        );

        this.secondaryStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondaryPanel.add(this.secondaryStatusLabel, stringTable[168]);
        this.secondaryField = new JTextField();
        this.secondaryField.addKeyListener(new SecondaryKeyListener(this));

        this.secondaryField.setFont(new Font(fontFamily, 0, 11));
        this.secondaryField.setColumns(10);

        this.secondaryField.setBorder(BorderFactory.createCompoundBorder(
            this.pathField.getBorder(),
            BorderFactory.createEmptyBorder(0, 5, 0, 0)
        ));

        secondaryPanel.add(this.secondaryField, stringTable[30]);
        JButton secondaryBrowseButton = new JButton("");
        secondaryPanel.add(secondaryBrowseButton, stringTable[139]);
        secondaryBrowseButton.setMaximumSize(new Dimension(30, 30));
        secondaryBrowseButton.setIcon(IconLoader.load(
            stringTable[23],
            stringTable[153],
            24
        ));

        secondaryBrowseButton.setEnabled(!this.config.isSecondaryPathLocked());

        AppContext appContext = AppContext.getInstance();
        // The session location row appears only when AppContext reports a backup configuration.
        // Its text comes from the backup handler's target location.
        if (appContext.getBackupConfig() != null) {
            JLabel label7 = new JLabel(Messages2.get(stringTable[108]));
            secondaryPanel.add(label7, stringTable[185]);
            this.sessionField = new JTextField();
            this.sessionField.setEditable(false);
            this.sessionField.setText(appContext.getBackupHandler().getTarget().getLocation().toString());
            secondaryPanel.add(this.sessionField, stringTable[59]);
            this.sessionField.setColumns(10);
        }

        // Works like the library browse, but the dirty flag, requireSecondaryPath and the
        // revalidation are set outside the null check. So they take effect even when the dialog
        // returns no file.
        secondaryBrowseButton.addActionListener(e -> {
            this.environment.getState().closePopups();
            File secondaryDirectory = new File(this.secondaryField.getText());
            Messages extensionFilter = new Messages(stringTable[97]);
            File secondaryDialog = FileDialogBuilder.show(DialogMode.OPEN_ONE, secondaryDirectory, extensionFilter);
            this.requestFocus();

            if (secondaryDialog != null) {
                if (!secondaryDialog.exists()) {
                    secondaryDialog = secondaryDialog.getParentFile();
                }

                this.secondaryField.setText(secondaryDialog.getAbsolutePath());
            }

            this.dirty = true;
            this.requireSecondaryPath = true;
            this.validateInputs();
        });

        return panel;
    }

    /**
     * buildInterfaceContent fills the mode panel before addInterfaceSections adds the appearance
     * section, so the options panel comes first in the layout.
     */
    private Component createInterfaceTab(String fontFamily) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", stringTable[25], stringTable[114]));
        this.buildInterfaceContent(panel, fontFamily);
        addInterfaceSections(panel);
        return panel;
    }

    /**
     * The appearance section must be built first, because addLoggingCheck adds its check box to
     * interfacePanel, which that section creates.
     */
    protected void addInterfaceSections(JPanel panel) {
        this.addAppearanceSection(panel);
        this.addLoggingCheck();
    }

    protected void addAppearanceSection(JPanel panel) {
        this.interfacePanel = new JPanel();
        panel.add(this.interfacePanel, stringTable[43]);
        this.interfacePanel.setLayout(new MigLayout("", stringTable[88], stringTable[131]));

        TitledBorder appearanceBorder = GuiBuilder.createTitledBorder(
            stringTable[71],
            Color.GRAY,
            2,
            new Font(stringTable[178], Font.BOLD, 14)
        );

        this.interfacePanel.setBorder(appearanceBorder);
    }

    /**
     * Creates optionPanel, into which the other interface builders add their controls; it must run
     * before any of them.
     */
    protected void addModePanel(JPanel panel) {
        this.optionPanel = new JPanel();
        panel.add(this.optionPanel, stringTable[24]);
        this.optionPanel.setLayout(new MigLayout("", stringTable[138], stringTable[156]));

        TitledBorder modeBorder = GuiBuilder.createTitledBorder(
            stringTable[75],
            Color.GRAY,
            2,
            new Font(stringTable[31], Font.BOLD, 14)
        );
        this.optionPanel.setBorder(modeBorder);
    }

    /**
     * The three radios share a ButtonGroup, so only one can be selected. Their selection is set
     * from the stored display mode only after the listeners are attached, and setSelected in Swing
     * doesn't fire action events, so the initial selection doesn't trigger onModeChanged.
     */
    protected void addModeRadios() {
        ButtonGroup displayGroup = new ButtonGroup();

        this.windowedRadio = new JRadioButton(Messages2.get(stringTable[33]));
        this.optionPanel.add(this.windowedRadio, stringTable[135]);
        this.defaultRadio = new JRadioButton(Messages2.get(stringTable[69]));
        this.optionPanel.add(this.defaultRadio, stringTable[117]);
        this.fullscreenRadio = new JRadioButton(Messages2.get(stringTable[120]));
        this.optionPanel.add(this.fullscreenRadio, stringTable[27]);
        displayGroup.add(this.windowedRadio);
        displayGroup.add(this.defaultRadio);
        displayGroup.add(this.fullscreenRadio);
        this.windowedRadio.addActionListener(this::onModeChanged);
        this.defaultRadio.addActionListener(this::onModeChanged);
        this.fullscreenRadio.addActionListener(this::onModeChanged);
        this.selectModeFromSettings();
    }

    /**
     * Maps the stored display mode onto the radios: 16 selects windowed and 48 selects fullscreen.
     * Any other value falls through to the default radio, and so does any value when no current
     * key is set.
     */
    protected void selectModeFromSettings() {
        String flag = Config.getCurrentKey();

        if (this.environment.getDisplayMode() == 16) {
            this.windowedRadio.setSelected(true);
            if (flag != null) {
                return;
            }
        }

        if (this.environment.getDisplayMode() == 48) {
            this.fullscreenRadio.setSelected(true);
            if (flag != null) {
                return;
            }
        }

        this.defaultRadio.setSelected(true);
    }

    protected void addSelectedCheck() {
        this.selectedCheck = new JCheckBox(Messages2.get(stringTable[26]));
        // Shown ticked and disabled, so it only displays a fixed state.
        this.selectedCheck.setEnabled(false);
        this.selectedCheck.setSelected(true);
        this.optionPanel.add(this.selectedCheck, stringTable[56]);
    }

    protected void addTooltipCheck() {
        JCheckBox tooltipCheck = new JCheckBox(Messages2.get(stringTable[95]));
        tooltipCheck.addActionListener(this.createTooltipListener(tooltipCheck));
        // Calling setSelected doesn't fire the listener, so the shared ToolTipManager state is
        // left as it is until the user toggles the box.
        tooltipCheck.setSelected(true);
        this.optionPanel.add(tooltipCheck, stringTable[136]);
    }

    protected void addOptionalLabel() {
        this.optionalLabel = new JLabel(Messages2.get(stringTable[181]));
        this.optionPanel.add(this.optionalLabel, stringTable[173]);
    }

    protected void addLoggingCheck() {
        this.loggingCheck = new JCheckBox(Messages2.get(stringTable[164]));
        // Starts from the configuration's logging flag; finish writes the box's state back on
        // save.
        this.loggingCheck.addActionListener(this.getLoggingListener());
        this.loggingCheck.setSelected(this.config.isLoggingEnabled());
        this.interfacePanel.add(this.loggingCheck, stringTable[144]);
    }

    private ActionListener getLoggingListener() {
        return e -> this.markDirty();
    }

    /**
     * Applies the tooltip choice at once and for the whole application through the shared
     * ToolTipManager, instead of waiting for a save.
     */
    protected ActionListener createTooltipListener(JCheckBox checkBox) {
        return e -> {
            this.markDirty();
            ToolTipManager.sharedInstance().setEnabled(checkBox.isSelected());
        };
    }

    /**
     * Call order matters: addModePanel creates optionPanel before the others add to it, and
     * addModeRadios runs last because it reads the stored display mode into controls built here.
     */
    protected void buildInterfaceContent(JPanel panel, String fontFamily) {
        this.addModePanel(panel);
        this.addHeaderLabel();
        this.addLanguageSelector();
        this.addTooltipCheck();
        this.addSelectedCheck();
        this.addListSection(fontFamily);
        this.addOptionalLabel();
        this.addModeRadios();
    }

    protected void addListSection(String fontFamily) {
        this.addListLabel();
        this.addOptionList(fontFamily);
    }

    protected void addOptionList(String fontFamily) {
        // The list holds the ThemeManager look-and-feel class names, so an index in it doubles as
        // the index passed to applyThemeByIndex.
        this.optionList = new JList<>(ThemeManager.lookAndFeelClassNames);
        this.optionList.setFont(new Font(fontFamily, 0, 12));
        this.optionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        // Index 0 is selected before the listener is attached, so no event fires for it and
        // selectedOption stays at 0.
        this.optionList.setSelectedIndex(0);
        this.optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        this.optionListener = this.getOptionListener();
        this.optionList.addListSelectionListener(this.optionListener);
        this.optionPanel.add(this.optionList, stringTable[3]);
    }

    protected void addListLabel() {
        JLabel optionLabel = new JLabel(Messages2.get(stringTable[133]));
        this.optionPanel.add(optionLabel, stringTable[54]);
    }

    /**
     * Ignores events while a selection is still changing. A newly picked entry is recorded and
     * applied later with invokeLater, so the theme switch runs after the list has finished
     * handling the event. An empty selection (index -1) is put back to the last applied entry.
     */
    protected ListSelectionListener getOptionListener() {
        return e -> {
            String flag = Config.getCurrentKey();

            if (e.getValueIsAdjusting()) {
                return;
            }

            if (!this.refreshing) {
                this.dirty = true;
            }

            if (this.optionList.getSelectedIndex() != -1) {
                // Reselecting the entry already applied does nothing more.
                if (this.selectedOption == this.optionList.getSelectedIndex()) {
                    return;
                }

                this.markDirty();
                this.selectedOption = this.optionList.getSelectedIndex();
                SwingUtilities.invokeLater(this::refreshLookAndFeel);
                if (flag != null) {
                    return;
                }
            }

            this.optionList.setSelectedIndex(this.selectedOption);
        };
    }

    protected void addHeaderLabel() {
        JLabel header = new JLabel(Messages2.get(stringTable[148]));
        this.optionPanel.add(header, stringTable[171]);
    }

    protected void addLanguageSelector() {
        this.languageSelector = new LanguageComboBox();
        this.languageSelector.addActionListener(this.getLanguageListener());
        this.optionPanel.add(this.languageSelector, stringTable[111]);
    }

    protected ActionListener getLanguageListener() {
        // Returns at once before construction finishes. Otherwise it switches both Messages2 and
        // ParameterEvents to the chosen language, shows an information message in the new locale,
        // reloads translations and reselects the language through applyLanguage.
        return e -> {
            if (!this.ready) {
                return;
            }

            this.language = this.languageSelector.getSelectedLanguage();
            // Builds a Locale from the language code alone, with no region.
            Locale locale = new Locale.Builder().setLanguage(this.language).build();
            Messages2.setLocale(locale);
            ParameterEvents.setLocale(locale);

            String message = Messages2.get(stringTable[184]);
            Translations.reload();

            JOptionPane.showMessageDialog(
                this,
                message,
                Messages2.get(stringTable[179]),
                JOptionPane.INFORMATION_MESSAGE
            );

            this.markDirty();
            this.applyLanguage();
        };
    }

    /**
     * Builds the close and save buttons and puts them in the content pane's cell given by
     * stringTable[39]. It returns the save button, which the constructor keeps as applyButton.
     */
    private JButton createButtonBar(String fontFamily) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setBounds(0, 513, 589, 37);

        JButton saveButton = new JButton(Messages2.get(stringTable[99]));
        saveButton.setIcon(IconLoader.load(
            stringTable[163],
            stringTable[142],
            24
        ));

        saveButton.setFont(new Font(fontFamily, Font.BOLD, 11));
        // Saving goes through finish(true), which keeps the dialog open if saveSettings fails.
        saveButton.addActionListener(e -> this.finish(true));

        JButton closeButton = new JButton(Messages2.get(stringTable[90]));
        closeButton.addActionListener(e -> this.confirmAndClose());
        buttonPanel.setLayout(new MigLayout("", stringTable[63], stringTable[9]));
        closeButton.setIcon(IconLoader.load(
            stringTable[23],
            stringTable[82],
            24
        ));

        closeButton.setActionCommand(stringTable[152]);
        buttonPanel.add(closeButton, stringTable[8]);
        saveButton.setActionCommand(stringTable[41]);
        buttonPanel.add(saveButton, stringTable[19]);
        // Making save the default button means Enter anywhere in the dialog triggers a save.
        this.getRootPane().setDefaultButton(saveButton);
        this.getContentPane().add(buttonPanel, stringTable[39]);
        return saveButton;
    }

    /**
     * Builds the system tab from mostly disabled controls. The engine radio starts selected and
     * the hybrid radio is disabled. The three text fields are empty and disabled, as is the check
     * box. None of them is read back by this class.
     */
    private JPanel createSystemTab() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(stringTable[67]), Messages2.get(stringTable[76]), TitledBorder.LEADING, TitledBorder.TOP, null));
        // Uses ComponentSpec instead of MigLayout for this tab's layout.
        panel.setLayout(new ComponentSpec().columns(stringTable[115]).rows(stringTable[183]).build());
        JRadioButton engineRadio = new JRadioButton(Messages2.get(stringTable[62]));
        engineRadio.setSelected(true);
        panel.add(engineRadio, stringTable[160]);
        JRadioButton hybridRadio = new JRadioButton(Messages2.get(stringTable[17]));
        hybridRadio.setEnabled(false);
        panel.add(hybridRadio, stringTable[125]);
        panel.add(new JLabel(Messages2.get(stringTable[49])), stringTable[80]);
        panel.add(new JLabel(stringTable[2]), stringTable[94]);
        JTextField urlField = new JTextField();
        urlField.setEnabled(false);
        urlField.setText("");
        urlField.setHorizontalAlignment(SwingConstants.RIGHT);
        urlField.setColumns(10);
        panel.add(urlField, stringTable[14]);
        panel.add(new JLabel(stringTable[143]), stringTable[187]);
        JTextField modelField = new JTextField();
        modelField.setEnabled(false);
        modelField.setText("");
        modelField.setHorizontalAlignment(SwingConstants.RIGHT);
        modelField.setColumns(10);
        panel.add(modelField, stringTable[18]);
        panel.add(new JLabel(stringTable[157]), stringTable[170]);
        JTextField versionField = new JTextField();
        versionField.setEnabled(false);
        versionField.setText("");
        versionField.setHorizontalAlignment(SwingConstants.RIGHT);
        versionField.setColumns(10);
        panel.add(versionField, stringTable[140]);
        JCheckBox securityCheck = new JCheckBox(Messages2.get(stringTable[180]));
        securityCheck.setEnabled(false);
        panel.add(securityCheck, stringTable[81]);
        panel.add(new PreferencesPanel(), stringTable[172]);
        return panel;
    }

    /**
     * Maps the radios to display modes: fullscreen gives 48, windowed gives 16 and default gives
     * 32. The first radio found selected decides. If the environment already has that mode, it
     * returns at once. Otherwise it stores the new mode, reloads and refreshes the environment,
     * re-applies the theme and marks the dialog dirty.
     */
    public void onModeChanged(ActionEvent e) {
        String flag = Config.getCurrentKey();
        boolean modeSet = false;

        if (this.fullscreenRadio.isSelected()) {
            if (this.environment.getDisplayMode() == 48) {
                return;
            }
            this.environment.setDisplayMode(48);
            modeSet = flag != null;
        }

        if (!modeSet && this.windowedRadio.isSelected()) {
            if (this.environment.getDisplayMode() == 16) {
                return;
            }
            this.environment.setDisplayMode(16);
            modeSet = flag != null;
        }

        if (!modeSet) {
            if (this.environment.getDisplayMode() == 32) {
                return;
            }
            this.environment.setDisplayMode(32);
        }

        // The mode is stored through AppServices right away, before the user saves the dialog.
        AppServices.storeDisplayMode(this.environment.getDisplayMode());

        this.environment.reloadSettings();
        this.environment.refreshComponents();

        String theme = ThemeManager.getThemeName();
        // Switches to another theme entry and then back to the saved name, so the theme is applied
        // again after the mode change.
        ThemeManager.setThemeByName(ThemeManager.lookAndFeelNames[8]);
        ThemeManager.setThemeByName(theme);
        this.environment.revalidateFrame();

        SwingUtilities.updateComponentTreeUI(this.environment.getFrame());
        this.markDirty();
    }

    @Override
    public void dispose() {
        // The dialog leaves the environment's state registry before Swing releases its resources.
        this.environment.getState().unregister(this);
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        // When shown, the dialog registers itself with the environment's state, and when hidden it
        // unregisters. This happens before super.setVisible, which blocks for this modal dialog.
        String flag = Config.getCurrentKey();

        if (visible) {
            this.environment.getState().register(this);
            if (flag == null) {
                this.environment.getState().unregister(this);
            }
        } else {
            this.environment.getState().unregister(this);
        }

        super.setVisible(visible);
    }

    /**
     * Marks an edit and enables the save button, skipping validation. It does nothing while
     * refreshing is set, and the null check covers calls made before createButtonBar has run.
     */
    public void markDirty() {
        if (this.refreshing) {
            return;
        }

        this.dirty = true;

        if (this.applyButton != null) {
            this.applyButton.setEnabled(true);
        }
    }

    /**
     * Reloads every edited value from the configuration, discarding unsaved edits. It clears
     * dirty, requireLibraryPath and requireDataPath and disables the save button. refreshing stays
     * set until populateFields clears it and revalidates.
     */
    public void loadSettings() {
        this.refreshing = true;

        try {
            Collection2 alert = EventHub.instance().collection();
            this.dirty = false;
            this.requireLibraryPath = false;
            this.requireDataPath = false;
            this.applyButton.setEnabled(false);

            // The language is read from AppServices only once, when nothing is cached yet. Later
            // loads reuse savedDirectory, which saveSettings refreshes.
            if (this.savedDirectory.isEmpty()) {
                this.savedDirectory = AppServices.getLanguage();
            }

            this.language = this.savedDirectory;
            this.folderField.setText(this.config.getFolder(alert));
            this.folderField.setToolTipText(this.folderField.getText());
            this.enabledCheck.setSelected(this.config.isFolderOverridden());
            this.pathField.setText(this.config.getDataPath(alert).toString());
            this.pathField.setToolTipText(this.pathField.getText());

            Group2 mask = AppHolder.getCurrentGroup();
            this.pathPicker.setPath(mask.getPath());
            String remoteValue = this.config.getRemoteLibrary();
            // An empty remote library setting shows the data directory instead.
            if (remoteValue.isEmpty()) {
                remoteValue = this.config.getDataDirectory().toString();
            }
            this.remoteField.setText(remoteValue);

            this.mergeOption.setSelected(false);
            this.strictOption.setSelected(false);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        this.populateFields();
    }

    /**
     * Writes the fields back to the configuration and returns true only when validators pass and
     * no error text was collected. Failures are gathered into one message with dbTerm prefixes and
     * shown in an error dialog, and then the method returns false. The library and secondary paths
     * are written only when they differ case-insensitively from the stored ones. Locked paths are
     * never written.
     */
    private boolean saveSettings() {
        String flag = Config.getCurrentKey();

        // Validators run first, so a refused validator leaves the configuration untouched.
        if (!this.runValidators()) {
            return false;
        }

        String dbTerm = Messages.format(stringTable[38], new Object[0]);
        String settings = "";
        // Missing folder and data directories are created before their paths are stored.
        File input = new File(this.folderField.getText());

        if (!input.exists()) {
            try {
                input.mkdirs();
            } catch (Exception e) {
                settings = settings + "\n" + dbTerm + input.getAbsolutePath();
                Log.logger.error(settings);
            }
        }

        input = new File(this.pathField.getText());
        if (!input.exists()) {
            try {
                input.mkdirs();
            } catch (Exception e) {
                settings = settings + "\n" + dbTerm + input.getAbsolutePath();
                Log.logger.error(settings);
            }
        }

        if (!input.exists()) {
            try {
                input.mkdirs();
            } catch (Exception e) {
                settings = settings + "\n" + dbTerm + input.getAbsolutePath();
                Log.logger.error(settings);
            }
        }

        this.config.setFolder(this.folderField.getText());
        this.config.setFolderOverridden(String.valueOf(this.enabledCheck.isSelected()));

        // A locked data path keeps its stored value whatever the field shows.
        if (!this.config.isDataPathLocked()) {
            this.config.setDataPath(this.pathField.getText());
        }

        // The comparison ignores case, so a field differing from the stored path only in letter
        // case isn't written back.
        if (!this.libraryField.getText().equalsIgnoreCase(this.config.getLibraryPath().toString())) {
            input = new File(this.libraryField.getText());

            if (!input.exists()) {
                try {
                    input.mkdirs();
                    this.config.setLibraryPath(this.libraryField.getText());

                } catch (Exception e) {
                    settings = settings + "\n" + dbTerm + "\n" + input.getAbsolutePath();
                    Log.logger.error(settings);
                    if (flag == null) {
                        this.config.setLibraryPath(this.libraryField.getText());
                    }
                }

            } else {
                this.config.setLibraryPath(this.libraryField.getText());
            }
        }

        this.config.setRemoteEnabled(String.valueOf(this.remoteCheck.isSelected()));

        if (!this.config.isRemoteLibraryLocked()) {
            this.config.setRemoteLibrary(this.remoteField.getText());
        }

        // A secondary path that doesn't exist is reported as an error. It is still written only
        // when no current key is set, and unlike the library path it isn't created.
        if (!this.secondaryField.getText().equalsIgnoreCase(this.config.getSecondaryPath().toString())) {
            input = new File(this.secondaryField.getText());

            if (!input.exists()) {
                settings = settings + "\n" + Messages.format(stringTable[35], new Object[0]) + "\n" + input.getAbsolutePath();
                Log.logger.error(settings);
                if (flag == null) {
                    this.config.setSecondaryPath(this.secondaryField.getText());
                }

            } else {
                this.config.setSecondaryPath(this.secondaryField.getText());
            }
        }

        // The merge and strict options are stored on AppState instead of the configuration.
        AppState bar = this.getEnvironment().getState();

        bar.setMergeOption(this.mergeOption.isSelected());
        bar.setStrictOption(this.strictOption.isSelected());
        // Refreshed here so that finish can compare it with the language the user picked.
        this.savedDirectory = AppServices.getLanguage();

        // An empty error text means every step above succeeded.
        if (settings.isEmpty()) {
            return true;
        }

        JOptionPane.showMessageDialog(this, settings, stringTable[186], JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * With save true, stores the settings and then the language, theme, logging flag and any
     * backup migration. It then saves the configuration and applies it to the current collection.
     * With save false, it reloads the fields from the configuration. Either way it ends by
     * clearing dirty and disposing the dialog.
     */
    private void finish(boolean save) {
        String flag = Config.getCurrentKey();

        if (save) {
            // If saving fails, the method returns before dispose, so the dialog stays open.
            // Setting close operation 0 (DO_NOTHING_ON_CLOSE) also stops the window's close button
            // from closing it.
            if (!this.saveSettings()) {
                this.setDefaultCloseOperation(0);
                return;
            }

            if (!this.language.equals(this.savedDirectory)) {
                AppServices.setLanguage(this.language);
            }

            if (this.currentTheme != null) {
                this.config.setTheme(this.currentTheme);
            }

            this.config.setLoggingEnabled(this.loggingCheck.isSelected());
            Collection2 alert = EventHub.instance().collection();
            File sourceFile = this.config.getSecondaryPath().toFile();
            AppContext appContext = AppContext.getInstance();
            this.backupHandler = null;

            if (appContext != null) {
                this.backupHandler = appContext.getBackupHandler();
            }

            // The backup migration runs only when a handler exists and it returns SUCCESS for the
            // newly saved secondary path. It migrates from the path captured at construction.
            if (this.backupHandler != null) {
                OperationResult mark = this.backupHandler.validate(sourceFile);

                if (mark == OperationResult.SUCCESS) {
                    this.backupHandler.migrateFrom(this.sourcePath);
                }
            }

            // The configuration is saved before it is applied to the collection.
            this.config.save();
            this.config.apply(alert);

            if (flag == null) {
                this.loadSettings();
            }

        } else {
            this.loadSettings();
        }

        this.dirty = false;
        this.dispose();
    }

    /**
     * Closes the dialog, asking first only when there are unsaved edits. With no edits, result
     * stays at 1 (NO), so the dialog closes and reloads. From the prompt, YES (0) saves through
     * finish(true) and NO (1) discards. CANCEL (2) stops the window close button and, when a
     * current key is set, keeps the dialog open. Any other value, such as closing the prompt
     * itself, leaves the dialog as it is.
     */
    final void confirmAndClose() {
        String flag = Config.getCurrentKey();
        int result = 1;

        if (this.dirty) {
            result = JOptionPane.showConfirmDialog(
                this,
                Messages2.get(stringTable[91]),
                Messages2.get(stringTable[165]),
                JOptionPane.YES_NO_CANCEL_OPTION
            );
        }

        switch (result) {
            case 0:
                break;

            case 1:
                this.finish(false);
                return;

            case 2:
                this.setDefaultCloseOperation(0);
                if (flag == null) {
                    break;
                }
                return;

            default:
                return;
        }

        this.finish(true);
        if (flag == null) {
            this.finish(false);
        }
    }

    /**
     * Applies the theme at selectedOption and records its name in currentTheme for saving. It then
     * refreshes the environment and every displayable window, repacks this dialog and marks it
     * dirty. Failures are logged only at debug level, so a theme that won't apply leaves the
     * dialog unchanged and gives no visible error.
     */
    public void refreshLookAndFeel() {
        String flag = Config.getCurrentKey();

        try {
            // Switches to a fixed entry first, so the chosen theme is applied from that starting
            // point.
            ThemeManager.setThemeByName(ThemeManager.lookAndFeelNames[8]);
            ThemeManager.applyThemeByIndex(this.selectedOption);
            this.currentTheme = ThemeManager.getThemeName();
            this.environment.reloadSettings();
            this.environment.refreshComponents();
            this.environment.revalidateFrame();

            SwingUtilities.updateComponentTreeUI(this.environment.getFrame());
            Window[] windows = Window.getWindows();

            // Without a current key the first window is taken before the bounds check
            boolean first = flag == null;
            for (int index = 0; first || index < windows.length; ++index) {
                first = false;
                Window w = windows[index];
                if (w.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(w);
                }
            }

            // pack resizes the dialog to its new preferred size, because the theme can change
            // component sizes.
            this.pack();
            this.markDirty();

        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Scrolls the list so its lead selected cell is visible. getCellBounds returns null for an
     * index of -1 or one out of range, so an empty selection scrolls nothing.
     */
    public void scrollToSelected(JList<?> list) {
        int index = list.getLeadSelectionIndex();
        Rectangle cellBounds = list.getCellBounds(index, index);
        if (cellBounds != null) {
            list.scrollRectToVisible(cellBounds);
        }
    }

    @Override
    public void pathChanged(PathEvent event) {
        this.dirty = true;
        this.validateInputs();
    }

    /**
     * Copies every configuration value into its field and disables each field whose path the
     * configuration locks. It then clears refreshing and asks for validation. It is called at the
     * end of loadSettings and by the constructor, where the early return on ready makes that
     * validation do nothing.
     */
    private void populateFields() {
        this.setTitle(Messages2.get(stringTable[52]));
        this.introLabel.setText(Messages2.get(stringTable[129]));
        Collection2 alert = EventHub.instance().collection();
        this.dataDirField.setText(this.config.getDataDirectory().toString());
        this.installDirField.setText(this.config.getInstallDirectory(alert, false).toString());
        this.folderField.setText(this.config.getFolder(alert));
        this.enabledCheck.setSelected(this.config.isFolderOverridden());
        this.pathField.setText(this.config.getDataPath(alert).toString());
        this.pathField.setEnabled(!this.config.isDataPathLocked());
        this.libraryField.setText(this.config.getLibraryPath().toString());
        this.libraryField.setEnabled(!this.config.isLibraryPathLocked());
        this.libraryField.setToolTipText(this.libraryField.getText());
        this.remoteCheck.setSelected(this.config.isRemoteEnabled());
        this.remoteField.setText(this.config.getRemoteLibrary());
        this.remoteField.setEnabled(!this.config.isRemoteLibraryLocked());
        this.secondaryField.setText(this.config.getSecondaryPath().toString());
        this.secondaryField.setEnabled(!this.config.isSecondaryPathLocked());
        this.secondaryField.setToolTipText(this.secondaryField.getText());
        this.refreshing = false;
        this.validateInputs();
    }

    /**
     * Selects the current Messages2 language in the selector while refreshing is set, so the
     * change isn't counted as an edit. An empty language code falls back to the entry in
     * stringTable[103].
     */
    private void applyLanguage() {
        this.refreshing = true;
        String lang = Messages2.getLocale().getLanguage();

        if (lang.equals("")) {
            lang = stringTable[103];
        }

        this.languageSelector.selectLanguage(lang);
        this.validateInputs();
        this.refreshing = false;
    }

    /**
     * setVisible blocks for this modal dialog, so toFront runs only after the dialog has been
     * closed.
     */
    public void showAndFocus() {
        this.setVisible(true);
        this.toFront();
    }

    @Override
    public boolean onKeyPressed(KeyEvent e) {
        return true;
    }

    /**
     * Filled once by the static initializer below; every label, icon name, layout constraint and
     * message key in this class indexes into it.
     */
    private static final String[] stringTable;

    // Decodes the string table used throughout this dialog
    static {
        // Builds the table of 190 strings by splitting the encoded text into chunks. The character
        // before each chunk gives that chunk's length. Each character of a chunk is XORed with a
        // key combined with one of seven masks picked by the character's index modulo 7. The outer
        // loop uses key 15 and the inner loop key 2. When the position passes the end of the text
        // in phase 0, the filled table is published and the loops end.
        String[] table = new String[190];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int position = -1;
        segments:
        while (true) {
            int key = 15;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 55;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 60;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 6;
                            break;
                    }
                    // XOR with key ^ mask undoes the same transform, so each decoded char is a
                    // function of its encoded char, its index modulo 7 and the current key.
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);

                // Interning makes equal decoded strings share one instance.
                String decoded = new String(chars).intern();
                switch (phase) {
                    case 0:
                        table[count++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        // The finished table is assigned only here, and selectedTab is reset to 0
                        // at the same time.
                        stringTable = table;
                        selectedTab = 0;
                        break segments;
                    default:
                        table[count++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue segments;
                        }
                        // When the first pass reaches the end, the position and chunk length are
                        // reset so the loop can read a second encoded string with the other key.
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '4';
                        position = -1;
                        break;
                }
                key = 2;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}

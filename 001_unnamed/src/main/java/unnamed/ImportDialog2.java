package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog used to select and manage project files during import.
 */
public class ImportDialog2 extends JDialog implements PathListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;
    private JPanel infoPanel;
    private JPanel optionsPanel;
    private JPanel extraPanel;
    private JTextField pathField;
    private JLabel iconLabel;
    private JCheckBox optionOneBox;
    private JCheckBox optionTwoBox;
    private JCheckBox filterEnabledBox;
    private JLabel statusLabel;
    private JTextField filterField;
    private JRadioButton exactMatchRadio;
    private JRadioButton partialMatchRadio;
    private JToggleButton detailsToggle;
    private JCheckBox autoRefreshBox;

    @NonNull
    public final AppContext app;
    boolean refreshing = false;

    /**
     * Constructs the import dialog and initializes layout and listeners.
     * Activates file handling, filtering, and selection components.
     *
     * @param app project context and services
     */
    public ImportDialog2(@NonNull AppContext app) {
        super(app.getFrame(), Messages.get(strings[63]), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.app = Objects.requireNonNull(app);
        this.app.register(this);
        addWindowListener(new ClosingListener(this));
        addComponentListener(new ResizeListener(this));

        try {
            addWindowListener(new WindowStateListener(this));
            KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(e -> closeDialog(), strokeEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(883, 486);
            JPanel containerPanel = new JPanel();
            final ButtonGroup matchMode = new ButtonGroup();
            getContentPane().setLayout(new MigLayout(strings[52], strings[9], strings[30]));
            containerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(containerPanel, strings[23]);
            containerPanel.setLayout(new MigLayout(strings[38], strings[30], strings[64]));

            infoPanel = new JPanel();
            containerPanel.add(infoPanel, strings[31]);
            infoPanel.setLayout(new MigLayout("", strings[27], strings[39]));

            iconLabel = new JLabel("");
            iconLabel.setIcon(IconLoader.load(strings[16], strings[29], 12));
            infoPanel.add(iconLabel, strings[59]);

            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);
            infoPanel.add(pathField, strings[19]);

            JButton directoryButton = new JButton("");
            directoryButton.addActionListener(e -> app.getHub().getPanels().getPanel(1).reveal());
            directoryButton.setIcon(IconLoader.load(strings[56], strings[48], 12));
            infoPanel.add(directoryButton, strings[42]);

            optionsPanel = new JPanel();
            containerPanel.add(optionsPanel, strings[54]);
            optionsPanel.setLayout(new MigLayout(strings[38], strings[12], strings[0]));

            JPanel filterControlPanel = new JPanel();
            filterControlPanel.setLayout(new MigLayout(strings[62], strings[51], strings[28]));
            filterControlPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(filterControlPanel, strings[60]);

            autoRefreshBox = new JCheckBox(Messages.get(strings[53]), true);
            filterControlPanel.add(autoRefreshBox, strings[18]);
            autoRefreshBox.addActionListener(e -> updateFilters());

            JButton actionButton = new JButton(Messages.get(strings[14]));
            actionButton.addActionListener(e -> {
                ImportSettingsDialog dialog = new ImportSettingsDialog();
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setLocationRelativeTo(this);
                dialog.addCallback(() -> {
                    if (autoRefreshBox.isSelected()) {
                        updateFilters();
                    }
                });
                dialog.setVisible(true);
            });
            filterControlPanel.add(actionButton, strings[40]);

            filterEnabledBox = new JCheckBox(Messages.get(strings[10]));
            filterEnabledBox.setToolTipText(Messages.get(strings[44]));
            filterControlPanel.add(filterEnabledBox, strings[26]);
            filterEnabledBox.addActionListener(e -> {
                filterField.setEnabled(filterEnabledBox.isSelected());
                exactMatchRadio.setEnabled(filterEnabledBox.isSelected());
                partialMatchRadio.setEnabled(filterEnabledBox.isSelected());
                updateFilters();
            });

            filterField = new JTextField();
            filterField.setHorizontalAlignment(SwingConstants.LEFT);
            filterField.setEnabled(false);
            filterField.getDocument().addDocumentListener(new FilterTextListener(this));

            exactMatchRadio = new JRadioButton(Messages.get(strings[13]));
            exactMatchRadio.setToolTipText(Messages.get(strings[34]));
            exactMatchRadio.setSelected(true);
            exactMatchRadio.addActionListener(e -> updateFilters());
            matchMode.add(exactMatchRadio);
            filterControlPanel.add(exactMatchRadio, strings[17]);

            partialMatchRadio = new JRadioButton(Messages.get(strings[5]));
            partialMatchRadio.setToolTipText(Messages.get(strings[2]));
            partialMatchRadio.addActionListener(e -> updateFilters());
            matchMode.add(partialMatchRadio);
            filterControlPanel.add(partialMatchRadio, strings[3]);

            filterControlPanel.add(filterField, strings[32]);

            statusLabel = new JLabel(Messages.get(strings[58]));

            optionOneBox = new JCheckBox(Messages.get(strings[7]));
            optionOneBox.setToolTipText(Messages.get(strings[21]));
            optionsPanel.add(optionOneBox, strings[46]);
            optionOneBox.addActionListener(e -> updateFilters());
            optionOneBox.setSelected(false);

            optionTwoBox = new JCheckBox(Messages.get(strings[24]));
            optionTwoBox.setToolTipText(Messages.get(strings[4]));
            optionsPanel.add(optionTwoBox, strings[45]);
            optionTwoBox.addActionListener(e -> updateFilters());
            optionTwoBox.setSelected(true);

            JPanel filterPanel = new JPanel();
            filterPanel.setBounds(0, 115, 584, 326);
            containerPanel.add(filterPanel, strings[11]);
            filterPanel.setLayout(new MigLayout(strings[38], strings[30], strings[65]));

            JPanel tableControlPanel = new JPanel();
            tableControlPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            filterPanel.add(tableControlPanel, strings[22]);
            tableControlPanel.setLayout(new MigLayout(strings[38], strings[47], strings[30]));

            JButton submitButton = new JButton("");
            submitButton.setIcon(IconLoader.load(strings[56], strings[33], 16));
            submitButton.addActionListener(e -> applySelection(false));
            submitButton.setToolTipText(strings[49]);
            tableControlPanel.add(submitButton, strings[15]);
            tableControlPanel.add(statusLabel, strings[35]);

            JScrollPane tableScrollPane = new JScrollPane();
            filterPanel.add(tableScrollPane, strings[15]);

            SubscriptionTable tableController = getController();
            JTable sourceTable = tableController.table;
            tableScrollPane.setViewportView(sourceTable);

            tableController.hideColumn(Columns.idColumn.index());
            tableController.hideColumn(Columns.chargeColumn.index());
            tableController.hideColumn(Columns.projectNameColumn.index());
            tableController.hideColumn(Columns.projectIdColumn.index());
            tableController.hideColumn(Columns.originUserColumn.index());
            tableController.hideColumn(Columns.importedIdColumn.index());
            tableController.hideColumn(Columns.filteredColumn.index());
            tableController.hideColumn(Columns.ignoredColumn.index());

            sourceTable.getColumnModel().getColumn(Columns.selectionColumn.index()).setMaxWidth(25);
            sourceTable.getColumnModel().getColumn(Columns.stateColumn.index()).setPreferredWidth(90);
            sourceTable.getColumnModel().getColumn(Columns.fileNameColumn.index()).setPreferredWidth(130);
            sourceTable.getColumnModel().getColumn(Columns.nameColumn.index()).setPreferredWidth(130);
            sourceTable.getColumnModel().getColumn(Columns.originColumn.index()).setPreferredWidth(100);
            sourceTable.getColumnModel().getColumn(Columns.dateColumn.index()).setPreferredWidth(120);
            sourceTable.setAutoCreateRowSorter(true);
            JPanel fillerPanel = new JPanel();
            filterPanel.add(fillerPanel, strings[61]);
            fillerPanel.setLayout(new MigLayout(strings[38], strings[57], strings[30]));

            detailsToggle = new JToggleButton("");
            detailsToggle.setIcon(IconLoader.load(strings[56], strings[1], 16));
            detailsToggle.setSelectedIcon(IconLoader.load(strings[56], strings[50], 16));
            detailsToggle.setFocusPainted(false);
            detailsToggle.addActionListener(e -> toggleDetails());
            fillerPanel.add(detailsToggle, strings[15]);

            filterField.setEnabled(filterEnabledBox.isSelected());
            exactMatchRadio.setEnabled(filterEnabledBox.isSelected());
            partialMatchRadio.setEnabled(filterEnabledBox.isSelected());

            checkFile();
            updateStatusLabel();
            updateFilters();

        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }

        setLocationRelativeTo(app.getFrame());
    }

    /**
     * Shows or hides the upper panels according to the details toggle.
     */
    private void toggleDetails() {
        boolean debug = SubscriptionTable.isDebugMode();
        boolean toggle = detailsToggle.isSelected();

        if (toggle) {
            infoPanel.setVisible(false);
            optionsPanel.setVisible(false);
            if (extraPanel != null) {
                extraPanel.setVisible(false);
            }
            setSize(getWidth(), getHeight() - (infoPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
            if (!debug) return;
        }

        infoPanel.setVisible(true);
        optionsPanel.setVisible(true);
        if (extraPanel != null) {
            extraPanel.setVisible(true);
        }
        setSize(getWidth(), getHeight() + (infoPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
    }

    public AppServices getContext() {
        return app.getHub().getServices();
    }

    final void updateFilters() {
        boolean debug = SubscriptionTable.isDebugMode();
        if (refreshing) return;
        refreshing = true;

        String user = "";
        if (!optionOneBox.isSelected() || !optionTwoBox.isSelected()) {
            user = getContext().getOwnerName();
        }

        optionTwoBox.setEnabled(optionOneBox.isSelected() || !optionTwoBox.isSelected());
        optionOneBox.setEnabled(!optionOneBox.isSelected() || optionTwoBox.isSelected());

        SubscriptionTable table = getController();
        String filterString = "";

        if (filterEnabledBox.isSelected() && !filterField.getText().isEmpty()) {
            filterString = filterField.getText();
            table.applyFilter(user, filterString, exactMatchRadio.isSelected(), autoRefreshBox.isSelected());

            if (debug) {
                table.applyFilter(user, filterString, optionTwoBox.isSelected(), autoRefreshBox.isSelected());
            }
        } else {
            table.applyFilter(user, filterString, optionTwoBox.isSelected(), autoRefreshBox.isSelected());
        }

        table.updateVisibility();
        updateStatusLabel();
        refreshing = false;
    }

    private void updateStatusLabel() {
        int[] counts = getController().countByStatus(SubscriptionTable.options.loaded);
        boolean release = SubscriptionTable.isReleaseMode();

        int changed = counts[EntryStatus.NEW.index()];
        int outdated = counts[EntryStatus.OUTDATED.index()];
        int deleted = counts[EntryStatus.DELETED.index()];

        if ((changed + outdated + deleted) == 0) {
            statusLabel.setText(Messages.get(strings[55]));
            if (release) return;
        }

        String statusHeader = "";
        String warningHeader = "";
        String exitHeader = "";

        if (changed > 0)
            statusHeader = changed > 1 ? changed + Messages2.label(strings[36]) : changed + Messages2.label(strings[25]);
        if (outdated > 0)
            warningHeader = outdated > 1 ? outdated + Messages2.label(strings[37]) : outdated + Messages2.label(strings[8]);
        if (deleted > 0)
            exitHeader = deleted > 1 ? deleted + Messages2.label(strings[20]) : deleted + Messages2.label(strings[66]);

        String full = statusHeader + warningHeader + exitHeader;
        String trimTrailingComma = full.substring(0, full.length() - 2);
        statusLabel.setText(trimTrailingComma);
    }

    private void applySelection(boolean onlyIfChanged) {
        SubscriptionTable table = getController();
        table.refresh(onlyIfChanged);
    }

    final void checkFile() {
        boolean d = SubscriptionTable.isDebugMode();

        refreshing = true;
        boolean exists = getContext().getImportPath().toFile().exists();
        if (exists) {
            applyPath();
            if (!d) {
                refreshing = false;
                return;
            }
        }
        Log.logger.warn(strings[41] + getContext().getImportPath());
        refreshing = false;
    }

    private void applyPath() {
        Path path = getContext().getImportPath();
        SubscriptionTable.options.path = path;
        pathField.setText(path.toString());
        pathField.setToolTipText(path.toString());
        Log.logger.info(strings[6] + getContext().getImportPath());
        SubscriptionTable.options.loaded = true;
        SubscriptionTable.options.ownerFree = !optionOneBox.isSelected();
    }

    public void closeDialog() {
        getController().removeDeleted();
        dispose();
    }

    public CompletableFuture<Boolean> submit() {
        Log.logger.error(strings[43]);
        return app.getSubscriptions().updateAll();
    }

    public final SubscriptionTable getController() {
        return app.getSubscriptions();
    }

    @Override
    public void dispose() {
        app.unregister(this);
        super.dispose();
    }

    @Override
    public void pathChanged(PathEvent event) {
        updateFilters();
        getController().clearFilter();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return true;
    }

    public static void show(AppContext app) {
        new ImportDialog2(app).setVisible(true);
    }

    /**
     * Imports each of the given entries.
     *
     * @param files list of file entries
     */
    @Deprecated
    public void addItems(List<ChildElement> files) {
        for (ChildElement file : files) {
            ProjectFileImporter.importFile(this, file, getContext(), app);
        }
    }

    @Override
    public void doLayout() {
        getController().table.revalidate();
        super.doLayout();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[67];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0006';
        int offset = -1;
        int key = 73;
        boolean lastBlock = false;

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is masked with the block key and a seven-step pattern
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u001b';
            offset = -1;
            key = 111;
            lastBlock = true;
        }
        strings = decoded;
    }

}

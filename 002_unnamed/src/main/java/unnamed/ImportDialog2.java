package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for importing one or more files.
 */
public class ImportDialog2 extends FileChooserDialog implements KeyHandler {

    private static final boolean flagOff = false;
    private static final boolean flagOn = !flagOff;

    // define the default format for importing models
    public static final UnitSystem defaultGroup;

    private static final long serialVersionUID = 1L;

    private static boolean nonEmptyAllowed;

    /**
     * Progress dialog shown while the import runs.
     */
    @Nullable
    public MessageDialog progressDialog = null;

    /**
     * Worker that runs the import.
     */
    @Nullable
    ImportWorker importWorker = null;

    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel infoLabel;
    private JCheckBox groupBox;
    private JCheckBox optionBox;
    private JCheckBox sourceBox;
    @Nullable
    private JCheckBox selectedBox;
    private JComboBox<LengthUnit> unitBox;
    private JComboBox<Format> formatBox;
    private JCheckBox alwaysBox;
    private AppConfig profile;
    private AppContext2 host;
    private JPanel topPanel = null;
    private JPanel optionsPanel = null;

    private static ImportState sharedState;
    ActionListener escapeListener = event -> dispose();

    // edit offsets
    private org.jogamp.vecmath.Vector3d offsetVector;
    private org.jogamp.vecmath.Vector3d scaleVector;

    /**
     * Last selected {@link File} for importing.
     */
    @Nullable
    protected static File lastFile;

    /**
     * last selected {@link ExtensionFilter} for importing.
     */
    @Nullable
    protected static ExtensionFilter lastFilter;
    private List<ModelRequest> importedItems;

    /**
     * Launches an instance of {@link ImportDialog2}.
     */
    public static void show(Window2 owner, AppContext2 host, AppConfig profile) {
        new ImportDialog2(owner, host, profile).open(true, true);
    }

    /**
     * Initializes the dialog components.
     */
    public ImportDialog2(Window owner, AppContext2 host, AppConfig profile) {
        super(owner, host);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(flagOn);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        this.setIconImage(toolkit.getImage(ResourceLocator.toUrl(strings[75])));
        this.setTitle(Messages2.get(strings[19]));

        this.profile = profile;
        this.host = host;

        offsetVector = new org.jogamp.vecmath.Vector3d(0, 0, 0);
        scaleVector = new org.jogamp.vecmath.Vector3d(0, 0, 0);

        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(escapeListener, escapeStroke,
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getContentPane().setLayout(new MigLayout(strings[63], strings[16], strings[14]));
        this.layoutComponents();
        this.host.register(this);
    }

    /**
     * Lays out the components inside this dialog.
     */
    public void layoutComponents() {
        this.buildPathPanel(); // infoLabel, pathField
        this.buildUnitPanel(); // unitBox, formatBox
        this.buildOptionsPanel(); // groupBox, alwaysBox, optionBox, sourceBox, selectedBox
        this.buildButtonPanel(); // importButton, cancelButton
        this.pack();
    }

    /**
     * @param files a list of multiple files
     */
    public void showFiles(List<File> files) {
        this.selectedFiles = files;
        this.layoutComponents();
        this.updateStatus();
        this.setLocationRelativeTo(this);
        this.setVisible(flagOn);
    }

    /**
     * @return a set of unique formats for selected files
     */
    protected Set<FileFilter2> detectFormats() {
        Set<FileFilter2> formats = new HashSet<>();
        for (File file : this.getFiles()) {
            for (FileFilter2 format : FileFilter2.values()) {
                if (format.matches(file)) {
                    formats.add(format);
                }
            }
        }

        return formats;
    }

    private void buildPathPanel() {
        if (infoLabel != null) {
            return;
        }

        JPanel pathPanel = new JPanel();
        pathPanel.setBorder(null);
        this.getContentPane().add(pathPanel, strings[76]);
        pathPanel.setLayout(new MigLayout("", strings[23], strings[45]));

        infoLabel = new JLabel();
        pathPanel.add(infoLabel, strings[55]);

        pathField = new JTextField();
        pathField.addKeyListener(new EscapeKeyListener(this));
        pathPanel.add(pathField, strings[34]);
        pathField.setEditable(false);

        JButton browse = new JButton();
        browse.addActionListener(e -> display(this, flagOff));
        browse.setIcon(IconLoader.load(strings[5], strings[25], 16));
        browse.setMaximumSize(new Dimension(30, 30));
        browse.setFocusPainted(!flagOn);
        pathPanel.add(browse, strings[20]);
        pathPanel.revalidate();
    }

    private void buildUnitPanel() {
        if (topPanel != null) {
            return;
        }

        this.topPanel = new JPanel();
        this.getContentPane().add(topPanel, strings[64]);
        this.topPanel.setLayout(new MigLayout("", strings[33], strings[44]));

        JLabel lengthLabel = new JLabel(Messages2.get(strings[7]));
        this.topPanel.add(lengthLabel, strings[26]);

        this.unitBox = new JComboBox<>();
        this.unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        this.unitBox.setSelectedItem(LengthUnit.METRE);
        this.topPanel.add(this.unitBox, strings[69]);

        JLabel sourceLabel = new JLabel(Messages.format(strings[54]));
        this.topPanel.add(sourceLabel, strings[61]);
        sourceLabel.setToolTipText(Messages.format(strings[11]));
        this.refreshFormats(null);
        this.topPanel.add(formatBox, strings[65]);
    }

    private void refreshFormats(Boolean populate) {
        Format[] groups = new Format[] {defaultGroup};

        // offer the default group only when requested
        if (!Boolean.TRUE.equals(populate)) {
            groups = new Format[0];
        }

        // reinitialize the box or just set formats
        if (formatBox == null) {
            // format box is not initialized yet
            formatBox = populate == null ? new JComboBox<>() : createFormatBox(groups);
        } else {
            // format box exists already
            fillFormatBox(formatBox, groups);
        }

        // auto-select the first or default option
        this.formatBox.setSelectedItem(groups.length == 0 ? Engine.getCurrent().getDefaultFormat() : groups[0]);
    }

    /**
     * @param formatFilter the filter implementation relevant to one or more {@link File} instances
     * @return {@code true} only if the filter supports one format representation
     */
    protected boolean isOnlyFormat(FileFilter2 formatFilter) {
        Set<FileFilter2> formatSet = detectFormats();
        return formatSet.size() == 1 && formatSet.contains(formatFilter);
    }

    /**
     * Opens a helper window for specifying custom offsets and/or coordinates unit system.
     */
    private void editOffsets() {
        JFrame owner = AppContext.getCurrent().getFrame();
        Project project = Engine.getProject();
        TransformDialog dialog = new TransformDialog(owner, null, project, DialogMode.IMPORT);

        dialog.setAbsoluteValues(offsetVector);
        dialog.setOffsetValues(scaleVector);
        dialog.setSourceFormat((Format) this.formatBox.getSelectedItem());
        dialog.setXUnit((LengthUnit) this.unitBox.getSelectedItem());

        dialog.setVisible(flagOn);
        if (dialog.getStatus() == 2) {
            return;
        }

        offsetVector = dialog.getAbsoluteValues();
        scaleVector = dialog.getOffsetValues();
        this.formatBox.setSelectedItem(dialog.getSourceFormat());
        this.unitBox.setSelectedItem(dialog.getXUnit());
    }

    public org.jogamp.vecmath.Vector3d getOffsetVector() {
        return offsetVector;
    }

    public org.jogamp.vecmath.Vector3d getScaleVector() {
        return scaleVector;
    }

    /**
     * Create a format box without extra formats.
     */
    public static JComboBox<Format> createEmptyFormatBox() {
        Format[] emptyFormats = new Format[0];
        return createFormatBox(emptyFormats);
    }

    /**
     * Create a format box with given formats.
     *
     * @param formats the formats to show
     */
    public static JComboBox<Format> createFormatBox(Format[] formats) {
        JComboBox<Format> result = new JComboBox<>();
        fillFormatBox(result, formats);
        return result;
    }

    /**
     * @param formats the given formats, may be {@code null}
     * @return the given formats merged with the available ones,
     *         or all available formats if none are given
     */
    public static Format[] resolveFormats(Format[] formats) {
        Format[] available = Engine.getFormats(flagOn);

        if (formats == null) {
            return available;
        }

        return CollectionUtil.merge(formats, available);
    }

    /**
     * Fill a pre-initialized format box with data.
     *
     * @param unitBox1 the combo box to fill
     * @param groups   the formats to show
     */
    public static void fillFormatBox(JComboBox<Format> unitBox1, Format[] groups) {
        unitBox1.setRenderer(new FormatRenderer());
        unitBox1.setModel(new DefaultComboBoxModel<>(resolveFormats(groups)));
    }

    /**
     * Builds the panel with the import options.
     */
    private void buildOptionsPanel() {
        if (optionsPanel == null) {
            this.optionsPanel = new JPanel();
        } else {
            optionsPanel.removeAll();
        }

        this.getContentPane().add(optionsPanel, strings[68]);
        this.optionsPanel.setLayout(new MigLayout(strings[9], strings[49], ""));

        this.groupBox = new JCheckBox(Messages2.get(strings[73]));
        optionsPanel.add(groupBox);

        this.alwaysBox = new JCheckBox(Messages2.get(strings[70]));
        alwaysBox.setSelected(flagOn);
        alwaysBox.setEnabled(flagOff);
        optionsPanel.add(alwaysBox);

        this.optionBox = new JCheckBox(Messages2.get(strings[46]));
        optionsPanel.add(optionBox);
        optionBox.setSelected(flagOn);
        optionBox.setEnabled(nonEmptyAllowed);

        this.sourceBox = new JCheckBox(Messages2.get(strings[57]));
        sourceBox.setSelected(flagOn);
        this.optionsPanel.add(sourceBox);

        this.selectedBox = new JCheckBox((Icon) null, RuleManager.getInstance().isEnabled());
        this.selectedBox.setText(Messages.format(strings[47]));
        this.selectedBox.setToolTipText(Messages.format(strings[6]));
        optionsPanel.add(selectedBox);
    }

    /**
     * Creates import and cancel buttons at the bottom side of this dialog.
     */
    private void buildButtonPanel() {
        if (cancelButton != null) {
            return;
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        this.getContentPane().add(buttonPanel, strings[0]);
        buttonPanel.setLayout(new MigLayout("", strings[31], strings[18]));

        this.cancelButton = new JButton(Messages2.get(strings[32]));
        cancelButton.setIcon(IconLoader.load(strings[1], strings[42], 12));
        buttonPanel.add(cancelButton, strings[15]);
        this.cancelButton.addActionListener(e -> dispose());
        cancelButton.setActionCommand(strings[62]);


        this.importButton = new JButton(Messages2.get(strings[17]));
        importButton.setIcon(IconLoader.load(strings[43], strings[71], 16));
        buttonPanel.add(importButton, strings[27]);
        this.importButton.addActionListener(a -> this.runImport());
        importButton.setActionCommand(strings[13]);

        // set default actions
        this.getRootPane().setDefaultButton(this.importButton);
    }

    /**
     * Enables or disables {@link #importButton}. The first path in
     * {@link #pathField} must exist in order to enable {@link #importButton}.
     */
    final void updateImportButton() {
        boolean valid = flagOff;

        String text = this.pathField.getText().trim();

        String[] paths = this.pathField.getText().trim().split("");
        if (paths != null && paths.length > 0) {
            text = paths[0];
        }

        // determine the validity of the path
        File file = new File(text);
        if (file.exists()) {
            valid = flagOn;
        }

        this.importButton.setEnabled(valid);
    }

    /**
     * Optionally clears the path field and shows the file chooser.
     *
     * @param invokeChoiceDialog shows the file chooser when {@code true}
     * @param clear set initial message to ""
     */
    public void open(boolean invokeChoiceDialog, boolean clear) {
        if (clear) {
            this.pathField.setText("");
        }
        if (invokeChoiceDialog) {
            display(this.getParent(), flagOn);
        }
    }

    /**
     * Helper method that lets the user choose files and then shows and positions this dialog.
     * @param parent displays this import dialog relative to this component
     * @param invokeChoiceDialog not used
     */
    private void display(Component parent, boolean invokeChoiceDialog) {
        Location location = AppContext3.getContext().getLocation();

        JFrame base = this.host.getMainFrame();
        base.setCursor(Cursor.getDefaultCursor());

        if (parent == null) {
            parent = base;
        }

        lastFile = resolveFile(lastFile, this.profile, location);

        if (!this.showAndAddFiles()) {
            this.dispose();
            return;
        }

        this.layoutComponents();
        this.updateStatus();
        this.setLocationRelativeTo(parent);
        this.setVisible(flagOn);
    }

    /**
     * Updates the status of this {@link ImportDialog2} instance.
     */
    public void updateStatus() {
        // by default, disable everything, and then selectively enable as needed
        this.optionBox.setEnabled(flagOff);
        this.sourceBox.setEnabled(flagOff);
        this.groupBox.setEnabled(flagOff);

        boolean useGroup = flagOn;
        boolean useTry = flagOn;
        boolean useWrite = flagOn;
        boolean useDefaultFormat = flagOn;
        boolean enableGroup = flagOn;

        // update messages
        StringBuilder message = new StringBuilder();
        for (File file : this.getFiles()) {
            // obtain options per selected file
            FileNameResolver resolver = new FileNameResolver(file);
            if (Registry2.GROUP.resolve(resolver) instanceof ImportSource source) {
                enableGroup = source.supportsGrouping();
                if (useDefaultFormat) {
                    useDefaultFormat = source.acceptsDefaultFormat(file);
                }
                useGroup = source.supportsUnits();
                useTry = source.supportsKeepOrder();
            }

            // display the path to file accepted by the import model dialog
            message.append(file.getPath());
            message.append(strings[24]);
        }

        groupBox.setEnabled(enableGroup);
        optionBox.setVisible(useTry);
        optionBox.setEnabled(useTry);
        sourceBox.setEnabled(useWrite);

        // display path on panel and refresh formats and labels
        this.pathField.setText(message.toString());
        this.refreshFormats(useDefaultFormat);
        int count = this.getFiles().size();
        this.infoLabel.setText(Messages2.get(count == 1 ? strings[21] : strings[41]));

        // refresh import button text
        String mask = count == 1 ? strings[4] : strings[36];
        this.importButton.setText(String.format(Messages2.get(mask), count));

        // enabled only if every selected file is supported
        boolean flagA = flagOn;
        for (File file : this.getFiles()) {
            if (!ModelRequest.isSupportedFile(file)) {
                flagA = flagOff;
                break;
            }
        }

        // update the source option and the unit panel, restore the automation option
        this.sourceBox.setEnabled(flagA);
        this.sourceBox.setSelected(flagOn);
        ComponentUtil.setTreeEnabled(topPanel, useGroup);
        if (selectedBox != null) {
            selectedBox.setSelected(RuleManager.getInstance().isEnabled());
        }

        this.importButton.requestFocus();
        this.importButton.setEnabled(flagOn);
    }

    /**
     * Counts the valid files among the paths in {@link #pathField}.
     *
     * @return {@code true} if the path contains at least one valid file
     */
    private boolean hasValidFiles() {
        String path = this.pathField.getText().trim();

        String[] paths = path.split("");
        int i = 0;
        for (String p : paths) {
            p = p.trim();
            if (SourceSupport.isSupportedGroup(new FileNameResolver(p))) {
                try {
                    if (FileValidator.isValid(p)) {
                        i++;
                    }
                } catch (IOException e) {
                    Log2.logger.error(strings[72] + p + strings[10] + e.getMessage());
                }
            }
        }

        return i > 0;
    }

    /**
     * Called when the import worker has finished.
     */
    public void onFinished() {
        progressDialog.setVisible(flagOff);
        Log2.logger.info(strings[66]);
        this.showSummary();
    }

    private void runImport() {
        boolean toHistory = this.selectedBox.isSelected();
        RuleManager.getInstance().setEnabled(toHistory);
        this.host.addListener((Object) this);

        Thread.yield();

        // temporarily disable main actions
        this.importButton.setEnabled(flagOff);
        this.cancelButton.setEnabled(flagOff);
        SwingUtilities.invokeLater(() -> importButton.setText(strings[74]));
        Thread.yield();

        // load and get all the paths from the relevant file path
        String[] paths = this.pathField.getText().trim().split("");

        Location location = Engine.getLocation();
        Record project = location.getRecord();
        Document4 importedFiles = project.getCollection(ElementType.ImportedFiles);
        Document4 mainSystem = project.getMain();

        // prepare to show summary after import
        this.importedItems = new ArrayList<>();

        // create the progress dialog for the import process
        this.progressDialog = new MessageDialog(this, Dialog.ModalityType.APPLICATION_MODAL,
            Messages.format(strings[48], paths.length), flagOn, flagOn, strings[67]);

        // update the progress dialog with the progress and the status text
        BiConsumer<Float, String> listener = (processed, status) -> {
            if (progressDialog == null) {
                return;
            }
            this.progressDialog.setProgress(processed / 100.0F);
            this.progressDialog.getMessageLabel().setText(status);
        };

        // setup the import worker with the progress dialog and its log
        this.importWorker = new ImportWorker(null, this.progressDialog, listener, this::onFinished);
        LogSink log = (LogSink) Presenter2.create(strings[35], strings[28], 0.0f);
        importWorker.setLog(log);
        List<ModelRequest> requests = importWorker.getResults();

        // setup main project document instance
        boolean isMain = !sourceBox.isSelected();
        Document4 document = isMain ? mainSystem : importedFiles;
        Document3 world = document.getDocument();

        // process all selected files and create an import request, but don't execute
        int i = 0;
        for (String file : paths) {
            file = file.trim(); // remove surrounding white space
            i++;

            ModelRequest request = createItem(location, this.importedItems, isMain, world, file);
            requests.add(request);
        }
        this.dispose();

        if (this.importedItems.isEmpty() && requests.isEmpty()) {
            Log2.logger.error(strings[37]);
        } else {
            // start import
            if (!importWorker.getResults().isEmpty()) {
                log.warn(Messages.format(strings[50], importWorker.getResults().size()));
                importWorker.execute();
                this.progressDialog.setVisible(flagOn);
            }
        }
    }

    /**
     * Creates an import request for the given file.
     *
     * @param location the currently open {@link Location} instance
     * @param importedItems receives requests that are reported in the summary
     * @param isMain whether the file is imported into the main document
     * @param document a location specific document instance
     * @param file the path of the file to import
     * @return the configured import request
     */
    public ModelRequest createItem(Location location, List<ModelRequest> importedItems, boolean isMain,
                                   Document3 document, String file) {
        String name = new File(file).getName();

        // create new import request and setup flags
        ModelRequest request = new ModelRequest(this.host, new File(file));
        request.setAppend(isMain);
        request.setOverwrite(flagOff);
        request.setFlags(flagOff, flagOff, flagOff);
        request.setRecursive(flagOff);
        request.setMerge(flagOn);
        request.setSkipErrors(flagOn);
        request.setPreview(!isMain);
        request.setValidate(flagOn);
        request.setDocument(document);
        request.setSilent(flagOff);
        request.setQuiet(flagOff);
        request.setKeepOrder(this.optionBox.isSelected());

        ImportSource source = (ImportSource) request.getSource();

        LogSink log = getImportTask();
        log.info(strings[53] + source.getFormat().getName());

        // extra handling for certain file types
        if (source instanceof FileFilter2) {
            FileFilter2 filter = (FileFilter2) source;
            registerItem(importedItems, name, request, filter);
        }

        double scale = this.getSelectedScale();
        Path dir = request.getFile().toPath();
        org.jogamp.vecmath.Matrix4d transform = TransformBuilder.build(source, dir, (Format) this.formatBox.getSelectedItem(),
            scale, location);

        boolean mandatory = SourceSupport.isSupportedType(source) == this.groupBox.isSelected();
        if (mandatory) {
            transform = MatrixUtil.combine(new org.jogamp.vecmath.Matrix4d[] {transform, TransformFactory.identity});
        }

        request.setTransform(transform);
        return request;
    }

    /**
     * @return the log of the current import worker, or {@code null} if there is none
     */
    @Nullable
    public LogSink getImportTask() {
        return this.importWorker == null ? null : this.importWorker.getLogSink();
    }

    /**
     * Applies format specific handling to an import request.
     *
     * @param importedItems receives requests that are reported in the summary
     * @param path the file name
     * @param request the import request
     * @param filter the format of the file
     */
    private void registerItem(List<ModelRequest> importedItems, String path, ModelRequest request, FileFilter2 filter) {
        switch (filter) {
            case MSZ:
                markRenamed(request);
                return;
            case OBJ:
                if (!this.optionBox.isSelected() || !nonEmptyAllowed) {
                    return;
                }
                request.setKeepOrderOverride(Boolean.TRUE);
                return;
            case RVM:
                scheduleLog(path, request);
                importedItems.add(request);
                return;
            default:
                return;
        }
    }

    private void markRenamed(ModelRequest request) {
        String name = request.getFile().getName();
        ExportOptions source = ExportOptions.find(request.getFile().toPath(), ElementType.ImportedFiles);

        String alternate = source == null ? name.toLowerCase() : source.getName();
        request.setRenamed(!alternate.equalsIgnoreCase(name));
    }

    /**
     * Creates a handler that counts matching entities of a document and shows the log of the request.
     * The handler is not used.
     */
    private void scheduleLog(String path, ModelRequest request) {
        Consumer<Document4> consumer = store -> {
            int[] totals = new int[1];
            totals[0] = 0;

            store.forEach(entity -> {
                if (entity instanceof BlendMode) {
                    if (entity instanceof Timing) {
                        totals[0]++;
                    }
                }
            });
            String message = String.format(strings[59], totals[0], path, totals);
            Log2.logger.debug(message);

            String title = String.format(strings[2], strings[52], strings[56]);
            TextViewerDialog dialog = new TextViewerDialog(ImportDialog2.this, strings[51], title,
                request.getLog().getText());
            dialog.setVisible(flagOn);

            // center the dialog on the screen
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            dialog.setLocation(d.width / 2 - dialog.getSize().width / 2,
                d.height / 2 - dialog.getSize().height / 2);
        };
    }

    /**
     * Shows a dialog with the summary of imported items and their originating files.
     */
    private void showSummary() {
        int importedCount = this.importedItems.size();
        if (importedCount <= 0) {
            return;
        }

        // log texts of all requests
        String status = "";

        int added = 0;
        int skipped = 0;
        int errorCount = 0;
        for (ModelRequest request : this.importedItems) {
            added += request.getAddedCount();
            skipped += request.getSkippedCount();

            status += "\n" + Messages2.get(strings[60]) + request.getFile().getAbsolutePath() + strings[39];
            status += request.getLog().getText() + strings[29];
            status += strings[22];

            // count the error entries
            List<?> entries = request.getLog().getEntries(Severity.ERROR.getLevel());
            if (!CollectionUtil.isEmpty(entries)) {
                errorCount = errorCount + entries.size();
            }
        }

        // differentiate output type for only one file
        Messages message;
        if (importedCount == 1) {
            String file = importedItems.get(0).getFile().getName();
            message = new Messages(strings[58], file);
        } else {
            message = new Messages(strings[3]);
        }

        // indicate one of two instances depending on the presence of errors
        String prefix = errorCount > 0 ? strings[30] : strings[40];

        // report status to the user
        Messages mdg2 = new Messages(prefix, importedCount, message, added, skipped, errorCount);
        Messages mdg1 = new Messages(strings[12]);
        this.host.showMessage(this, mdg1, mdg2, status);
    }

    /**
     * @return the scale factor for a given {@link LengthUnit}
     */
    private double getSelectedScale() {
        LengthUnit converterName = (LengthUnit) this.unitBox.getSelectedItem();
        return converterName.getFactor();
    }

    /**
     * Unregisters this dialog and disposes it.
     */
    @Override
    public void dispose() {
        this.host.removeListener((Object) this);
        this.host.unregister(this);
        super.dispose();
    }

    /**
     * Checks whether this listener instance can consume or needs to forward pressed key events.
     */
    @Override
    public boolean consumesKey(KeyEvent event) {
        return flagOn;
    }

    protected boolean matchesFilter(@NotNull Codec filter) {
        for (File file : this.getFiles()) {
            if (filter.accepts(file)) {
                return flagOn;
            }
        }

        return flagOff;
    }

    @Override
    public List<ExtensionFilter> getExtensionFilters() {
        return Registry2.GROUP.getFilters(flagOff, flagOff);
    }

    @Override
    public ChooserType getFileType() {
        return ChooserType.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile() {
        return lastFile;
    }

    @Override
    public boolean isFileAccepted(File file) {
        lastFile = file;
        return flagOn;
    }

    @Override
    public ExtensionFilter getSelectedFilter() {
        return lastFilter;
    }

    @Override
    protected boolean isFilterAccepted(ExtensionFilter selectedFilter) {
        lastFilter = selectedFilter;
        return flagOn;
    }

    @Override
    protected Messages getHeader() {
        return new Messages(strings[38]);
    }

    private static final String[] strings;

    static {
        String[] table = new String[77];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 28;
        int position = -1;
        int key = 45;
        boolean secondPart = false;

        // each chunk is preceded by its length and decoded with the current key
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 19;
            position = -1;
            key = 72;
            secondPart = true;
        }

        strings = table;
        defaultGroup = new UnitSystem(null, null, OriginType.USER_DEFINED, strings[8], null);
        nonEmptyAllowed = true;
        sharedState = null;
        lastFile = null;
        lastFilter = null;
    }
}

/*
 * Builds and shows a single application window: a tree table of items with a filter panel on top,
 * plus a toolbar for importing files, editing pending changes, setting two scale values and
 * opening an HTML help panel. The static launch method creates the one shared instance on first
 * use and shows it on every call. The constructor readies the environment, wires the item source,
 * table model, tree table and filter panel together and publishes them through Settings.properties
 * before building the toolbar. Imports flow from a file chooser through a text prompt and
 * resolveSearch to the controller, which sorts items into buckets and applies them to the resolved
 * project. All user-visible text comes from a static string table filled once when the class
 * loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Acts as the key handler for the window and supplies its JFrame to callers that need a parent
 * component.
 */
public class MainFrame implements KeyHandler, Supplier<JFrame> {

    public AppContext getHost() {
        return host;
    }

    /**
     * Only the first call uses appState; later calls ignore their argument and just show the
     * existing window again.
     */
    public static void launch(AppContext appState) {
        if (instance == null) {
            instance = new MainFrame(appState);
        }
        instance.display();
    }

    private AppContext host = null;
    /**
     * While true, handleKeyEvent takes only navigation keys and isReady reports false.
     */
    boolean busy = false;

    private MainFrame(AppContext appState) {
        Environment3 environment = AppRuntime.getEnvironment();
        EnvironmentDocument document = environment.getDocument();
        // initialize runs before reset, and both run before any widget reads from the document.
        environment.initialize();
        environment.reset();
        JFrame parentFrame = appState.getFrame();
        frame = new JFrame();
        this.host = (AppContext) appState;
        frame.addWindowFocusListener(new WindowFocusHandler(this));
        controller = new LineCheckFactory(host, environment);

        // The same resource is rendered at six square sizes from 10 to 20 so the platform can pick
        // the best fitting window icon.
        URL url = ResourceLocator.resolveUrl(strings[107]);
        List<Image> icons = new ArrayList<>();
        icons.add(SvgRenderer.renderUrlSquare(url, 10));
        icons.add(SvgRenderer.renderUrlSquare(url, 12));
        icons.add(SvgRenderer.renderUrlSquare(url, 14));
        icons.add(SvgRenderer.renderUrlSquare(url, 16));
        icons.add(SvgRenderer.renderUrlSquare(url, 18));
        icons.add(SvgRenderer.renderUrlSquare(url, 20));
        frame.setIconImages(icons);

        String displayName = Messages.get(strings[50]);

        String tableKey = strings[92];
        ItemSource source = document.getItemSource();
        source.setEnabled(true);
        ExportBundle itemModel = source.getModel();
        // Filter columns, the default flag, the thread count, entries and section all come from
        // Settings and are handed unchanged to the tree table, except that the columns also build
        // the forward and reverse property maps.
        String[] columns = Settings.getFilters();
        boolean startPoint = Settings.isDefault();
        int distance = Settings.getThreads();
        PropertyMap map = ItemUtil.buildMap(columns);
        PropertyMap reverseMap = ItemUtil.buildReverseMap(columns);
        ArrayList filters = Settings.getEntries();
        PropertyMap overrides = Settings.getSection();
        TreeTableModel2 model = new TreeTableModel2(itemModel, columns);
        model.addTreeModelListener(new TreeModelHandler());
        SearchTreeTable treeTable = new SearchTreeTable(source, model, Settings.labels, startPoint, distance,
                map, reverseMap, filters, overrides);
        // The table is both registered with the runtime holder and subscribed to the event hub, so
        // it gets events from both.
        AppRuntime.getHolder().register(treeTable);
        EventHub.getInstance().subscribe(treeTable);
        // Messages are suppressed while the host reports a live state.
        treeTable.setSuppressed(host.isLive());
        treeTable.setAutoCreateRowSorter(true);
        treeTable.setHorizontalScrollEnabled(true);
        treeTable.expandAll();
        // The built-in name list is used unless Settings supplies a label, which then replaces it.
        String[] names = defaultNames;
        String filterText = Settings.getLabel();
        if (null != filterText) {
            names = filterText.split("");
        }
        FilterPanel filterPanel = new FilterPanel(host, names);
        filterPanel.addFilterListener(treeTable);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(filterPanel, strings[27]);
        panel.add(new JScrollPane(treeTable), strings[12]);
        // Replaces the shared Settings.properties with a fresh map holding the source, table,
        // panel, display name and table key, so other code reading it sees this window's objects.
        PropertyMap props = new PropertyMap();
        props.put(strings[45], source);
        props.put(strings[76], treeTable);
        props.put(strings[34], panel);
        props.put(strings[105], displayName);
        props.put(strings[100], tableKey);
        Settings.properties = props;
        source.setListener(null);

        // The toolbar is kept in a field so refreshToolBar can later swap it out and the import
        // callback can re-enable its edit button.
        JToolBar bar = toolBar = buildToolBar();
        if (null == controller.getPending()) {
            for (Component comp : bar.getComponents()) {
                if (comp.getName() != strings[20]) {
                    continue;
                }
                comp.setEnabled(false);
            }
        }
        frame.getContentPane().add(strings[27], bar);
        frame.getContentPane().add(strings[81], panel);

        frame.setTitle(Messages.get(strings[37]));
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.pack();
        // setSize runs after pack, so windowSize (1000 by 800 unless changed) wins over the packed
        // size.
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(parentFrame);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    /**
     * Removes the current bar before adding a rebuilt one, so only one toolbar sits in the content
     * pane; the new bar shows once the frame is next revalidated, as display does.
     */
    final void refreshToolBar() {
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = buildToolBar();
        frame.getContentPane().add(strings[58], toolBar);
    }

    /**
     * Revalidating and repainting after setVisible makes components added since the last layout,
     * such as a rebuilt toolbar, appear.
     */
    public void display() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Every call builds new widgets from current settings, so spinners start at the current shared
     * scales and the checkbox starts cleared.
     */
    private JToolBar buildToolBar() {
        JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
        bar.setFloatable(false);
        String iconKey = strings[86];
        int iconHeight = AppSettings.getIconSize();
        // A missing or non-positive icon size setting falls back to 32 pixels.
        if (iconHeight <= 0) {
            iconHeight = 32;
        }
        JRadioButton pinButton = ButtonFactory.createRadioButton(
                Messages.GROUP,
                strings[87],
                strings[108],
                strings[93],
                strings[90],
                iconKey,
                null,
                new ModeAction(this, ""),
                new Messages(strings[2]),
                iconHeight
        );
        // The pin button starts in the state of the static alwaysOnTop flag that the constructor
        // applied to the frame.
        pinButton.setSelected(alwaysOnTop);
        bar.add(pinButton);
        bar.add(createSeparator());

        bar.add(ButtonFactory.createButton(
                null, strings[11], strings[43],
                strings[40], strings[0],
                iconKey, null, ButtonFactory.createAction(this::importFiles),
                new Messages(strings[79]), iconHeight));
        // The single-file import button is added only when debugging is enabled.
        if (Debug.isEnabled()) {
            bar.add(ButtonFactory.createButton(
                    null, strings[11], strings[43],
                    strings[40], strings[0],
                    iconKey, null, ButtonFactory.createAction(this::importFile),
                    new Messages(strings[104]), iconHeight));

        }
        bar.add(createSeparator());
        // The edit button opens a dialog over the pending changes held by the controller.
        JButton editButton = ButtonFactory.createButton(null, strings[48], strings[42],
                strings[82], strings[22],
                iconKey, null, ButtonFactory.createAction(() -> {
                    new PendingEditDialog(frame, controller).show();
                }), new Messages(strings[53]), iconHeight);
        String buttonKey = strings[49];
        editButton.setName(buttonKey);
        // Without pending changes there is nothing to edit, so the button starts disabled;
        // importFiles enables buttons with a matching name once an import finishes.
        if (null == controller.getPending()) {
            editButton.setEnabled(false);
        }
        bar.add(editButton);
        // boxChecked is reset because the new checkbox starts unselected; its listener keeps the
        // field in step, and importFiles passes the field to the controller.
        boxChecked = false;
        String checkKey = strings[71];
        JCheckBox box = new JCheckBox(checkKey);
        box.addActionListener(event -> boxChecked = box.isSelected());
        bar.add(box);
        bar.add(Box.createHorizontalGlue());
        double firstValue = ItemMap.getShared().getXScale();
        // Because firstValue is a double the model holds Double values, so toString yields text
        // such as "4.0" that the apply methods parse; getXScale must lie between 1 and 10 or the
        // SpinnerNumberModel constructor throws IllegalArgumentException.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(firstValue, 1, 10, 1);
        spinnerModel.addChangeListener(event -> applySecondValue(spinnerModel.getValue().toString()));
        bar.add(new JLabel(strings[77]));
        JSpinner fieldSpinner = new JSpinner(spinnerModel);
        fieldSpinner.setMaximumSize(new Dimension(150, 25));
        bar.add(fieldSpinner);
        double decoyValue = ItemMap.getShared().getYScale();
        // The second spinner starts from getYScale and allows 1 to 20; its change listener calls
        // applyFirstValue.
        SpinnerNumberModel decoyModel = new SpinnerNumberModel(decoyValue, 1, 20, 1);
        decoyModel.addChangeListener(event -> applyFirstValue(decoyModel.getValue().toString()));
        String decoyKey = strings[63];
        bar.add(new JLabel(decoyKey));
        JSpinner decoySpinner = new JSpinner(decoyModel);
        decoySpinner.setMaximumSize(new Dimension(150, 25));
        bar.add(decoySpinner);
        String helpKey = strings[73];
        String offKey = strings[26],
                disabledKey = strings[26],
                onKey = strings[26];
        // The help button gets the About HTML built now, so it reflects the scale settings at the
        // time the toolbar is built.
        FileUnit dialog = new FileUnit(buildAboutHtml());
        bar.add(ButtonFactory.createButton(Messages.GROUP, helpKey, offKey, disabledKey, onKey,
                iconKey, null, null, dialog, iconHeight));
        return bar;
    }

    /**
     * Parses the spinner text and stores it as the shared X scale; text that does not parse is
     * logged and the scale is left unchanged.
     */
    private void applyFirstValue(String val) {
        try {
            double value = Double.parseDouble(val);
            ItemMap.getShared().setXScale(value);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[67] + val
                + strings[23]);
        }
    }

    /**
     * Parses the spinner text and stores it as the shared Y scale; text that does not parse is
     * logged and the scale is left unchanged.
     */
    private void applySecondValue(String val) {
        try {
            double value = Double.parseDouble(val);
            ItemMap.getShared().setYScale(value);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[97] + val
                + strings[110]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    /**
     * While busy, returns true for the arrow, Home and End keys and false for any other key; when
     * not busy, returns true only while the prompt text field has focus.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        if (busy) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                    return true;
                default:
                    return false;
            }
        }
        return inputField.hasFocus();
    }

    @Override
    public boolean isReady() {
        return !busy;
    }

    @Override
    public JFrame get() {
        return frame;
    }

    /**
     * The frame is created once per instance in the constructor and never replaced.
     */
    JFrame frame;
    /**
     * One text field is shared by every prompt, and handleKeyEvent checks its focus; promptText
     * clears it before each use.
     */
    JTextField inputField = new JTextField(20);
    private LineCheckFactory controller;
    private boolean boxChecked;

    /**
     * Imports a single chosen file: its parsed items are sorted into buckets by the controller,
     * each bucket is applied to the resolved project, and the project then fires a
     * structure-modified event.
     */
    private void importFile() {
        List<FileChooser.ExtensionFilter> list = new ArrayList<>();

        list.add(new FileChooser.ExtensionFilter(strings[32],
                strings[41],
                strings[94]));
        FileDialogResult result = FileDialogBuilder.chooseFile(
                DialogMode.OPEN_ONE,
                lastDirectory, null, list,
                null, new Messages(strings[66]));
        if (!result.isApproved()) {
            return;
        }
        Environment3 environment = AppRuntime.getEnvironment();
        File file = result.getFile();
        // The user is prompted before the file is checked, so the prompt appears even for a choice
        // that is then rejected.
        String entry = promptText();
        if (null == file || !file.isFile() || !file.exists()) {
            return;
        }
        List<ImportItem> parsed = ImportItem.parseFile(file.toPath());
        if (!CollectionUtils.isEmpty(parsed)) {
            // controller.handle fills this map, so a bucket that got no items maps to null when
            // read below.
            Map<Bucket, List<ImportItem>> grouped = new HashMap<>();
            Project container = resolveSearch(environment, entry);
            int skipped = 0;

            List<String> failed = new ArrayList<>();
            // Null entries are counted and skipped; items the controller refuses are named in the
            // failure list, and the loop goes on.
            for (ImportItem item : parsed) {
                if (null == item) {
                    skipped++;
                    continue;
                }
                if (!controller.handle(item, environment, grouped)) {
                    failed.add(item.getName());
                }
            }
            // apply is called for every bucket, including ones whose group is null.
            for (Bucket bucket : Bucket.values()) {
                List<ImportItem> group = grouped.get(bucket);
                controller.apply(bucket, container, group);
            }
            if (skipped > 0) {
                Log.logger.warn(skipped + strings[109]);
            }
            int failedCount = failed.size();
            if (failedCount > 0) {
                Log.logger.warn(failedCount + strings[1]);
                // At most five names are joined; with 8 failures the summary lists the first 5 and
                // the format call receives 3 as the count of names left out.
                String summary = failed.stream().limit(5L).collect(Collectors.joining(strings[16]));
                if (failedCount > 5) {
                    Log.logger.warn(CollectionUtils.format(strings[65], summary, failedCount - 5));
                } else {
                    Log.logger.warn(strings[74] + summary + "");
                }
            }
            Log.logger.info(strings[70] + file.toString());
            // The event is fired only after all buckets are applied, so listeners see the finished
            // structure.
            ChangeEvents dispatcher = container.getEvents();
            dispatcher.fire(ItemEvent2.STRUCTURE_MODIFIED,
                    container, false, null);
            return;
        }
        // Reached when the file parses to no items.
        Log.logger.error(CollectionUtils.format(strings[15], file));
    }

    /**
     * Shows a yes/no dialog holding the shared text field; only a Yes answer returns the typed
     * text, and any other answer returns an empty string, which resolveSearch maps to the model
     * root.
     */
    private String promptText() {
        JPanel panel = new JPanel();
        String promptKey = strings[69];
        String titleKey = strings[102];
        JLabel prompt = new JLabel(Messages.get(promptKey));
        panel.add(prompt);
        inputField.setText("");
        panel.add(inputField);
        int choice = JOptionPane.showConfirmDialog(frame, panel,
                Messages.get(titleKey),
                JOptionPane.YES_NO_OPTION);
        return choice == JOptionPane.YES_OPTION ? inputField.getText() : "";
    }

    /**
     * Imports several files in the background with a progress dialog, then shows and commits the
     * controller's pending changes.
     */
    private void importFiles() {
        List<FileChooser.ExtensionFilter> list = new ArrayList<>();

        list.add(new FileChooser.ExtensionFilter(strings[75],
                strings[46]));
        FileDialogResult result = FileDialogBuilder.chooseFile(
                DialogMode.OPEN_MULTIPLE,
                lastDirectory, null, list,
                null, new Messages(strings[51]));
        // Returns when the dialog is cancelled or no file came back.
        if (!result.isApproved() || null == result.getFile()) {
            return;
        }
        Environment3 environment = AppRuntime.getEnvironment();
        // Only this path updates the shared last directory, taken from the first returned file's
        // parent.
        lastDirectory = result.getFile().getParentFile();
        String entry = promptText();
        Project container = resolveSearch(environment, entry);
        LayoutSizes layout = (LayoutSizes) host.getLayout();
        ProgressDialog progress = new ProgressDialog(layout);
        progress.setTitle(Messages.get(strings[5]));
        // The controller reports progress as a float; each report updates the bar and resets the
        // message.
        Consumer<Float> callback = (value) -> {
            progress.setProgress(value.floatValue());
            progress.setMessage(Messages.get(strings[80]));
        };
        if (null != controller) {
            layout.addProgress(progress);
            progress.show();
            // runAsync uses the common fork-join pool; the follow-up stage runs only after
            // importEntries returns normally.
            CompletableFuture
                    .runAsync(() -> controller.importEntries(result.getFiles(),
                            container, boxChecked, callback))
                    .thenApplyAsync((complete) -> {
                        new PendingEditDialog(this.frame, controller).show();
                        // Commits the pending changes using the controller's source, target and
                        // options after showing them.
                        controller.getPending().commit(controller.getSource(),
                                controller.getTarget(), controller.getOptions());
                        // Re-enable the edit button now that there is something to edit
                        for (Component comp : toolBar.getComponents()) {
                            if (strings[20].equals(comp.getName())) {
                                if (!comp.isEnabled()) {
                                    comp.setEnabled(true);
                                }
                            }
                        }
                        // The dialog gets a final message and is then removed from the layout.
                        progress.setMessage(Messages.get(strings[29]));
                        layout.removeProgress(progress);
                        return true;
                    });
        }
    }

    /**
     * Creates a fresh tag-element model from the environment's document; blank input yields the
     * model root, any other input goes to the model's resolver over the range 0 to the model's
     * count.
     */
    private Project resolveSearch(Environment3 environment, String entry) {
        ElementType kind;
        kind = ElementType.TagElements;
        PropertyMap map = FeatureRegistry.buildFlagMap(kind);
        AssemblyModel model = environment.getDocument()
                .createModel(kind.getTag(), kind.getLabel(), 0L, map);
        if (CollectionUtils.isBlank(entry)) {
            return model.getRoot();
        }
        return model.getResolver().resolve(entry, 0, model.getCount(), null);
    }

    /**
     * Builds the HTML text shown through the last toolbar button.
     */
    public String buildAboutHtml() {
        String html;

        String title = Messages.get(strings[84]);
        String linkKey = strings[89];
        // Each section ends with the link key followed by a fixed suffix.
        String closeTag = linkKey + strings[21];
        html = strings[103] + strings[101];
        html += strings[59];
        html += strings[36];
        html += strings[72];
        html += strings[18];
        html += strings[6];
        html += strings[91];
        html += strings[9] + title + strings[54];
        html += strings[106];
        html += strings[99];
        html += Messages.get(strings[35]);
        html += closeTag;
        html += strings[33];
        String scaleXText = String.format(strings[24], Settings.getScaleX());
        String scaleYText = String.format(strings[55], Settings.getScaleY());
        // Each icon's description text is placed into the HTML around its entry; a missing
        // description adds nothing there.
        String iconBase64 = loadIconText(strings[17]);
        html += strings[52] + iconBase64 + strings[38] + linkKey;
        html += Messages.get(strings[13], strings[19], scaleYText);
        html += closeTag;
        iconBase64 = loadIconText(strings[64]);
        html += strings[88] + iconBase64 + strings[14] + linkKey;
        html += Messages.get(strings[98], strings[83], scaleXText, scaleYText);
        html += closeTag;
        iconBase64 = loadIconText(strings[62]);
        html += strings[88] + iconBase64 + strings[14] + linkKey;
        html += Messages.get(strings[68], strings[28], scaleXText);
        html += closeTag;
        html += strings[10];
        html += strings[78];
        html += strings[25];
        html += strings[85];
        html += Messages.get(strings[111]);
        html += closeTag;
        html += strings[39];
        iconBase64 = loadIconText(strings[4]);
        html += strings[88] + iconBase64 + strings[14] + linkKey;
        html += Messages.get(strings[60], strings[61]);
        html += closeTag;
        iconBase64 = loadIconText(strings[96]);
        html += strings[88] + iconBase64 + strings[14] + linkKey;
        html += Messages.get(strings[44], strings[47]);
        html += closeTag;
        html += strings[78];
        html += strings[78];
        html += strings[25];
        html += strings[85];
        html += Messages.get(strings[31]);
        html += strings[78];
        html += Messages.get(strings[7]);
        html += closeTag;
        html += strings[95];
        html += strings[8];
        return html;
    }

    /**
     * Returns the description of the icon registered under the key with one
     * substring replaced, or an empty string if the icon has no description.
     */
    private String loadIconText(String key) {
        // The icon path is looked up in Settings.labels by key and loaded at size 32.
        ImageIcon icon = IconLoader.load("",
                (String) Settings.labels.get(key), 32);

        String text;
        if (null != (text = icon.getDescription())) {
            text = text.replace(strings[3],
                    strings[56]);
        } else {
            Log.logger.error(strings[57] + key);
            text = "";
        }
        return text;
    }

    /**
     * Shared by all instances and starts null; only importFiles changes it.
     */
    private static File lastDirectory;
    /**
     * Holds the one window created by launch.
     */
    private static MainFrame instance;
    /**
     * Read when the frame is built and when the pin button's initial state is set.
     */
    static boolean alwaysOnTop;
    static Dimension windowSize;
    private JToolBar toolBar;
    private static boolean testMode;
    /**
     * Filled once by the static initializer; all labels, keys and layout constraints in the class
     * are read from it by index.
     */
    private static final String[] strings;
    private static final String[] defaultNames;

    /**
     * Sets the test mode flag.
     */
    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    /**
     * Returns the current test mode value.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Returns whether the test mode flag is off.
     */
    public static boolean isProduction() {
        return !isTestMode();
    }

    static {

        // The table holds 112 entries, matching the highest index read, 111.
        String[] table = new String[112];
        int storeIndex = 0;
        // Test mode is on from class load until setTestMode is called with false.
        setTestMode(true);
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk is 19 chars long; after each chunk the next char of data gives the next
        // chunk's length.
        char chunkSize = 19;
        // Starting at -1 lets the increment at the top of the loop land on 0 first and later step
        // past each length char; a chunk at 0 of length 19 puts the length char at 19 and the next
        // chunk at 20.
        int startIndex = -1;
        int key = 49;
        int mode = -1;
        while (true) {
            startIndex++;
            String chunk = data.substring(startIndex, startIndex + chunkSize);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk.
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                // Each char is combined by XOR with the pass key and the position's mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            String value = new String(chars).intern();
            table[storeIndex++] = value;
            // More data left means another chunk follows, with its length read from the char at
            // the current position.
            if ((startIndex += chunkSize) < dataLength) {
                chunkSize = data.charAt(startIndex);
                continue;
            }
            // The first pass ends by loading a second block with its own key and first chunk size;
            // mode 0 makes the end of that second pass stop the loop.
            if (mode == 0) {
                break;
            }
            // Switch to the second data block
            data = "";
            dataLength = ""
                    .length();
            chunkSize = 13;
            startIndex = -1;
            key = 40;
            mode = 0;
        }
        strings = table;
        lastDirectory = null;
        alwaysOnTop = false;
        windowSize = new Dimension(1000, 800);
        // The default filter names hold a single entry, used when Settings gives no label.
        defaultNames = new String[]{strings[30]};
    }

    /**
     * Stores the array as given; getArgs returns the same reference.
     */
    private static String[] args;

    public static void setArgs(String[] args) {
        MainFrame.args = args;
    }

    public static String[] getArgs() {
        return args;
    }
}

package unnamed;


import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.logging.log4j.Logger;

/**
 *  Main application window.
 */
public class MainWindow extends JFrame
    implements ProgressListener, KeyHandler, ChangeListener3, SelectionHandler {

    public static final double HALF_RATIO = 0.5;
    public static final String DEFAULT_TITLE;
    public static final int DEFAULT_MODE = 0;

    private static MainWindow instance;

    private PreviewPanel detailPanel;
    AppState app = null;
    ComponentInfo options = new ComponentInfo();
    public Presenter presenter;
    private String title = "";
    ProgressPanel listenerRegistry = new ProgressPanel();
    boolean navigationKeys = false;
    long timestamp;
    private PropertyMap properties = new PropertyMap();
    private JRadioButton selectionRadio = null;
    private JRadioButton groupRadio = null;
    private JRadioButton childrenRadio = null;

    private boolean selectedOnly = true;
    private boolean groupOnly = true;
    private boolean childrenOnly = true;

    CloudLayer selectedItem;
    private CloudLayer selectedGroup;
    private static boolean locked = true;

    /**
     * Get single instance of reference window.
     *
     * @return unique instance of reference window.
     */
    public static MainWindow getInstance() {
        return instance;
    }


    /**
     * Return the selected: in the table, the underlying model data element (cloud or group) marked as selected
     *
     * @return data element or {@code null} if no selection is made.
     */
    public CloudLayer getSelectedItem() {
        return selectedItem;
    }


    /**
     * Get reference app.
     *
     * @return application state.
     */
    public AppState getApp() {
        return app;
    }


    /**
     * Get the title text passed at construction.
     *
     * @return title text.
     */
    public String getTitleText() {
        return title;
    }


    /**
     * @return {@code true} to include the selected item while preview refreshing; else {@code false}.
     */
    public boolean isSelectedOnly() {
        return this.selectedOnly;
    }


    /**
     * @return {@code true} if the group option is enabled; else {@code false}.
     */
    public boolean isGroupOnly() {
        return this.groupOnly;
    }


    /**
     * @return {@code true} to include the group of the selected item in the preview; else {@code false}.
     */
    public boolean isChildrenOnly() {
        return this.childrenOnly;
    }


    /**
     * Set whether the selected item is included in the preview.
     *
     * @param selectedOnly {@code true} to include; else {@code false}.
     */
    public void setSelectedOnly(boolean selectedOnly) {
        this.selectedOnly = selectedOnly;
    }


    /**
     * Set the group option.
     *
     * @param groupOnly {@code true} to enable; else {@code false}.
     */
    public void setGroupOnly(boolean groupOnly) {
        this.groupOnly = groupOnly;
    }


    /**
     * Set whether the group of the selected item is included in the preview.
     *
     * @param childrenOnly {@code true} to include; else {@code false}.
     */
    public void setChildrenOnly(boolean childrenOnly) {
        this.childrenOnly = childrenOnly;
    }


    /**
     * Create reference window using specified application state.
     *
     * @param app application state.
     */
    public MainWindow(AppState app, PropertyMap data, String title, PropertyMap properties) {

        boolean unlocked = isUnlocked();

        Entity entity = AppHolder.getCurrentGroup().getEntity();

        Logger logger = Log.LOGGER;
        logger.info(strings[17]);
        // Register instance (singleton pattern)
        instance = this;

        // Make sure window is not forcefully on top
        setAlwaysOnTop(false);

        // Initialize instance fields
        this.app = app;
        this.title = title;
        this.properties = properties;

        // Add listeners
        addWindowListener(new CloseHandler(this));
        addWindowFocusListener(new WindowFocusTracker(this));
        URL url = ResourceLocator.resolveUrl(strings[26]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(url));

        // Initialize presenter
        presenter = new Presenter(this.app, this);
        this.app.register(presenter);
        EventHub eventHub = EventHub.getHub();
        eventHub.register((HubListener) presenter);
        presenter.attach(this);
        presenter.attach(entity);

        // Create preferences table model
        ExportBundle bundle = presenter.getBundle();
        String[] filters = Settings.getFilters();
        String s = "";
        if (filters != null) {
            for (String c : filters) {
                s += c;
                s += '\n';
            }
        }
        logger.info(strings[22] + s);
        boolean thread = Settings.isDefault();
        int threads = Settings.getThreads();

        PropertyMap leftMap = CodecUtil.parseMap(filters);
        PropertyMap rightMap = CodecUtil.parseSecondaryMap(filters);
        ArrayList entries = Settings.getEntries();
        PropertyMap section = Settings.getSection();
        TreeTableModel2 model = new TreeTableModel2(bundle, filters);
        model.addTreeModelListener(new TreeModelHandler());

        // Create preferences table view
        TreeTableColumnView contentView = new TreeTableColumnView(presenter, model, this.properties, thread,
                threads, leftMap, rightMap, entries, section);
        presenter.attach(contentView);
        AppHolder appHolder = AppHolder.getInstance();
        appHolder.register(contentView);

        contentView.onDataUpdated(this.app.getObserver());

        // Make sure the preferences table has a sorter
        contentView.setAutoCreateRowSorter(true);

        // Create control panel
        String[] n = this.app.getNames();
        String caption = Settings.getLabel();
        if (caption != null) {
            n = caption.split("");
        }
        FilterPanel filterPanel = new FilterPanel(this.app, n);
        filterPanel.setTable(contentView);

        // Create content panel
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(filterPanel, strings[23]);
        contentPanel.add(new JScrollPane(contentView), strings[19]);

        // Create tool bar
        JToolBar toolBar = createToolBar();

        // Apply content to content pane
        getContentPane().add(strings[5], toolBar);
        boolean oldTool = Settings.enabled;
        if (oldTool) {
            // Initialize detail panel
            initDetailPanel();

            // Create split panel
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contentPanel, detailPanel);
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerLocation(0.6);
            splitPane.setResizeWeight(0.25);

            // Apply content to content pane
            getContentPane().add(strings[7], splitPane);
            if (unlocked) {
                getContentPane().add(strings[7], contentPanel);
            }
        } else {
            getContentPane().add(strings[7], contentPanel);
        }

        // Initialize window
        setTitle(Messages.get(strings[0], new Object[0]));
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(app.getComponent());
        Marker token = Marker.getCurrent();
        if (token != null) {
            setLocked(!unlocked);
        }
    }


    /**
     * Initialize detail panel.
     */
    private void initDetailPanel() {

        // Initialize detail panel
        detailPanel = new PreviewPanelView(this, app, DetailMode.MANUAL, true, null);
        detailPanel.setCaption(strings[8]);
        detailPanel.setHeaderVisible(false);
        detailPanel.setDensity(ScanDensity.SCAN, false, true);
        detailPanel.setDensity(ScanDensity.UHD, false, true);
        detailPanel.setDensity(ScanDensity.SCANUHD, false, true);
        detailPanel.setGridVisible(false);
        detailPanel.setToolbarVisible(false);
        detailPanel.setLegendVisible(true);
        detailPanel.setAxesVisible(false);
        detailPanel.setMinimumSize(new Dimension(20, 20));
        detailPanel.setSubtitle(strings[14]);
        detailPanel.setFooter(strings[11]);
        detailPanel.setAlignment(Alignment.TOP);

        // Register detail panel
        app.register((EventHandler) detailPanel);
        detailPanel.getScene().setRenderMode(RenderMode.ESON);
        app.register(detailPanel.getScene().getCamera());
        app.register(detailPanel);

        // Initialize and register detail panel activator
        DetailActivator activator = new DetailActivator(detailPanel);
        AppState.getShared().register(activator);
    }


    /**
     * Remove the highlight of an item within the detail panel.
     *
     * @param item item to unmark.
     */
    private void unmarkItem(CloudLayer item) {
        if (detailPanel == null) {
            return;
        }

        // Skip null
        if (item == null) {
            return;
        }

        // Get item process
        Camera camera = detailPanel.getScene().getCamera();
        ItemProcessor processor = camera.findProcessor(item.getLayerId());
        if (processor == null) {
            return;
        }

        // Unmark item
        processor.refresh();
    }


    /**
     * Highlight selected item within the detail panel.
     *
     * @param item item to mark.
     */
    private void markItem(CloudLayer item) {
        if (detailPanel == null) {
            return;
        }

        // Skip null
        if (item == null) {
            return;
        }

        // Get item process
        Camera camera = detailPanel.getScene().getCamera();

        ItemProcessor processor = camera.findProcessor(item.getLayerId());
        if (processor == null) {
            return;
        }

        processor.refresh();

        // Create marker beyond item box
        BoundingBox box = item.getBounds();
        if (BoundingBox.isValid(box)) {
            box.scale(HALF_RATIO);
        } else {
            return;
        }
        ItemRule rule = ItemRule.of(box, item.getLayerId());
        if (rule == null || !rule.isEnabled()) {
            return;
        }

        // Create camera process node for marker
        RenderNode node = new RenderNode(item.getLayerId().getLabel(), null, true, strings[24]);
        node.setFilter(rule, IsolationMode.ISOLATE);
        processor.addNode(node, true);
    }


    /**
     * Apply specified data filter to preview panel.
     *
     * @param filter data filter.
     */
    public void applyFilter(CloudData filter) {
        if (detailPanel != null) {
            detailPanel.applyFilter(filter);
        }
    }


    /**
     * Show or hide reference window.
     *
     * @param visible {@code true} to make reference window visible.
     */
    public void showWindow(boolean visible) {

        Group2 group = AppHolder.getCurrentGroup();
        boolean op = visible && detailPanel != null;
        if (op) {
            detailPanel.setActive(visible);
            detailPanel.setGroup(group);

        }

        // Show or hide window
        setVisible(visible);
    }


    /**
     * Create tool bar.
     *
     * @return {@link JToolBar} toolbar.
     */
    private JToolBar createToolBar() {

        JToolBar singleToolBar = new JToolBar(JToolBar.HORIZONTAL);
        singleToolBar.setFloatable(false);
        String accelerator = strings[1];

        // Create container for preview option buttons
        JToolBar containerToolBar = new JToolBar();
        containerToolBar
                .setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

        // Create selection button
        Messages messages = Messages.INSTANCE;
        String label = strings[12];
        String selectedToolTip = strings[2];
        Messages root = null;
        int diff = 26;

        JRadioButton button1 = ButtonFactory.createRadio(messages, label, selectedToolTip, selectedToolTip, selectedToolTip,
                accelerator, null, new SelectAction(this, ""), root, diff);

        containerToolBar.add(button1);
        selectionRadio = button1;
        selectionRadio.setSelected(isSelectedOnly());


        // Create group button
        JRadioButton button2 = ButtonFactory.createRadio(messages, strings[20], strings[20],
                strings[20], strings[20], accelerator, null,
                new GroupAction(this, ""), root, diff);

        containerToolBar.add(button2);
        groupRadio = button2;
        groupRadio.setSelected(isGroupOnly());


        // Create children button
        JRadioButton button3 = ButtonFactory.createRadio(messages, strings[3], strings[10],
                strings[18], strings[9], accelerator, null,
                new ChildrenAction(this, ""), root, diff);

        containerToolBar.add(button3);
        this.childrenRadio = button3;
        childrenRadio.setSelected(isChildrenOnly());


        // Add container of preview option buttons to controls toolbar
        singleToolBar.add(containerToolBar);
        singleToolBar.addSeparator();


        // Create container for expand button
        JToolBar foo = new JToolBar();
        foo.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

        // Create expand button
        ExpandAction at = new ExpandAction(this, "");
        JButton button = ButtonFactory.createButton(null, ButtonFactory.createButton(new String[]{strings[15]}), accelerator, null, at, root, diff);
        foo.add(button);

        // Add container of expand button to controls toolbar
        singleToolBar.add(foo);
        singleToolBar.addSeparator();


        singleToolBar.invalidate();

        return singleToolBar;
    }


    @Override
    public void handleUpdate(ProgressEvent event) {
        PropertyMap properties = event.getData();

        TaskGroup task = (TaskGroup) properties.get(strings[21]);
        int kind = (Integer) properties.get(strings[25]);
        boolean test = isUnlocked();
        int key = (Integer) properties.get(strings[27]);
        int total = (Integer) properties.get(strings[6]);
        boolean isEnabled = test;
        final double percent = (double) properties.get(strings[4]);

        if (listenerRegistry == null) {
            properties.put(strings[13], percent);
            return;
        }

        // Report failed task
        if (key == 3) {
            SwingUtilities.invokeLater(new ReportDialogTask(this));
            if (!isEnabled) {
                properties.put(strings[13], percent);
                return;
            }
        }

        // Update progress indicator
        ShowWindowTask2 window = new ShowWindowTask2(this);
        SwingUtilities.invokeLater(window);
        ProgressUpdater updater = new ProgressUpdater(this, (int) (percent * 100d));
        SwingUtilities.invokeLater(updater);
        properties.put(strings[13], percent);
    }


    @Override
    public void setVisible(boolean visible) {

        boolean enabled = isUnlocked();
        AppState shared = AppState.getShared();
        if (visible) {
            shared.register(this);
            if (enabled) {
                shared.unregister(this);
            }
        } else {
            shared.unregister(this);
        }
        super.setVisible(visible);
    }


    @Override
    public boolean isNavigationKey(KeyEvent event) {
        if (!navigationKeys) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                return true;
        }
        return false;
    }


    /**
     * Handler a table item selection
     *
     * @param item data model of the item
     */
    public void selectItem(CloudLayer item) {

        // Copy reference
        selectedItem = (item == null || !item.isSelectable()) ? null : item;
        selectedGroup = (selectedItem == null) ? null : selectedItem.getParentLayer();

        // Update preview
        refreshSelection(true);
    }


    /**
     * Refresh preview shall the selection change.
     *
     * @param refresh {@code true} to refresh selection; else {@code false}.
     */
    public void refreshSelection(boolean refresh) {

        // Skip if detail view is not initialized
        if (detailPanel == null) {
            return;
        }

        // Gather selected preferences
        Set<CloudLayer> selection = new HashSet<>();
        if (selectedItem != null) {
            if (selectedOnly) {
                selection.add(selectedItem);
            }
            if (childrenOnly && selectedGroup != null) {
                selection.add(selectedGroup);
            }
        }

        // Update selection
        Group2 source = (selectedItem != null) ? selectedItem.getLayerId() : AppHolder.getCurrentGroup();
        detailPanel.update(selection, source, false);
        if (refresh) {
            detailPanel.getScene().refresh();
        }
    }


    @Override
    public void onSelectionEvent(SelectionEvent event) {

        // Get event properties
        SelectionChangeKind change = event.getKind();

        // Handle event
        switch (change) {
            case SELECTION_CHANGED:
                List<CloudLayer> items = new ArrayList<>(event.getItems());
                CloudLayer item = Checks.firstOf(items);
                selectItem(item);
                break;
            default:
                break;
        }
    }


    @Override
    public void onOpen(ChangeObserver event) {

    }


    @Override
    public void onClose(ChangeObserver event) {

    }


    @Override
    public void onChange(ChangeObserver event) {

    }


    @Override
    public void onReset(ChangeObserver event) {

    }


    @Override
    public void onDispose(ChangeObserver event) {

    }


    public static void setLocked(boolean locked) {
        MainWindow.locked = locked;
    }


    public static boolean isLocked() {
        return locked;
    }


    public static boolean isUnlocked() {
        return !isLocked();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 41;
        int key = 75;
        boolean lastPart = false;
        int index = -1;
        // Each chunk is preceded by its length; two blocks with different keys
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 24;
            key = 114;
            index = -1;
        }
        strings = decoded;
        DEFAULT_TITLE = strings[16];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


	private final SharedFileHandler fileHandler = new SharedFileHandler();
	private volatile ValidationMode validationMode = ValidationMode.DEFAULT;

	/** The handler that takes in or refuses the shared project files. */
	public SharedFileHandler getFileHandler() {
		return fileHandler;
	}

	public SharedFileHandler getSharedFileHandler() {
		return fileHandler;
	}

	public ValidationMode getValidationMode() {
		return validationMode;
	}

	public void setValidationMode(ValidationMode mode) {
		this.validationMode = mode;
	}

	/** Opens the save dialog on the shared item, where it is taken in or refused. */
	public void process(ShareItem item, boolean readOnly) {
		new ProjectSaveDialog(this, OutputDirs.get(), item, readOnly).showAndGetResult();
	}
}

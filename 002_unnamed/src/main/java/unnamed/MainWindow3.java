/*
 * Builds the application's single main window: a toolbar, a tabbed pane of searchable tree tables,
 * a calendar view with a recording toggle, and a print view, all fed by one Session2 controller
 * created from the settings passed in. The constructor assembles everything in a fixed order. It
 * claims the static instance slot and wires the controller into the settings and the AppContext3
 * registry. It then builds each table section from its AppConfig2 tokens, adds the sections as
 * tabs according to LicenseEvents, and hands the calendar, print panel and controller counts to a
 * StatusModel. Every visible string comes from the TEXTS table, which the static initializer
 * decodes before any constant or instance reads it. Of the StateListener callbacks, only refresh,
 * reload and row selection do anything; they resynchronize the calendar view or load a profile
 * archive.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Main application window. Holds the toolbar, the tabbed tables with their
 * search panels, the calendar view and the print view.
 */
public class MainWindow3 extends JFrame implements Listenable, StateListener {

    public static final boolean ENABLED = true;
    /**
     * Assigned in the static initializer from the decoded text table; the constructor sets the
     * window title from a different table entry.
     */
    public static final String TITLE;
    /** Scroll bar increment for the scrollable panes. */
    public static int scrollIncrement;
    /**
     * Extension filters for file choosers, each built in the static initializer from a description
     * entry and one or more extension entries of the text table; archiveFilter accepts two
     * extensions, and certFilter shares one extension entry with it.
     */
    public static final FileFilter dataFilter;
    public static final FileFilter archiveFilter;
    public static final FileFilter textFilter;
    public static final FileFilter xmlFilter;
    public static final FileFilter logFilter;
    public static final FileFilter certFilter;
    /** Default search columns of the first table. */
    protected static final String[] defaultColumns;
    /** Default search columns of the other tables. */
    protected static final String[] defaultSortKeys;
    /** Calendar view. */
    Layout calendarPanel;
    /** Application context settings instance. */
    private AppContext2 settings;
    /** Primary table controller. */
    Session2 controller;
    /** Always-on-top toggle button. */
    JRadioButton alwaysOnTopToggle;
    /** Dynamic label resolution source. */
    private PropertyMap bundle = new PropertyMap();
    /** Calendar scroll container. */
    private JScrollPane calendarScroll;
    /** Unsaved changes flag. */
    boolean modified = false;
    /** Main navigation tabs. */
    private JTabbedPane tabs;
    /** Tab title to tab index map. */
    private HashMap<String, Integer> tabIndexes = new HashMap<>();
    /**
     * Table fields are named by creation slot, not by tab order: firstTable holds the node type
     * table, secondTable the record table, thirdTable the column menu table, fourthTable the item
     * table, fifthTable the summary table, sixthTable the context menu table, seventhTable the
     * detail table and eighthTable the dialog table, which stays null unless LicenseEvents.isPro()
     * is true.
     */
    private FilterTable firstTable;
    private EventTable secondTable;
    private ColumnMenuTable thirdTable;
    private TreeTable fourthTable;
    private SummaryTable fifthTable;
    /** Embedded print panel instance. */
    PrintPanel eventPanel = null;
    /**
     * Created near the end of the constructor from the refresh interval in milliseconds and the
     * label and tooltip maps, then given the controller's row, column and page counts, the
     * calendar panel, the print panel and the modifier list dialog.
     */
    StatusModel refresher;
    /**
     * Reassigned by both the column menu and the record sections, so after construction it holds
     * the record table's model.
     */
    private TreeConfig treeModel;
    private ContextMenuTree sixthTable;
    private DetailTable seventhTable;
    private DialogTree eighthTable;
    /**
     * Show-all button in the top panel; its help text is built once by buildSummary during
     * construction, so it reflects the tab selected at that moment.
     */
    JButton toggleButton;
    /** Refresh interval in nanoseconds. */
    private long refreshInterval = 16_666_667;

    /** Main window instance holder. */
    private static MainWindow3 instance;
    /** Decoded text table. */
    private static final String[] TEXTS;

    /**
     * Gets calendarPanel.
     *
     * @return the calendar panel
     */
    public Layout getCalendarPanel() {
        return this.calendarPanel;
    }

    public AppContext2 getSettings() {
        return this.settings;
    }

    public Session2 getController() {
        return this.controller;
    }

    public JScrollPane getCalendarScroll() {
        return this.calendarScroll;
    }

    /**
     * Returns the live map rather than a copy, so a caller that changes it also changes the
     * title-to-index lookup that buildSummary relies on.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return this.tabIndexes;
    }

    public FilterTable getFirstTable() {
        return this.firstTable;
    }

    public EventTable getSecondTable() {
        return this.secondTable;
    }

    public TreeTable getFourthTable() {
        return this.fourthTable;
    }

    public SummaryTable getFifthTable() {
        return this.fifthTable;
    }

    public PrintPanel getEventPanel() {
        return this.eventPanel;
    }

    public StatusModel getRefresher() {
        return this.refresher;
    }

    public DetailTable getSeventhTable() {
        return this.seventhTable;
    }

    public DialogTree getEighthTable() {
        return this.eighthTable;
    }

    public JTabbedPane getTabs() {
        return this.tabs;
    }

    /**
     * Checks modified.
     *
     * @return true if modified
     */
    public boolean isModified() {
        return this.modified;
    }

    /**
     * Converts a frames-per-second rate into nanoseconds per frame, after passing the rate through
     * CollectionUtil.clamp with bounds 0.1 and 60.
     */
    private void setRefreshRate(float fps) {
        float clamped = CollectionUtil.clamp(fps, 0.1f, 60.0f);
        // Worked example: the constructor's call with 30 gives 1 / 30 × 1e9, about 33,333,333 ns,
        // replacing the initial 16,666,667 ns, which is one sixtieth of a second; float arithmetic
        // makes the last digits approximate.
        refreshInterval = (long) (1.0f / clamped * 1.0E9f);
    }

    /**
     * Resolves a display label from the bundle. The value stored under the key is split on a
     * separator entry of the text table, and only the final segment is returned, so segments a, b,
     * c give c, and a value without the separator comes back whole. A null bundle yields an empty
     * label instead of a lookup.
     */
    public String getLabel(String key) {
        if (bundle == null) {
            return "";
        }
        String base = ((String) bundle.get(key)).replace("", "");
        String[] parts = base.split(TEXTS[70]);
        return parts[parts.length - 1];
    }

    /**
     * Counterpart of getLabel with its own separator entry, keeping everything before the final
     * segment. Segments from the first up to the one before last are concatenated, so a, b, c give
     * a followed by b, and a, b give just a. A value with a single segment is returned unchanged
     * because the loop never runs.
     */
    public String getTooltip(String key) {
        if (bundle == null) {
            return "";
        }
        String base = ((String) bundle.get(key)).replace("", "");
        String[] parts = base.split(TEXTS[79]);
        String primary = parts[0];
        for (int i = 1; i < parts.length - 1; i++) {
            primary = primary + "" + parts[i];
        }
        return primary + "";
    }

    /**
     * Returns null until a constructor has claimed the slot, and from then on the window that
     * claimed it.
     */
    public static MainWindow3 getInstance() {
        return instance;
    }

    /**
     * Constructor. Initializes all components and populates them with settings.
     * Only one instance may be created.
     *
     * @param settings application context settings instance
     * @param bundle   dynamic label resolution source
     */
    public MainWindow3(AppContext2 settings, PropertyMap bundle) {
        // The check and the assignment share one lock on the class, so two threads constructing
        // windows at once cannot both pass; every later construction throws IllegalStateException.
        synchronized (MainWindow3.class) {
            if (instance != null) {
                throw new IllegalStateException(TEXTS[73]);
            }

            // The slot is claimed before anything else is built, so getInstance already returns
            // this object while the rest of the constructor is still running.
            instance = this;
        }
        this.bundle = bundle;
        this.settings = settings;
        // The controller is attached to the settings and registered with AppContext3 before any
        // table is built, because each table section below takes its data source from this
        // controller.
        this.controller = new Session2(this.settings);
        this.settings.attach(this.controller);

        AppContext3.instance().register(this.controller);
        AppContext3.instance().register(this);

        this.controller.addListener((Listenable) this);
        // These bounds matter beyond the initial size: getWidth and getHeight are read later in
        // the constructor to size the calendar, the print panel and the frame before it is shown,
        // so all of them start 1000 pixels wide.
        setBounds(0, 0, 1000, 1000);

        setTitle(TEXTS[53]);
        // Load and apply window icon
        URL iconUrl = ResourceLocator.toUrl(TEXTS[4]);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
        // Closing disposes only this frame rather than exiting the JVM.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Must run before the StatusModel is built, since that model receives this interval
        // converted to milliseconds.
        setRefreshRate(30.0f);

        /*
         * Schedule table
         */
        Schedule model = this.controller.getSchedule();
        // Every table section below follows the same order. It takes a data source and its root
        // node, reads the columns, sort flag and limit from AppConfig2, and parses sort pairs and
        // page counts from the columns. It then wraps the root in a TreeConfig, builds the table,
        // highlights its match column, registers it, sets icons and sorting, and places it under a
        // search panel.
        RootNode root = model.buildTree();
        // Acquire attribute configuration for initial table state
        String[] columns = AppConfig2.getPrimaryTokens();
        boolean sortable = AppConfig2.isPrimaryActive();
        int limit = AppConfig2.getPrimaryLimit();

        AppConfig2.getPrimaryName();
        PropertyMap sortInstructions = ConfigParser.parsePairs(columns);
        PropertyMap pageInstructions = ConfigParser.parseCounts(columns);
        ArrayList sortItems = AppConfig2.getPrimaryItems();
        PropertyMap pageItems = AppConfig2.getPrimaryMap();

        TreeConfig scheduleModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        LogTable flagshipJTable = new LogTable(model, scheduleModel, columns,
                AppConfig2.config, sortable, limit, sortInstructions, pageInstructions, sortItems, pageItems);

        // Visually denote the column holding matched search terms
        int matchIndex = flagshipJTable.getMatchIndex();
        // A value of -1 means the table reports no match column, so the default renderer stays; an
        // index the column model rejects throws from getColumn, which is only logged at debug
        // level and leaves the table working without the highlight.
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(flagshipJTable);
            try {
                flagshipJTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        // The schedule, column menu and record tables register with the controller itself; each
        // later table registers with its own data source, which is in turn registered with the
        // controller.
        controller.register(flagshipJTable);
        // Icons come from settings property paths resolved by ResourceLocator and scaled by
        // FeatureFlags2.scaleIcon with size 20; the schedule table reads its own two property
        // keys, while every other table shares a single pair.
        flagshipJTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[108])), 20));
        flagshipJTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[101])), 20));
        // Lets a header click sort the visible rows through a row sorter that JTable creates and
        // replaces whenever its model changes.
        flagshipJTable.setAutoCreateRowSorter(true);

        String[] dColumns;
        // This table's search columns default to the two-entry defaultColumns. When
        // AppConfig2.config holds a value under this table's key, the split of that value replaces
        // them. Every other section does the same starting from the one-entry defaultSortKeys.
        dColumns = MainWindow3.defaultColumns;
        String tmp = (String) AppConfig2.config.get(TEXTS[120]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        // Searches made in this panel go to the table added as its result listener; each section
        // pairs exactly one panel with its own table.
        final SearchPanel2 searchSecondPanel = new SearchPanel2(this.settings, dColumns);
        searchSecondPanel.addResultListener(flagshipJTable);

        // The search panel and the scrolled table are placed with BorderLayout constraint names
        // from the text table; the later sections share another pair of constraint entries.
        final JPanel secondPanel = new JPanel(new BorderLayout());

        secondPanel.add(searchSecondPanel, TEXTS[124]);
        secondPanel.add(new JScrollPane(flagshipJTable), TEXTS[96]);

        /*
         * Column menu table
         */
        ColumnSource columnSource = this.controller.getColumnSource();
        // The locals root, columns, sortable, sortInstructions, pageInstructions, sortItems and
        // pageItems carry over between sections, so a section that does not reassign one passes on
        // the previous section's value.
        root = columnSource.getRootNode();
        columns = AppConfig2.getSecondaryTokens();
        sortable = AppConfig2.isSecondaryActive();
        int secondaryLimit = AppConfig2.getSecondaryLimit();

        AppConfig2.getSecondaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        AppConfig2.getSecondaryItems();
        AppConfig2.getPrimaryMap();

        this.treeModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        // The column menu table is given null for both its sort items and its page items.
        thirdTable = new ColumnMenuTable(columnSource, this.treeModel, columns,
                AppConfig2.config, sortable, secondaryLimit, sortInstructions, pageInstructions, null, null);

        matchIndex = thirdTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(thirdTable);
            try {
                thirdTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        controller.register(thirdTable);
        thirdTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        thirdTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        thirdTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[180]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchColumnPanel = new SearchPanel2(this.settings, dColumns);
        searchColumnPanel.addResultListener(thirdTable);

        final JPanel columnPanel = new JPanel(new BorderLayout());

        columnPanel.add(searchColumnPanel, TEXTS[0]);
        columnPanel.add(new JScrollPane(thirdTable), TEXTS[136]);

        /*
         * Record table
         */
        RecordSource recordSource = this.controller.getRecordSource();
        root = recordSource.getRootNode();
        columns = AppConfig2.getTertiaryTokens();
        sortable = AppConfig2.isTertiaryActive();
        int tertiaryLimit = AppConfig2.getTertiaryLimit();

        AppConfig2.getTertiaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        AppConfig2.getSecondaryItems();
        AppConfig2.getPrimaryMap();

        this.treeModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        // Like the column menu table, the record table gets null for sort items and page items.
        secondTable = new EventTable(recordSource, this.treeModel, columns,
                AppConfig2.config, sortable, tertiaryLimit, sortInstructions, pageInstructions, null, null);

        // Highlight column containing active search hits
        matchIndex = secondTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(secondTable);
            try {
                secondTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        controller.register(secondTable);
        secondTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        secondTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        secondTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[74]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchFirstPanel = new SearchPanel2(this.settings, dColumns);
        searchFirstPanel.addResultListener(secondTable);

        final JPanel tertiaryPanel = new JPanel(new BorderLayout());

        tertiaryPanel.add(searchFirstPanel, TEXTS[0]);
        tertiaryPanel.add(new JScrollPane(secondTable), TEXTS[136]);

        /*
         * Node type table
         */
        NodeType nodeType = this.controller.getNodeType();
        // The node type source registers with the controller here, and the node type table then
        // registers with the source rather than with the controller.
        this.controller.register(nodeType);
        root = nodeType.getRootNode();

        columns = AppConfig2.getQuaternaryTokens();
        sortable = AppConfig2.isQuaternaryActive();
        int quaternaryLimit = AppConfig2.getQuaternaryLimit();

        AppConfig2.getQuaternaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        sortItems = AppConfig2.getQuaternaryItems();
        AppConfig2.getPrimaryMap();

        TreeConfig nodeTypeModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        // This table receives the quaternary sort items but null page items.
        firstTable = new FilterTable(nodeType, nodeTypeModel, columns,
                AppConfig2.config, sortable, quaternaryLimit, sortInstructions, pageInstructions, sortItems, null);

        // Highlight column containing active search hits
        matchIndex = firstTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(firstTable);
            try {
                firstTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        nodeType.register(firstTable);
        firstTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        firstTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        firstTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[59]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchThirdPanel = new SearchPanel2(this.settings, dColumns);
        searchThirdPanel.addResultListener(firstTable);

        final JPanel quaternaryPanel = new JPanel(new BorderLayout());

        quaternaryPanel.add(searchThirdPanel, TEXTS[0]);
        quaternaryPanel.add(new JScrollPane(firstTable), TEXTS[136]);

        /*
         * Item table
         */
        ItemSource itemSource = this.controller.getItemSource();
        this.controller.register(itemSource);
        root = itemSource.getRootNode();

        columns = AppConfig2.getQuinaryTokens();
        sortable = AppConfig2.isQuinaryActive();
        int quinaryLimit = AppConfig2.getQuinaryLimit();

        AppConfig2.getQuinaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        sortItems = AppConfig2.getQuinaryItems();
        pageItems = AppConfig2.getQuinaryMap();

        TreeConfig itemModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        // The item table is the only later section that passes both its own sort items and its own
        // page items.
        fourthTable = new TreeTable(itemSource, itemModel, columns,
                AppConfig2.config, sortable, quinaryLimit, sortInstructions, pageInstructions, sortItems, pageItems);

        // Highlight column containing active search hits
        matchIndex = fourthTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(fourthTable);
            try {
                fourthTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        itemSource.register(fourthTable);
        fourthTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        fourthTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        fourthTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[202]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchFourthPanel = new SearchPanel2(this.settings, dColumns);
        searchFourthPanel.addResultListener(fourthTable);

        final JPanel quinaryPanel = new JPanel(new BorderLayout());

        quinaryPanel.add(searchFourthPanel, TEXTS[0]);
        quinaryPanel.add(new JScrollPane(fourthTable), TEXTS[136]);

        /*
         * Summary table
         */
        EventBroadcaster eventBroadcaster = this.controller.getEventBroadcaster();
        controller.register(eventBroadcaster);
        root = eventBroadcaster.getRootNode();

        columns = AppConfig2.getSenaryTokens();
        sortable = AppConfig2.isSenaryActive();
        int senaryLimit = AppConfig2.getSenaryLimit();

        AppConfig2.getSenaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        sortItems = AppConfig2.getSenaryItems();
        AppConfig2.getPrimaryMap();

        TreeConfig broadcastModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        // The summary table receives its sort items and null page items.
        fifthTable = new SummaryTable(eventBroadcaster, broadcastModel, columns,
                AppConfig2.config, sortable, senaryLimit, sortInstructions, pageInstructions, sortItems, null);

        // Highlight column containing active search hits
        matchIndex = fifthTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(fifthTable);
            try {
                fifthTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        eventBroadcaster.register(fifthTable);
        fifthTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        fifthTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        fifthTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[37]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchSecondPanel5 = new SearchPanel2(this.settings, dColumns);
        searchSecondPanel5.addResultListener(fifthTable);

        final JPanel quinaryPanel2 = new JPanel(new BorderLayout());

        quinaryPanel2.add(searchSecondPanel5, TEXTS[0]);
        quinaryPanel2.add(new JScrollPane(fifthTable), TEXTS[136]);

        /*
         * Context menu tree table
         */
        TreeFactory treeFactory = this.controller.getTreeFactory();
        controller.register(treeFactory);
        root = treeFactory.getRootNode();

        columns = AppConfig2.getSeptenaryTokens();
        sortable = AppConfig2.isSeptenaryActive();
        int septenaryLimit = AppConfig2.getSeptenaryLimit();

        AppConfig2.getSeptenaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        sortItems = AppConfig2.getSeptenaryItems();
        AppConfig2.getPrimaryMap();

        TreeConfig factoryModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        sixthTable = new ContextMenuTree(treeFactory, factoryModel, columns,
                AppConfig2.config, sortable, septenaryLimit, sortInstructions, pageInstructions, sortItems, null);

        // Highlight column containing active search hits
        matchIndex = sixthTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(sixthTable);
            try {
                sixthTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }
        // The context menu table is connected to its factory with bind, where the other tables use
        // register.
        treeFactory.bind(sixthTable);
        sixthTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        sixthTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        sixthTable.setAutoCreateRowSorter(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[131]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchSecondPanel6 = new SearchPanel2(this.settings, dColumns);
        searchSecondPanel6.addResultListener(sixthTable);

        final JPanel tertiaryPanel2 = new JPanel(new BorderLayout());

        tertiaryPanel2.add(searchSecondPanel6, TEXTS[0]);
        tertiaryPanel2.add(new JScrollPane(sixthTable), TEXTS[136]);

        /*
         * Detail table
         */
        ValueSource valueSource = this.controller.getValueSource();
        this.controller.register(valueSource);
        root = valueSource.getRootNode();
        columns = AppConfig2.getOctonaryTokens();
        AppConfig2.isOctonaryActive();
        int octonaryLimit = AppConfig2.getOctonaryLimit();

        AppConfig2.getOctonaryName();
        sortInstructions = ConfigParser.parsePairs(columns);
        pageInstructions = ConfigParser.parseCounts(columns);
        sortItems = AppConfig2.getOctonaryItems();
        pageItems = AppConfig2.getOctonaryMap();

        TreeConfig valueModel = new TreeConfig(root, columns);
        scheduleModel.addTreeModelListener(new TreeChangeListener());
        seventhTable = new DetailTable(valueSource,
                valueModel, columns, AppConfig2.config, sortable,
                octonaryLimit, sortInstructions, pageInstructions, sortItems, pageItems);

        matchIndex = seventhTable.getMatchIndex();
        if (matchIndex != -1) {
            TableRenderer renderer = new TableRenderer(seventhTable);
            try {
                seventhTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log2.logger.debug(Log2.format(ex));
            }
        }

        valueSource.register(seventhTable);
        seventhTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[194])), 20));
        seventhTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                (String) this.settings.getProperties().get(TEXTS[203])), 20));
        seventhTable.setAutoCreateRowSorter(true);
        // Only the detail table turns this option on.
        seventhTable.setHorizontalScrollEnabled(true);

        dColumns = MainWindow3.defaultSortKeys;
        tmp = (String) AppConfig2.config.get(TEXTS[56]);
        if (tmp != null) {
            dColumns = tmp.split("");
        }

        final SearchPanel2 searchFifthPanel = new SearchPanel2(this.settings, dColumns);
        searchFifthPanel.addResultListener(seventhTable);

        final JPanel firstPanel = new JPanel(new BorderLayout());

        firstPanel.add(searchFifthPanel, TEXTS[0]);
        firstPanel.add(new JScrollPane(seventhTable), TEXTS[136]);

        /*
         * Dialog table (pro only)
         */
        JPanel quaternaryPanel3 = null;
        if (LicenseEvents.isPro()) {
            DialogSource dialogSource = this.controller.getDialogSource();
            this.controller.register(dialogSource);
            root = dialogSource.getRootNode();

            columns = AppConfig2.getNonaryTokens();
            AppConfig2.isNonaryActive();
            int nonaryLimit = AppConfig2.getNonaryLimit();

            AppConfig2.getNonaryName();
            sortInstructions = ConfigParser.parsePairs(columns);
            pageInstructions = ConfigParser.parseCounts(columns);
            sortItems = AppConfig2.getOctonaryItems();
            pageItems = AppConfig2.getNonaryMap();

            TreeConfig dialogModel = new TreeConfig(root, columns);
            scheduleModel.addTreeModelListener(new TreeChangeListener());
            eighthTable = new DialogTree(dialogSource,
                    dialogModel, columns, AppConfig2.config, sortable,
                    nonaryLimit, sortInstructions, pageInstructions, sortItems, pageItems);

            // Highlight column containing active search hits
            matchIndex = eighthTable.getMatchIndex();
            if (matchIndex != -1) {
                TableRenderer renderer = new TableRenderer(eighthTable);
                try {
                    eighthTable.getColumnModel().getColumn(matchIndex).setCellRenderer(renderer);
                } catch (Exception ex) {
                    Log2.logger.debug(Log2.format(ex));
                }
            }
            dialogSource.register(eighthTable);
            eighthTable.setExpandedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                    (String) this.settings.getProperties().get(TEXTS[194])), 20));
            eighthTable.setCollapsedIcon(FeatureFlags2.scaleIcon(ResourceLocator.toUrl(
                    (String) this.settings.getProperties().get(TEXTS[203])), 20));
            eighthTable.setAutoCreateRowSorter(true);

            dColumns = MainWindow3.defaultSortKeys;
            tmp = (String) AppConfig2.config.get(TEXTS[84]);
            if (tmp != null) {
                dColumns = tmp.split("");
            }

            final SearchPanel2 searchSecondPanel7 = new SearchPanel2(this.settings, dColumns);
            searchSecondPanel7.addResultListener(eighthTable);

            quaternaryPanel3 = new JPanel(new BorderLayout());

            quaternaryPanel3.add(searchSecondPanel7, TEXTS[0]);
            quaternaryPanel3.add(new JScrollPane(eighthTable), TEXTS[136]);
        }

        /*
         * Calendar panel within its scroll container
         */
        calendarPanel = new Layout(this);
        final JPanel quaternaryPanel4 = new JPanel();
        quaternaryPanel4.setLayout(new MigLayout("", TEXTS[197], TEXTS[113]));
        calendarScroll = new JScrollPane(calendarPanel);
        calendarScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        calendarScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        calendarPanel.setScrollPane(calendarScroll);

        // The computed height is discarded here; the panel is instead sized to the window's
        // current 1000 × 1000 bounds until the recording toggle or a refresh recomputes it.
        calendarPanel.computeHeight();
        final Dimension minimumPageSize3 = new Dimension(getWidth(), getHeight());
        // With scrollIncrement at 30, one scroll-bar step moves the view 30 pixels.
        calendarScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        calendarScroll.setSize(minimumPageSize3);
        quaternaryPanel4.add(calendarScroll, TEXTS[49]);

        JToolBar myToolBar = new JToolBar();
        myToolBar.setFloatable(false);
        // The button starts with one label and then alternates between two other entries as the
        // controller's active flag flips.
        final JButton recording = new JButton(TEXTS[167]);
        recording.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Flips the controller's active flag and relabels the button to match. It then
                // reapplies all six calendar layouts and resizes the calendar to its newly
                // computed height at the current window width, so the scroll range follows the
                // content.
                if (getController().isActive()) {
                    getController().setActive(false);
                    recording.setText(TEXTS[67]);
                } else {
                    getController().setActive(true);
                    recording.setText(TEXTS[8]);
                }
                controller.applyLayout(
                        Layout.PRIMARY, Layout.SECONDARY, Layout.TERTIARY,
                        Layout.QUATERNARY, Layout.QUINARY, Layout.SENARY);
                // Sync calendar height to its current content
                int stepSize = calendarPanel.computeHeight();
                final Dimension minimumSize = new Dimension(getWidth(), stepSize);
                calendarPanel.setPreferredSize(minimumSize);
                repaint();
            }
        });
        myToolBar.add(recording);
        quaternaryPanel4.add(myToolBar, TEXTS[14]);

        calendarPanel.setPreferredSize(minimumPageSize3);

        /*
         * Print panel within its scroll container
         */
        eventPanel = null;
        // The controller's camera item is cleared before the print panel is created without an
        // item of its own.
        this.controller.setCameraItem((CameraItem) null);
        eventPanel = new PrintPanel(this, null);
        JScrollPane tableScroll = new JScrollPane(eventPanel);
        tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        eventPanel.setScrollPane(tableScroll);
        // Unlike the calendar, the print panel is sized to its computed height from the start.
        int stepSize = eventPanel.computeHeight();
        final Dimension minimumPageSize2 = new Dimension(getWidth(), stepSize);
        tableScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        eventPanel.setPreferredSize(minimumPageSize2);

        // buildToolBar reads labels through getLabel and getTooltip, so it relies on the bundle
        // assigned at the top of the constructor.
        final JToolBar bar = buildToolBar();
        final JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The FlowLayout passed to the panel's constructor is replaced at once by this MigLayout.
        topPanel.setLayout(new MigLayout("", TEXTS[20], TEXTS[137]));
        tabs = new JTabbedPane();
        // The counter advances only when a tab is added, so tabIndexes values match JTabbedPane
        // positions. For example, with isBasic true and isPro false the order runs calendar 0,
        // schedule 1, record 2, node type 3, summary 4, detail 5, context menu 6, item 7, column
        // menu 8. With both checks false it runs detail 0, context menu 1, item 2, column menu 3.
        int idx = 0;
        if (LicenseEvents.isBasic()) {
            tabs.addTab(TEXTS[93], null, quaternaryPanel4, TEXTS[119]);
            tabIndexes.put(TEXTS[93], idx++);
        }
        if (LicenseEvents.isBasic()) {
            tabs.addTab(TEXTS[188], null, secondPanel, TEXTS[51]);
            tabIndexes.put(TEXTS[188], idx++);
        }
        if (LicenseEvents.isBasic()) {
            tabs.addTab(TEXTS[199], null, tertiaryPanel, TEXTS[168]);
            tabIndexes.put(TEXTS[199], idx++);
            tabs.addTab(TEXTS[99], null, quaternaryPanel, TEXTS[164]);
            tabIndexes.put(TEXTS[99], idx++);
            tabs.addTab(TEXTS[192], null, quinaryPanel2, TEXTS[10]);
            tabIndexes.put(TEXTS[192], idx++);
        }
        tabs.addTab(TEXTS[175], null, firstPanel, TEXTS[177]);
        tabIndexes.put(TEXTS[175], idx++);

        if (LicenseEvents.isPro()) {
            tabs.addTab(TEXTS[150], null, quaternaryPanel3, TEXTS[151]);
            tabIndexes.put(TEXTS[68], idx++);
        }
        tabs.addTab(TEXTS[23], null, tertiaryPanel2, TEXTS[97]);
        tabIndexes.put(TEXTS[23], idx++);

        tabs.addTab(TEXTS[114], null, quinaryPanel, TEXTS[118]);
        tabIndexes.put(TEXTS[114], idx++);

        if (LicenseEvents.isPro()) {
            tabs.addTab(TEXTS[98], null, tableScroll, TEXTS[1]);
            tabIndexes.put(TEXTS[98], idx++);
        }
        tabs.addTab(TEXTS[41], null, columnPanel, TEXTS[142]);
        tabIndexes.put(TEXTS[41], idx++);

        // The tab change listener receives this window so it can act on tab switches.
        tabs.addChangeListener(new TabChangeListener(this));
        topPanel.add(tabs, TEXTS[204]);

        String showAllLabel = TEXTS[36];
        String showAllTip = TEXTS[156];
        // The summary string is computed once, here, from the tab selected right after the tabs
        // were added.
        Messages summary = new Messages(null, buildSummary());
        toggleButton = ButtonFactory.createButton(null, showAllLabel, showAllLabel, showAllLabel, showAllLabel,
                showAllTip, null, new ShowAllListener(this, ""), summary, 32);
        toggleButton.setSelected(false);
        topPanel.add(toggleButton, TEXTS[3]);

        // Labels are stored under display keys, each resolved through getLabel from its own lookup
        // key; the tooltip map below is keyed by the lookup keys themselves.
        final Map labels = new HashMap<>();
        labels.put(TEXTS[48], this.getLabel(TEXTS[48]));
        labels.put(TEXTS[17], this.getLabel(TEXTS[86]));
        labels.put(TEXTS[35], this.getLabel(TEXTS[44]));
        labels.put(TEXTS[109], this.getLabel(TEXTS[186]));
        labels.put(TEXTS[162], this.getLabel(TEXTS[104]));
        labels.put(TEXTS[34], this.getLabel(TEXTS[34]));

        final Map tips = new HashMap<>();
        tips.put(TEXTS[48], this.getTooltip(TEXTS[48]));
        tips.put(TEXTS[86], this.getTooltip(TEXTS[86]));
        tips.put(TEXTS[44], this.getTooltip(TEXTS[44]));
        tips.put(TEXTS[186], this.getTooltip(TEXTS[186]));
        tips.put(TEXTS[104], this.getTooltip(TEXTS[104]));
        tips.put(TEXTS[34], this.getTooltip(TEXTS[34]));

        // Refresh interval in milliseconds
        long initialRatio = refreshInterval / 1_000_000;

        refresher = new StatusModel(initialRatio, labels, tips);
        refresher.register(this.getController().getRowCount(),
                this.getController().getColumnCount(),
                this.getController().getPageCount());
        refresher.register(this.getCalendarPanel());
        refresher.register(this.getEventPanel());
        // The layout helper is registered only when the engine context has a helper, and a fresh
        // default helper is created rather than reusing the context's own.
        if (Engine.getContext().getHelper() != null) {
            final LayoutHelper helper = LayoutHelper.createDefault();
            refresher.register(helper);
        }
        refresher.register(ModifierListDialog.getInstance());

        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        // Uses the Container.add(String, Component) form, so BorderLayout takes each constraint
        // name from the text table: the toolbar goes in one region and the tabbed area in another.
        pane.add(TEXTS[0], bar);
        pane.add(TEXTS[136], topPanel);
        setContentPane(pane);
        tabs.getSelectedIndex();
        // Requests a preferred frame size of the current width by 4000 pixels high.
        final Dimension minimumPageSize = new Dimension(getWidth(), 4000);
        setPreferredSize(minimumPageSize);
        setFocusable(true);
        requestFocusInWindow();
    }

    /**
     * Assembles help text from fixed text table entries: an opening part, a title part, one
     * tab-specific section and a closing part. It depends on tabs and tabIndexes already being
     * filled, so it can only run after the tabs are added.
     */
    final String buildSummary() {
        String title = TEXTS[176];
        String body = TEXTS[75];
        body += TEXTS[55];
        if (title != null) {
            body += TEXTS[183] + title + TEXTS[187];
        }
        // Branches are tried in order, and only the first whose guard holds appends its section.
        // Each guard checks that one key is present in tabIndexes and compares the selected tab
        // with the index stored for a tab title, unboxing the Integer from get.
        if (tabIndexes.containsKey(TEXTS[138]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[93])) {
            body += TEXTS[181];
            body += TEXTS[50];
            body += TEXTS[22];
            body += TEXTS[169];
            body += TEXTS[32];
            body += TEXTS[69];
            body += TEXTS[64];
            body += TEXTS[125];
            body += TEXTS[126];
            body += TEXTS[69];
            body += TEXTS[64];
            body += TEXTS[200];
            body += TEXTS[153];
            body += TEXTS[146];
            body += TEXTS[64];
            body += TEXTS[158];
            body += TEXTS[29];
            body += TEXTS[64];
            body += TEXTS[33];
            body += TEXTS[95];
            body += TEXTS[127];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[198]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[98])) {
            body += TEXTS[107];
            body += TEXTS[69];
            body += TEXTS[64];
            body += TEXTS[63];
            body += TEXTS[76];
            body += TEXTS[69];
            body += TEXTS[64];
            body += TEXTS[61];
            body += TEXTS[171];
            body += TEXTS[157];
            body += TEXTS[64];
            body += TEXTS[134];
            body += TEXTS[94];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[190]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[188])) {
            body += TEXTS[173];
            body += TEXTS[105];
            body += TEXTS[64];
            body += TEXTS[141];
            body += TEXTS[7];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[174]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[41])) {
            body += TEXTS[80];
            body += TEXTS[24];
            body += TEXTS[64];
            body += TEXTS[148];
            body += TEXTS[82];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[196]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[199])) {
            body += TEXTS[103];
            body += TEXTS[62];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[201]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[99])) {
            body += TEXTS[163];
            body += TEXTS[5];
            body += TEXTS[64];
            body += TEXTS[72];
            body += TEXTS[83];
            body += TEXTS[64];
            body += TEXTS[78];
            body += TEXTS[170];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[182]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[192])) {
            body += TEXTS[152];
            body += TEXTS[26];
            body += TEXTS[64];
            body += TEXTS[128];
            body += TEXTS[16];
            body += TEXTS[64];
            body += TEXTS[54];
            body += TEXTS[161];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[11]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[114])) {
            body += TEXTS[30];
            body += TEXTS[65];
            body += TEXTS[64];
            body += TEXTS[43];
            body += TEXTS[195];
            body += TEXTS[64];
            body += TEXTS[116];
            body += TEXTS[159];
            body += TEXTS[64];
            body += TEXTS[91];
            body += TEXTS[81];
            body += TEXTS[64];
            body += TEXTS[106];
            body += TEXTS[144];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[31]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[23])) {
            body += TEXTS[191];
            body += TEXTS[18];
            body += TEXTS[64];
        } else if (tabIndexes.containsKey(TEXTS[58]) && tabs.getSelectedIndex() == tabIndexes.get(TEXTS[175])) {
            body += TEXTS[139];
            body += TEXTS[184];
            body += TEXTS[64];
        }
        // The closing entries are appended whether or not any tab branch matched.
        body += TEXTS[132];
        body += TEXTS[13];
        return body;
    }

    /**
     * Buttons appear in a fixed order, and license checks decide which are added. isBasic adds
     * zoom, print, export, settings and help; a non-trial licence adds reset, clear and filter;
     * isPro adds next and previous. Always-on-top, the disabled button, refresh, close and search
     * are added in every case.
     */
    private JToolBar buildToolBar() {
        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.setFloatable(false);

        Messages onTopIcon = new Messages(TEXTS[178]);
        alwaysOnTopToggle = ButtonFactory.createToggleButton(
                null, TEXTS[110], TEXTS[102], TEXTS[140], TEXTS[147], TEXTS[21], null,
                new AlwaysOnTopListener(this, "", this), onTopIcon, 32);
        // The toggle starts in step with the frame's current always-on-top state.
        alwaysOnTopToggle.setSelected(this.isAlwaysOnTop());
        bar.add(alwaysOnTopToggle);
        // This button has empty texts, no listener and is disabled, so it cannot be pressed.
        JButton button = ButtonFactory.createButton(Messages.EMPTY, "", "", "", "", "", "", null, null, 32);
        button.setEnabled(false);
        bar.add(button);

        if (LicenseEvents.isBasic()) {
            String label = getLabel(TEXTS[205]);
            String tip = getTooltip(TEXTS[154]);
            Messages icon = new Messages(TEXTS[185]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new ZoomListener(this, "", this), icon, 32));
        }

        if (!LicenseEvents.isTrial()) {
            String label = getLabel(TEXTS[166]);
            String tip = getTooltip(TEXTS[143]);
            Messages icon = new Messages(TEXTS[172]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new ResetListener(this, "", this), icon, 32));
        }

        if (LicenseEvents.isBasic()) {
            String label = getLabel(TEXTS[117]);
            String tip = getTooltip(TEXTS[9]);
            Messages icon = new Messages(TEXTS[45]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new PrintListener(this, "", this), icon, 32));
        }

        if (LicenseEvents.isBasic()) {
            String label = getLabel(TEXTS[57]);
            String tip = getTooltip(TEXTS[165]);
            Messages icon = new Messages(TEXTS[46]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new ExportListener(this, "", this), icon, 32));
        }

        if (!LicenseEvents.isTrial()) {
            String label = getLabel(TEXTS[179]);
            String tip = getTooltip(TEXTS[85]);
            Messages icon = new Messages(TEXTS[6]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new ClearListener(this, "", this), icon, 32));
        }

        if (LicenseEvents.isBasic()) {
            String label = getLabel(TEXTS[15]);
            String tip = getTooltip(TEXTS[34]);
            Messages icon = new Messages(TEXTS[25]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new SettingsListener(this, ""), icon, 32));
            String helpLabel = getLabel(TEXTS[112]);
            String helpTip = getTooltip(TEXTS[39]);
            Messages helpIcon = new Messages(TEXTS[12]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, helpLabel, helpLabel, helpLabel, helpLabel,
                    helpTip, null, new HelpListener(this, "", this), helpIcon, 32));
        }

        if (LicenseEvents.isPro()) {
            String label = getLabel(TEXTS[39]);
            String tip = getTooltip(TEXTS[39]);
            Messages icon = new Messages(TEXTS[135]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new NextListener(this, "", this), icon, 32));
            String previousLabel = getLabel(TEXTS[39]);
            String previousTip = getTooltip(TEXTS[39]);
            Messages previousIcon = new Messages(TEXTS[129]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, previousLabel, previousLabel, previousLabel, previousLabel,
                    previousTip, null, new PreviousListener(this, "", this), previousIcon, 32));
        }

        String refreshLabel = getLabel(TEXTS[122]);
        String refreshTip = getTooltip(TEXTS[130]);
        Messages refreshIcon = new Messages(TEXTS[133]);
        bar.add(ButtonFactory.createButton(Messages.EMPTY, refreshLabel, refreshLabel, refreshLabel, refreshLabel,
                refreshTip, null, new RefreshListener(this, ""), refreshIcon, 32));

        String closeLabel = getLabel(TEXTS[89]);
        String closeTip = getTooltip(TEXTS[115]);
        Messages closeIcon = new Messages(TEXTS[2]);
        bar.add(ButtonFactory.createButton(Messages.EMPTY, closeLabel, closeLabel, closeLabel, closeLabel,
                closeTip, null, new CloseListener(this, ""), closeIcon, 32));

        if (!LicenseEvents.isTrial()) {
            String label = getLabel(TEXTS[47]);
            String tip = getTooltip(TEXTS[121]);
            Messages icon = new Messages(TEXTS[42]);
            bar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label,
                    tip, null, new FilterListener(this, "", this), icon, 32));
        }

        String searchLabel = getLabel(TEXTS[87]);
        String searchTip = getTooltip(TEXTS[48]);
        Messages searchIcon = new Messages(TEXTS[189]);
        bar.add(ButtonFactory.createButton(Messages.EMPTY, searchLabel, searchLabel, searchLabel, searchLabel,
                searchTip, null, new SearchListener(this, ""), searchIcon, 32));
        return bar;
    }

    /**
     * Instantiates button.
     *
     * @param text    the label
     * @param tips    the tooltip
     * @param handler the action handler
     * @return the created button
     */
    private static JButton createButton(final String text, final String tips, final ActionListener handler) {
        // Builds a plain JButton with the given label, tooltip and a single action listener.
        JButton button = new JButton(text);
        button.setToolTipText(tips);
        button.addActionListener(handler);
        return button;
    }

    /**
     * Asks the controller whether it contains the option, then reapplies all six calendar layouts
     * once the calendar panel exists, whatever the answer; the answer is returned unchanged.
     */
    private boolean applyOption(String option) {
        boolean result = controller.contains(option);
        if (calendarPanel != null) {
            controller.applyLayout(
                    Layout.PRIMARY, Layout.SECONDARY, Layout.TERTIARY,
                    Layout.QUATERNARY, Layout.QUINARY, Layout.SENARY);
        }
        return result;
    }

    /**
     * Loads profile.
     *
     * @param record location of the profile
     * @return true if success
     */
    public boolean loadProfile(final @NotNull Location record) {
        // The profile archive is a fixed file name from the text table inside the directory given
        // by the record.
        Path path = Paths.get(record.getPath(), TEXTS[60]);

        File file = path.toFile();
        // A missing file is logged at debug level and reported as false without throwing.
        if (!file.exists()) {
            Log2.logger.debug(TEXTS[92] + file.getAbsolutePath());
            return false;
        }

        // Try-with-resources closes the stream even when restoring fails; any exception while
        // opening or restoring is logged at error level and turns into false.
        try (FileInputStream fis = new FileInputStream(path.toFile())) {
            ArchiveInput inputStream = new ArchiveInput(fis);
            // Restoring only happens once the calendar panel exists; before that the file is
            // opened and closed and true is returned without restoring anything.
            if (this.calendarPanel != null) {
                Layouts layouts = Layouts.getInstance();
                // A named layout from Layouts is applied before the restore, and the six calendar
                // layouts are reapplied after it.
                layouts.apply(layouts.find(TEXTS[38]));
                // The modified flag takes whatever restoreFrom returns, replacing its previous
                // value.
                modified = controller.restoreFrom(inputStream, null, record.getKey());
                controller.applyLayout(
                        Layout.PRIMARY, Layout.SECONDARY, Layout.TERTIARY,
                        Layout.QUATERNARY, Layout.QUINARY, Layout.SENARY);
            }
            return true;
        } catch (Exception ex) {
            Log2.logger.error(TEXTS[111] + Log2.format(ex));
            return false;
        }
    }

    @Override
    public void onRefresh(StateReader reader) {
        // Copies the controller's date and time into the calendar panel's own calendar and then
        // resizes the panel; this path reads the controller's calendar with no fallback.
        Calendar current = controller.getCalendar();
        int timeHour = current.get(Calendar.HOUR_OF_DAY);
        int timeMinute = current.get(Calendar.MINUTE);
        int timeSecond = current.get(Calendar.SECOND);
        int dateYear = current.get(Calendar.YEAR);
        int dateMonth = current.get(Calendar.MONTH);
        int dateDayOfMonth = current.get(Calendar.DAY_OF_MONTH);
        // Calendar.set takes the zero-based month exactly as read, so no adjustment is needed; for
        // a controller time of 14:05:09 the panel gets the same date and 14:05:09, while its
        // millisecond field keeps its previous value.
        calendarPanel.getCalendar().set(dateYear, dateMonth, dateDayOfMonth,
                timeHour, timeMinute, timeSecond);
        // The height is recomputed after the date changes so the scroll range matches the new
        // content, and revalidate makes the scroll pane pick up the new preferred size.
        int preferredHeight = calendarPanel.computeHeight();
        final Dimension minimumSize2 = new Dimension(getWidth(), preferredHeight);
        calendarScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        calendarPanel.setPreferredSize(minimumSize2);
        calendarPanel.revalidate();
    }

    @Override
    public void onCancel(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onInit(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onFinish(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onResume(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onStart(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void notifyRefresh(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void notifyDelete(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onReload(StateReader reader) {
        Calendar current = controller.getCalendar();
        // When the controller has no calendar, the current system time from Calendar.getInstance()
        // is used instead; otherwise the steps match onRefresh.
        if (current == null) {
            current = Calendar.getInstance();
        }
        int timeHour = current.get(Calendar.HOUR_OF_DAY);
        int timeMinute = current.get(Calendar.MINUTE);
        int timeSecond = current.get(Calendar.SECOND);
        int dateYear = current.get(Calendar.YEAR);
        int dateMonth = current.get(Calendar.MONTH);
        int dateDayOfMonth = current.get(Calendar.DAY_OF_MONTH);
        calendarPanel.getCalendar().set(dateYear, dateMonth, dateDayOfMonth,
                timeHour, timeMinute, timeSecond);
        int preferredHeight = calendarPanel.computeHeight();
        final Dimension minimumSize2Reload = new Dimension(getWidth(), preferredHeight);
        calendarScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        calendarPanel.setPreferredSize(minimumSize2Reload);
        calendarPanel.revalidate();
    }

    @Override
    public void onStop(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onPause(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onClear(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onReset(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onSelect(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onHover(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onExpand(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onConfirm(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onUpdate(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onRename(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onSort(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onFilter(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onApply(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onRevert(StateReader reader) {
        // Intentional: no-op
    }

    @Override
    public void onItemAdded(ItemEvent event) {
        // Intentional: no-op
    }

    @Override
    public void onItemRemoved(ItemEvent event) {
        // Intentional: no-op
    }

    @Override
    public void onItemSelected(SelectionEvent event) {
        // Intentional: no-op
    }

    @Override
    public void onDataChanged(DataEvent event) {
        // Intentional: no-op
    }

    @Override
    public void onRowSelected(SelectionEvent event) {
        // The event's attribute map carries the Location under a key from the text table; events
        // without one are ignored, and the boolean returned by loadProfile is not used.
        Location location = (Location) event.getAttributes().get(TEXTS[19]);
        if (location == null) {
            return;
        }
        loadProfile(location);
    }

    @Override
    public void onItemHovered(SelectionEvent event) {
        // Intentional: no-op
    }

    /**
     * Passes an item to the current application context, applying it to the
     * current selection when there is one.
     *
     * @param item the item
     */
    public static void dispatchItem(final Document2 item) {
        // Nothing happens when there is no current application context.
        AppContext gate = AppContext.current();
        if (gate == null) {
            return;
        }
        // Node2 items are always executed as a BaseNode and then applied to the selection only
        // when one exists; Document4 items are only applied, and only with a selection. A null
        // item or any other Document2 type matches neither check and does nothing.
        if (item instanceof Node2) {
            gate.execute((BaseNode) item);
            if (gate.getSelection() == null) {
                return;
            }
            gate.apply((Node2) item, gate.getSelection(), null);
            return;
        }
        if (item instanceof Document4) {
            if (gate.getSelection() == null) {
                return;
            }
            gate.apply((Document4) item, gate.getSelection(), null);
        }
    }

    // Decodes the text table and sets up the constants built from it
    static {
        // Fills 206 slots from two encoded sources in turn, writing each decoded chunk to the next
        // slot through poolIdx.
        String[] data = new String[206];
        int poolIdx = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int step = 5;
        int cursor = -1;
        int decodeKey = 101;
        boolean secondPart = false;
        // Chunk framing: the first chunk's length is preset in step. After a chunk, cursor moves
        // to the character just past it, whose code gives the next chunk's length, and cursor++
        // steps over that length character. For example, the first chunk covers characters 0 to 4,
        // the length sits at 5, and the next chunk starts at 6.
        while (true) {
            cursor++;
            char[] chars = encoded.substring(cursor, cursor + step).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so the eighth
                // character uses the same mask as the first.
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // Each character is XORed with the pass key combined by XOR with its position
                // mask.
                chars[index] = (char) (chars[index] ^ (decodeKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            data[poolIdx++] = new String(chars).intern();
            if ((cursor += step) < encodedLength) {
                step = encoded.charAt(cursor);
                continue;
            }
            // When the first source is used up, the second source is set up with its own first
            // chunk length and key, and decoding continues into the following slots; the loop ends
            // when the second source is used up.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            step = 13;
            cursor = -1;
            decodeKey = 71;
            secondPart = true;
        }
        // TEXTS must be assigned before the constants below, which all read from it, and before
        // any constructor runs.
        TEXTS = data;
        TITLE = TEXTS[193];
        // scrollIncrement is a mutable static that is read each time a scroll pane's unit
        // increment is set, so changing it affects later refreshes and reloads.
        scrollIncrement = 30;
        dataFilter = new FileNameExtensionFilter(TEXTS[123], TEXTS[52]);
        archiveFilter = new FileNameExtensionFilter(TEXTS[155], TEXTS[145], TEXTS[40]);
        textFilter = new FileNameExtensionFilter(TEXTS[90], TEXTS[28]);
        xmlFilter = new FileNameExtensionFilter(TEXTS[100], TEXTS[71]);
        logFilter = new FileNameExtensionFilter(TEXTS[160], TEXTS[66]);
        certFilter = new FileNameExtensionFilter(TEXTS[88], TEXTS[145]);
        // defaultColumns has two entries and serves only the schedule table's search panel;
        // defaultSortKeys has one entry and serves every other search panel unless configuration
        // overrides it.
        defaultColumns = new String[]{TEXTS[77], TEXTS[149]};
        defaultSortKeys = new String[]{TEXTS[27]};
    }
}

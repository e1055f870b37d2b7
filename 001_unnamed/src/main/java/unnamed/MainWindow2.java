/*
 * Builds the application's main frame and routes each view's data from one shared Session
 * controller into its own table, filter panel and tab. The static initializer unpacks an
 * XOR-encoded string table, and every title, key, layout constraint and tooltip in the class is
 * read from that table by index. The constructor keeps a strict order: it claims the single
 * instance, creates and registers the controller, builds each tree table from its model, and adds
 * the tabs that the edition allows while recording their positions in tabIndexByKey. It then
 * builds the toolbar and wires the TimerController that refreshes status components. Change events
 * from the controller re-sync the calendar view, and file-carrying removal events reload data
 * through loadFromFile; dispatchAction is a static entry point that forwards commands to the
 * AppState singleton.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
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
 * Main application window with the tabbed table views and the toolbar.
 */
public class MainWindow2
extends JFrame
implements AppListener, ItemListener2
{
    /**
     * Compile-time constant that is always true; it is a static final boolean, so code reading it
     * may have the value inlined.
     */
    public static final boolean appLoaded = true;

    /**
     *  Title of the window.
     */
    public static final String WINDOW_TITLE;
    /**
     * Pixel step for one scroll-bar unit on the calendar and log scroll panes. It is read each
     * time setUnitIncrement is called, so changing it affects only scroll panes configured
     * afterwards.
     */
    public static int SCROLL_INCREMENT = 30;
    /**
     * Each of the six filters is built in the static initializer from table entries: the first
     * entry is the description and the remaining entries are the accepted extensions.
     */
    public static final FileFilter FIRST_FILE_FILTER;
    public static final FileFilter SECOND_FILE_FILTER;
    public static final FileFilter THIRD_FILE_FILTER;
    public static final FileFilter FOURTH_FILE_FILTER;
    public static final FileFilter FIFTH_FILE_FILTER;
    public static final FileFilter SIXTH_FILE_FILTER;
    /**
     * Header labels for the first table's filter panel when the configuration has no header entry
     * of its own.
     */
    protected static final String[] defaultHeaderLabels;
    /**
     * One-element header fallback shared by every other table's filter panel when its
     * configuration entry is absent.
     */
    protected static final String[] fallbackHeaderLabels;
    /**
     * The one window allowed per class loader; the constructor sets it under a class lock and the
     * shown code never clears it.
     */
    private static MainWindow2 instance;
    /**
     * Decoded strings, filled once in the static initializer; every other static field and most UI
     * text is taken from it by fixed index.
     */
    private static final String[] stringTable;

    // decodes the string table
    static {
        // Sized for both decode passes together; an index past 205 anywhere in the class would
        // throw ArrayIndexOutOfBoundsException.
        String[] table = new String[206];
        // The first pass starts writing at slot 0 and returns the next free slot, so the second
        // pass appends after it rather than overwriting.
        int count = decodeStrings("", 8, 56, table, 0);
        decodeStrings("", 9, 102, table, count);
        stringTable = table;
        // These assignments must stay after the table is filled, because each one reads
        // stringTable, which is still null until the line above.
        WINDOW_TITLE = stringTable[180];
        // FileNameExtensionFilter takes a description followed by one or more extensions; the
        // second and sixth filters share the same extension entry.
        FIRST_FILE_FILTER = new FileNameExtensionFilter(stringTable[17], stringTable[193]);
        SECOND_FILE_FILTER = new FileNameExtensionFilter(stringTable[171], stringTable[194], stringTable[72]);
        THIRD_FILE_FILTER = new FileNameExtensionFilter(stringTable[96], stringTable[25]);
        FOURTH_FILE_FILTER = new FileNameExtensionFilter(stringTable[124], stringTable[52]);
        FIFTH_FILE_FILTER = new FileNameExtensionFilter(stringTable[107], stringTable[164]);
        SIXTH_FILE_FILTER = new FileNameExtensionFilter(stringTable[86], stringTable[194]);
        // Two labels by default for the first table; the other tables fall back to the one-label
        // array below.
        defaultHeaderLabels = new String[]{stringTable[32], stringTable[160]};
        fallbackHeaderLabels = new String[]{stringTable[69]};
    }

    /*
     * Decodes the length-prefixed segments of a packed string into the table, returns the next free index
     */
    private static int decodeStrings(String packed, int firstLength, int xor, String[] table, int count)
    {
        // Walks the packed text as consecutive segments: the first segment's length comes from
        // firstLength, and each later segment is preceded by one char whose code is that segment's
        // length.
        int length = packed.length();
        int segmentLength = firstLength;
        // Starts at -1 so that the increment at the top of the loop puts the first segment at
        // index 0; for later segments the same increment steps past the length char.
        int pos = -1;
        while (true)
        {
            pos++;
            // Trace with firstLength 8: pos becomes 0 and chars 0 to 7 are taken; pos then moves
            // to 8, the char at 8 gives the next length, and the next pass reads from index 9.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            // A do-while loop runs at least once, so every segment is treated as holding at least
            // one char.
            do
            {
                // Each char is XORed with the pass's xor value combined with a key that cycles
                // every seven positions, so position 7 reuses the key of position 0.
                chars[i] = (char) (chars[i] ^ (xor ^ keyAt(i % 7)));
                i++;
            }
            while (i < chars.length);
            // Interning makes the decoded strings the same instances as equal literals and
            // constants elsewhere, and the result goes to the next free slot.
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            // Stops once pos reaches the end of the packed text and returns the count, which is
            // the first unused slot.
            if (pos >= length)
            {
                return count;
            }
            // The char at pos is read as a number, the length of the following segment, not as
            // text.
            segmentLength = packed.charAt(pos);
        }
    }

    private static int keyAt(int index)
    {
        // Called only with i % 7, so index is 0 to 6; index 6 is the only value that reaches the
        // default branch.
        switch (index)
        {
            case 0:
                return 21;
            case 1:
                return 104;
            case 2:
                return 100;
            case 3:
                return 72;
            case 4:
                return 74;
            case 5:
                return 118;
            default:
                return 113;
        }
    }

	/**
	 * Calendar layout view; it is null until the constructor creates it, and applyTextFilter and
	 * loadFromFile skip their layout work while it is null.
	 */
	Layout calendarView = null;
	private AppContext context = null;
	/**
	 * Session that owns every table model, receives this window as a listener, and performs
	 * loading, filtering and layout refreshes.
	 */
	Session controller = null;
	JRadioButton alwaysOnTopBox = null;
	/**
	 * Non-null by default but replaced by the constructor's argument; resolveLastValue and
	 * resolveValue return the empty string if it becomes null.
	 */
	private PropertyMap properties = new PropertyMap();
    private JScrollPane mainScrollPane;
    /**
     * Holds the controller's result from the most recent loadStream call; loadFromFile's own
     * return value can be true even when this is false.
     */
    boolean loaded = false;
    private JTabbedPane tabbedPane; // tab component for showing panels
	/**
	 * Maps each tab key to the position its tab received. It is filled only for tabs that were
	 * actually added, so positions shift with the edition checks.
	 */
	private HashMap<String, Integer> tabIndexByKey;
    private ProjectTable firstTable;
    private TimelineTable secondTable;
    private ColumnActionTable thirdTable;
    private ModelTable fourthTable;
    private OverlapTable fifthTable;
	ContentPanel logView = null;
    TimerController statusController;
    /**
     * Reassigned by two table blocks in the constructor, so it ends up holding the tree model
     * built for secondTable.
     */
    private TreeTableModel2 treeModel;
    private TreeRowPopupTable sixthTable;
    private ListTable seventhTable;
    private SelectionTreeTable eighthTable;
    JButton toggleButton;
    /**
     * Frame interval in nanoseconds; the initializer gives about 60 Hz, but the constructor calls
     * setFrameRate(30) before the value is used.
     */
    private long refreshIntervalNanos = 16_666_667L; // ~60 Hz

    /**
     * return the layout view
     *
     * @return the layout view
     */
    public Layout getCalendarView()
    {
        return calendarView;
    }

    /**
     * returns the settings object
     *
     * @return the settings object
     */
    public AppContext getSettings()
    {
        return context;
    }

    /**
     * Gets the controller.
     *
     * @return the controller
     */
    public Session getController()
    {
        return controller;
    }

    /**
     * Gets main scroll pane.
     *
     * @return the main scroll pane
     */
    public JScrollPane getMainScrollPane()
    {
        return mainScrollPane;
    }

    /**
     * Gets tab index by key.
     *
     * @return the tab index by key
     */
    public HashMap<String, Integer> getTabIndexByKey()
    {
        return tabIndexByKey;
    }

    /**
     * Gets first table.
     *
     * @return the first table
     */
    public ProjectTable getFirstTable()
    {
        return firstTable;
    }

    /**
     * Gets second table.
     *
     * @return the second table
     */
    public TimelineTable getSecondTable()
    {
        return secondTable;
    }

    /**
     * Gets fourth table.
     *
     * @return the fourth table
     */
    public ModelTable getFourthTable()
    {
        return fourthTable;
    }

    /**
     * Gets fifth table.
     *
     * @return the fifth table
     */
    public OverlapTable getFifthTable()
    {
        return fifthTable;
    }

    /**
     * Gets log view.
     *
     * @return the log view
     */
    public ContentPanel getLogView()
    {
        return logView;
    }

    /**
     * Gets status controller.
     *
     * @return the status controller
     */
    public TimerController getStatusController()
    {
        return statusController;
    }

    /**
     * Gets seventh table.
     *
     * @return the seventh table
     */
    public ListTable getSeventhTable()
    {
        return seventhTable;
    }

    /**
     * Gets eighth table.
     *
     * @return the eighth table
     */
    public SelectionTreeTable getEighthTable()
    {
        return eighthTable;
    }

    /**
     * Gets tabbed pane.
     *
     * @return the tabbed pane
     */
    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }

    /**
     * Whether the last file load succeeded.
     *
     * @return the loaded flag
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Sets frame rate.
     *
     * @param fps desired frames per second (clamped between 0.1 and 60.0)
     */
    private void setFrameRate(float fps) {
        // clamp to 0.1..60 frames per second
        float clamped = CollectionUtils.clamp(fps, 0.1f, 60.0f);
        // Converts a rate to a period: with 30 fps the result is 1/30 s, about 33,333,333 ns, and
        // a rate below 0.1 is first raised to 0.1, giving 10 s.
        refreshIntervalNanos = (long) (1.0F / clamped * 1E09F);
    }

    /**
     * Returns the last segment of the property value stored under the given key.
     *
     * @param sKey The properties key.
     * @return The last segment, or the empty string.
     */
    public String resolveLastValue(String sKey) {
        // Guards only a null map; the key itself must map to a String, because the value is cast
        // and dereferenced without a check.
        if ( properties == null)
            return "";

        String sStringList = ((String) properties.get(sKey)).replace( "", "");
        // The delimiter comes from the string table; if it does not occur, split returns the whole
        // value as the only element, and that element is returned.
        String[] arr = sStringList.split(stringTable[158]);

        // With segments a, b and c this returns c; when the value ends with delimiters, split
        // drops trailing empty strings, so the last non-empty segment is returned.
        return arr[arr.length-1] ;
    }

    /**
     * Joins the segments of the property value stored under the given key,
     * leaving out the last one when there are several.
     *
     * @param sKey The properties key.
     * @return The joined segments, or the empty string.
     */
    public String resolveValue(String sKey) {

        String value = "" ;

        if ( properties == null)
            return "";

        String sStringList = ((String) properties.get(sKey)).replace( "", "");
        // It splits on a different table entry than resolveLastValue, so the two methods do not
        // necessarily divide the same value in the same places.
        String[] arr = sStringList.split(stringTable[31]);
        // The first segment is always kept, so a value with a single segment is returned as it is.
        value = arr[0];

        // The loop stops one short of the end, so with segments a, b and c only a and b are joined
        // and c is left out; with two segments only the first is used.
        for ( int i = 1 ; i < arr.length-1 ; i++)
        {
            value += "" + arr[i] ;
        }

        return value + "";
    }

    /**
     * Returns the single window instance.
     *
     * @return the window, or null before it is created
     */
    public static MainWindow2 getInstance()
    {
        return instance;
    }


    /**
     * Instantiates a new Main window.
     *
     * @param appContext the application context
     * @param appProperties the properties used to look up button texts
     */
    public MainWindow2(AppContext appContext, PropertyMap appProperties)
    {
		super();
        // The class lock makes the check and the assignment atomic, so two windows built at once
        // cannot both pass the null check.
        synchronized ( MainWindow2.class )
        {
            // A second construction fails with IllegalStateException even after the first window
            // is disposed, because instance is never reset.
            if (MainWindow2.instance != null)
            {
                throw new IllegalStateException(stringTable[14]);
            }

            // Published before any UI is built, so getInstance returns this window while the rest
            // of the constructor is still running.
            MainWindow2.instance = this;
        }

		// Must be assigned before createToolBar runs, because the toolbar's button texts are
		// resolved from this map.
		properties = appProperties;
		context = appContext;
		// Every table model below comes from this controller, so it has to exist before any table
		// is built.
		controller = new Session(context);
		// The context and the controller are linked both ways here before the models are
		// requested.
		context.attach(controller);

        // wire up listeners
        EventHub.getHub().register(controller);
        // Both the controller and this window are registered with the global event hub; the line
        // after also adds this window directly to the controller's listeners.
        EventHub.getHub().register(this);
        // Register MainWindow as a listener with Session
		controller.addListener((AppListener) this);
		// The frame size is set early because the calendar and log preferred sizes below are taken
		// from getWidth and getHeight, which give 1000 at that point.
		setBounds(0, 0, 1000, 1000);
		setTitle(stringTable[200]);
		URL url = ResourceLocator.resolveUrl(stringTable[151]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));
		// Closing disposes this frame instead of exiting the JVM.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        int desiredFps = 30;
        // The int 30 widens to float; the resulting interval later sets the status timer period.
        setFrameRate(desiredFps);

        // table 1
        final OverlapModel overlapModel = controller.getOverlapModel();
        // First view: each table block follows the same steps, namely build a root from the model,
        // read that view's column settings, wrap the root in a tree table model, build the table,
        // add a match-column renderer, register listeners, set icons, and put a filter panel above
        // a scroll pane.
        ExportBundle root = overlapModel.buildTree();
    	String[] chars = AppConfig.getFirstChars();
        boolean enable = AppConfig.isFirstEnabled();
        int width = AppConfig.getFirstSize();
        AppConfig.getFirstName();
        // Two maps derived from the same column chars: one is passed as the table's replace map
        // and the other as its filter map.
        PropertyMap replaceMap = CodecUtil.createFilterMap(chars);
        PropertyMap filterMap = CodecUtil.createLabelMap(chars);
        ArrayList<PropertyMap> formatFields = AppConfig.getFirstList();
        PropertyMap attributeMap = AppConfig.getFirstMap();
        TreeTableModel2 treeModel = new TreeTableModel2(root, chars);

        // Each tree model receives its own TreeModelHandler, attached before the table is built on
        // it.
        treeModel.addTreeModelListener(new TreeModelHandler());

        final ItemTable itemTable = new ItemTable(overlapModel, treeModel, chars, AppConfig.config, enable, width, replaceMap,
                    filterMap, formatFields, attributeMap);

        // getMatchIndex returns -1 when the table has no match column, and then no renderer is
        // installed.
        int nMatchCol = itemTable.getMatchIndex();

        if ( nMatchCol != -1) {
            ColumnRenderer filterPanel = new ColumnRenderer(itemTable); // renderer for the match column

            // If installing the renderer fails, the error is logged at debug level and the table
            // is still used, with its default renderer.
            try
            {
                itemTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel);
            }
            catch (Exception e) { Log.logger.debug(Log.describe(e)); }
        }

        // This table listens to the controller directly; several later tables instead listen to
        // their own model, which in turn listens to the controller.
        controller.addListener( itemTable);

        // Expand and collapse icons come from URLs stored in the settings map and are scaled to
        // 20; this table uses its own pair of keys, while later tables share another pair.
        itemTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[15])), 20));
        itemTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[114])), 20));
        // set automatic sorting
        itemTable.setAutoCreateRowSorter(true);
        // The configured header entry, when present, replaces the default labels; when it is
        // absent, the two-label default stays.
        String[] filterHeaders = defaultHeaderLabels;
        String labels = (String) AppConfig.config.get(stringTable[29]);
        if ( labels != null)
        {
            filterHeaders = labels.split("");
        }


        final FilterPanel filterPanel = new FilterPanel(context, filterHeaders);

        // Filter changes from the panel are sent to this table, so each filter panel drives only
        // its own table.
        filterPanel.addFilterListener(itemTable);
        // build a labeled panel for table 1
        JPanel panel1 = new JPanel(new BorderLayout());
        // The panel uses a BorderLayout, and the placement constraint strings come from the table.
        panel1.add(filterPanel, stringTable[110]);
        panel1.add(new JScrollPane (itemTable), stringTable[89]);

        // END code for table 1

        // table 2
        final TimelineModel secondModel = controller.getTimelineModel();
        // This block fills the thirdTable field from the timeline model; the field a block fills
        // does not follow the order of the blocks.
        ExportBundle root2 = secondModel.buildDocument();
    	String[] chars2 = AppConfig.getSecondChars();
        boolean enable2 = AppConfig.isSecondEnabled();
        int width2 = AppConfig.getSecondSize();
        AppConfig.getSecondName();
        PropertyMap replaceMap2 = CodecUtil.createFilterMap(chars2);
        PropertyMap filterMap2 = CodecUtil.createLabelMap(chars2);
        AppConfig.getSecondList();
        AppConfig.getFirstMap();
        // Writes to the field rather than a local, so the tree model is overwritten again in the
        // next block.
        this.treeModel = new TreeTableModel2(root2, chars2);

        this.treeModel.addTreeModelListener(new TreeModelHandler());
        // The last two arguments are null, so this table gets neither format fields nor an
        // attribute map.
        thirdTable = new ColumnActionTable(secondModel, this.treeModel, chars2, AppConfig.config, enable2, width2, replaceMap2,
                    filterMap2, null, null);
        nMatchCol = thirdTable.getMatchIndex();

        if ( nMatchCol != -1)
        {
            ColumnRenderer filterPanel3 = new ColumnRenderer(thirdTable); // renderer for the match column

            try
            {
                thirdTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel3);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        controller.addListener(thirdTable);


        thirdTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        thirdTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        thirdTable.setAutoCreateRowSorter(true);
        // Starts from the shared one-label fallback and switches to the configured labels only
        // when the configuration entry exists.
        String[] headers2 = fallbackHeaderLabels;
        String labels2 = (String) AppConfig.config.get(stringTable[118]);

        if ( labels2 != null )
        {
            headers2 = labels2.split("");
        }

        final FilterPanel filterPanel2 = new FilterPanel(context, headers2);

        filterPanel2.addFilterListener(thirdTable);
        JPanel panel2 = new JPanel(new BorderLayout());

        panel2.add(filterPanel2, stringTable[50]);
        panel2.add(new JScrollPane(thirdTable), stringTable[178]);

        // END code for table 2

        // table 3
        final ExtraModel thirdModel = controller.getExtraModel();
        // This block fills the secondTable field from the controller's extra model, with the third
        // set of column settings.
        ExportBundle root3 = thirdModel.buildModel();
    	String[] chars3 = AppConfig.getThirdChars();
        boolean isThirdEnabled = AppConfig.isThirdEnabled();
        int colWidth3 = AppConfig.getThirdSize();
        AppConfig.getThirdName();
        PropertyMap replaceMap3 = CodecUtil.createFilterMap(chars3);
        PropertyMap filterMap3 = CodecUtil.createLabelMap(chars3);
        AppConfig.getSecondList();
        AppConfig.getFirstMap();
        // The second overwrite of the treeModel field; after it, the field refers to this block's
        // tree model.
        this.treeModel = new TreeTableModel2(root3, chars3);

        this.treeModel.addTreeModelListener(new TreeModelHandler());
        secondTable = new TimelineTable(thirdModel, this.treeModel, chars3, AppConfig.config,
                    isThirdEnabled, colWidth3, replaceMap3, filterMap3, null, null);

        nMatchCol = secondTable.getMatchIndex();

        if (nMatchCol != -1)
        {
            ColumnRenderer filterPanel4 = new ColumnRenderer(secondTable); // renderer for the match column

            try
            {
                secondTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel4);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        controller.addListener(secondTable);

        secondTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        secondTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        secondTable.setAutoCreateRowSorter(true);
        String[] headers3 = fallbackHeaderLabels;
        String labels3 = (String) AppConfig.config.get(stringTable[28]);

        if (labels3 != null)
        {
            headers3 = labels3.split("");
        }

        final FilterPanel filterPanel3 = new FilterPanel(context, headers3);

        filterPanel3.addFilterListener(secondTable);
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(filterPanel3, stringTable[50]);
        panel3.add(new JScrollPane(secondTable), stringTable[178]);

        // END code for table 3

        // table 4
        final RecordModel fourthModel = controller.getRecordModel();
        // The record model is added as a controller listener before its root is built, and the
        // table is registered on the model further down.
        controller.addListener(fourthModel);
        ExportBundle root4 = fourthModel.buildRoot();
    	String[] chars4 = AppConfig.getFourthChars();
        boolean isFourthEnabled = AppConfig.isFourthEnabled();
        int fourthWidth = AppConfig.getFourthSize();
        AppConfig.getFourthName();
        PropertyMap replaceMap4 = CodecUtil.createFilterMap(chars4);
        PropertyMap filterMap4 = CodecUtil.createLabelMap(chars4);
        ArrayList<PropertyMap> formatFields4 = AppConfig.getFourthList();
        AppConfig.getFirstMap();
        TreeTableModel2  treeModel4 = new TreeTableModel2(root4, chars4);

        treeModel4.addTreeModelListener(new TreeModelHandler());
        // This block fills firstTable from the fourth set of column settings; it passes format
        // fields but a null attribute map.
        firstTable = new ProjectTable(fourthModel, treeModel4, chars4, AppConfig.config,
                    isFourthEnabled, fourthWidth, replaceMap4, filterMap4, formatFields4, null);
        nMatchCol = firstTable.getMatchIndex();

        if (nMatchCol != -1)
        {
            ColumnRenderer filterPanel5 = new ColumnRenderer(firstTable); // renderer for the match column

            try
            {
                firstTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel5);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        // The table listens to its model, not the controller, so updates reach it through the
        // model.
        fourthModel.addListener(firstTable);
        firstTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        firstTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        firstTable.setAutoCreateRowSorter(true);
        String[] headers4 = fallbackHeaderLabels;
        String labels4 = (String) AppConfig.config.get(stringTable[152]);

        if (labels4 != null)
        {
            headers4 = labels4.split("");
        }

        final FilterPanel filterPanel4 = new FilterPanel(context, headers4);

        filterPanel4.addFilterListener(firstTable);
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.add(filterPanel4, stringTable[50]);
        panel4.add(new JScrollPane(firstTable), stringTable[178]);

        // END code for table 4

        // catalog table
        final CatalogModel catalogModel = controller.getCatalogModel();
        // Catalog view: its model listens to the controller, and the table it builds is stored in
        // fourthTable.
        controller.addListener(catalogModel);
        ExportBundle catalogRoot = catalogModel.buildModel();
        String[] catalogChars = AppConfig.getSeventhChars();
        boolean isCatalogEnabled = AppConfig.isSeventhEnabled();
        int catalogWidth = AppConfig.getSeventhSize();
        AppConfig.getSeventhName();
        PropertyMap catalogReplaceMap = CodecUtil.createFilterMap(catalogChars);
        PropertyMap catalogFilterMap = CodecUtil.createLabelMap(catalogChars);
        ArrayList<PropertyMap> catalogFormatFields = AppConfig.getSeventhList();
        PropertyMap catalogAttributeMap = AppConfig.getSeventhMap();
        TreeTableModel2 catalogTreeModel = new TreeTableModel2(catalogRoot, catalogChars);

        catalogTreeModel.addTreeModelListener(new TreeModelHandler());

        // Unlike most blocks, this one passes both format fields and an attribute map, both from
        // the seventh configuration set.
        fourthTable = new ModelTable(catalogModel, catalogTreeModel, catalogChars, AppConfig.config,
                    isCatalogEnabled, catalogWidth, catalogReplaceMap, catalogFilterMap, catalogFormatFields, catalogAttributeMap);

        nMatchCol = fourthTable.getMatchIndex();

        if (nMatchCol != -1)
        {
            ColumnRenderer catalogRenderer = new ColumnRenderer(fourthTable); // renderer for the match column

            try
            {
                fourthTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(catalogRenderer);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        catalogModel.addListener(fourthTable);
        fourthTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        fourthTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        fourthTable.setAutoCreateRowSorter(true);
        String[] catalogHeaders = fallbackHeaderLabels;
        String catalogLabels = (String) AppConfig.config.get(stringTable[70]);

        if (catalogLabels != null)
        {
            catalogHeaders = catalogLabels.split("");
        }

        final FilterPanel catalogFilterPanel = new FilterPanel(context, catalogHeaders);

        catalogFilterPanel.addFilterListener(fourthTable);
        JPanel catalogPanel = new JPanel(new BorderLayout());
        catalogPanel.add(catalogFilterPanel, stringTable[50]);
        catalogPanel.add(new JScrollPane(fourthTable), stringTable[178]);

        // END code for catalog table

        // Fifth table

        final GroupModel fifthModel = controller.getGroupModel();
        // Group model view, stored in fifthTable, configured from the fifth configuration set.
        controller.addListener(fifthModel);
        ExportBundle root5 = fifthModel.buildModel();
    	String[] chars5 = AppConfig.getFifthChars();
        boolean isFifthEnabled = AppConfig.isFifthEnabled();
        int fifthWidth = AppConfig.getFifthSize();
        AppConfig.getFifthName();
        PropertyMap replaceMap5 = CodecUtil.createFilterMap(chars5);
        PropertyMap filterMap5 = CodecUtil.createLabelMap(chars5);
        ArrayList<PropertyMap> formatFields5 = AppConfig.getFifthList();
        AppConfig.getFirstMap();
        TreeTableModel2 treeModel5 = new TreeTableModel2(root5, chars5);

        treeModel5.addTreeModelListener(new TreeModelHandler());

        fifthTable = new OverlapTable(fifthModel, treeModel5, chars5, AppConfig.config,
                    isFifthEnabled, fifthWidth, replaceMap5, filterMap5, formatFields5, null);

        nMatchCol = fifthTable.getMatchIndex();

        if ( nMatchCol != -1)
        {
            ColumnRenderer filterPanel6 = new ColumnRenderer(fifthTable); // renderer for the match column

            try
            {
                fifthTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel6);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        fifthModel.addListener(fifthTable);
        fifthTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        fifthTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        fifthTable.setAutoCreateRowSorter(true);
        String[] headers5 = fallbackHeaderLabels;
        String labels5 = (String) AppConfig.config.get(stringTable[45]);

        if ( labels5 != null)
        {
            headers5 = labels5.split("");
        }

        final FilterPanel filterPanel5 = new FilterPanel(context, headers5);

        filterPanel5.addFilterListener(fifthTable);
        JPanel panel5 = new JPanel(new BorderLayout());
        panel5.add(filterPanel5, stringTable[50]);
        panel5.add(new JScrollPane(fifthTable), stringTable[178]);

        // END code for table 5

        // Sixth table
        final ProjectTreeModel layer6Model = controller.getProjectTreeModel();
        // Project tree view, stored in sixthTable; its panel is added as a tab in every edition.
        controller.addListener(layer6Model);
        ExportBundle root6 = layer6Model.buildView();
    	String[] chars6 = AppConfig.getSixthChars();
        boolean isSixthEnabled = AppConfig.isSixthEnabled();
        int sixthWidth = AppConfig.getSixthSize();
        AppConfig.getSixthName();
        PropertyMap replaceMap6 = CodecUtil.createFilterMap(chars6);
        PropertyMap filterMap6 = CodecUtil.createLabelMap(chars6);
        ArrayList<PropertyMap> formatFields6 = AppConfig.getSixthList();
        AppConfig.getFirstMap();
        TreeTableModel2 treeModel6 = new TreeTableModel2(root6, chars6);

        treeModel6.addTreeModelListener(new TreeModelHandler());

        // The enable flag built here is also passed to the two tables that follow.
        sixthTable = new TreeRowPopupTable(layer6Model, treeModel6, chars6, AppConfig.config,
                    isSixthEnabled, sixthWidth, replaceMap6, filterMap6, formatFields6, null);

        nMatchCol = sixthTable.getMatchIndex();

        if ( nMatchCol != -1)
        {
            ColumnRenderer filterPanel7 = new ColumnRenderer(sixthTable); // renderer for the match column

            try
            {
                sixthTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel7);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        layer6Model.addListener(sixthTable);

        sixthTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        sixthTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        sixthTable.setAutoCreateRowSorter(true);
        String[] headers6 = fallbackHeaderLabels;
        String labels6 = (String) AppConfig.config.get(stringTable[91]);

        if ( labels6 != null)
        {
            headers6 = labels6.split("");
        }

        final FilterPanel filterPanel6 = new FilterPanel(context, headers6);

        filterPanel6.addFilterListener(sixthTable);
        JPanel panel6 = new JPanel(new BorderLayout());
        panel6.add(filterPanel6, stringTable[50]);
        panel6.add(new JScrollPane(sixthTable), stringTable[178]);

        // END code for table 6

        // table 7
        final NodeModel seventhModel = controller.getNodeModel();
        // Node model view, stored in seventhTable; it is configured from the eighth configuration
        // set, and its tab is added in every edition.
        this.controller.addListener(seventhModel);
        ExportBundle root7 = seventhModel.buildModel();
    	String[] chars7 = AppConfig.getEighthChars();
        AppConfig.isEighthEnabled();
        int seventhWidth = AppConfig.getEighthSize();
        AppConfig.getEighthName();
        PropertyMap replaceMap7 = CodecUtil.createFilterMap(chars7);
        PropertyMap filterMap7 = CodecUtil.createLabelMap(chars7);
        ArrayList<PropertyMap> formatFields7 = AppConfig.getEighthList();
        PropertyMap map7 = AppConfig.getEighthMap();
        TreeTableModel2 treeModel7 = new TreeTableModel2(root7, chars7);

        treeModel7.addTreeModelListener(new TreeModelHandler());

        // This table is passed isSixthEnabled, the flag read in the block above.
        seventhTable = new ListTable(seventhModel, treeModel7, chars7, AppConfig.config,
                    isSixthEnabled, seventhWidth, replaceMap7, filterMap7, formatFields7, map7);

        nMatchCol = seventhTable.getMatchIndex();

        if ( nMatchCol != -1)
        {
            ColumnRenderer filterPanel8 = new ColumnRenderer(seventhTable); // renderer for the match column

            try
            {
                seventhTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel8);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.describe (e));
            }
        }

        seventhModel.addListener(seventhTable);

        seventhTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));
        seventhTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));
        // set automatic sorting
        seventhTable.setAutoCreateRowSorter(true);
        // Of the tables built here, only this one has horizontal scrolling enabled.
        seventhTable.setHorizontalScrollEnabled(true);
        String[] headers7 = fallbackHeaderLabels;
        String labels7 = (String) AppConfig.config.get(stringTable[77]);

        if ( labels7 != null)
        {
            headers7 = labels7.split("");
        }

        final FilterPanel filterPanel7 = new FilterPanel(context, headers7);

        filterPanel7.addFilterListener(seventhTable);
        JPanel panel7 = new JPanel(new BorderLayout());
        panel7.add(filterPanel7, stringTable[50]);
        panel7.add(new JScrollPane(seventhTable), stringTable[178]);

        // END code for table 7

        // Eighth table
        JPanel panel9 = null;
        // The eighth table and its panel are built only for the standard edition; otherwise
        // eighthTable and panel9 stay null, and the tab that would use panel9 is also added only
        // under this same check.
        if (EditionValidator.isStandard()) {
            final LicensedModel licensedModel = controller.getLicensedModel();
            controller.addListener(licensedModel);
            ExportBundle root8 = licensedModel.buildModel();
    	    String[] chars8 = AppConfig.getNinthChars();

            AppConfig.isNinthEnabled();
            int eighthWidth = AppConfig.getNinthSize();
            AppConfig.getNinthName();
            PropertyMap replaceMap8 = CodecUtil.createFilterMap(chars8);
            PropertyMap filterMap8 = CodecUtil.createLabelMap(chars8);
            ArrayList<PropertyMap> formatFields8 = AppConfig.getEighthList();
            PropertyMap map8 = AppConfig.getNinthMap();
            TreeTableModel2 treeModel8 = new TreeTableModel2(root8, chars8);

            treeModel8.addTreeModelListener(new TreeModelHandler());

            // This table is passed the flag from the sixth block and the format list from the
            // eighth configuration set, together with the ninth set's other settings.
            eighthTable = new SelectionTreeTable(licensedModel, treeModel8, chars8, AppConfig.config,
                    isSixthEnabled, eighthWidth, replaceMap8, filterMap8, formatFields8, map8);

            nMatchCol = eighthTable.getMatchIndex();

            if (nMatchCol != -1) {
                ColumnRenderer filterPanel9 = new ColumnRenderer(eighthTable); // renderer for the match column

                try {
                    eighthTable.getColumnModel().getColumn(nMatchCol).setCellRenderer(filterPanel9);
                } catch (Exception e) {
                    Log.logger.debug(Log.describe(e));
                }
            }

            licensedModel.addListener(eighthTable);

            eighthTable.setExpandedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[13])), 20));

            eighthTable.setCollapsedIcon(ItemNameFormatter.scale(ResourceLocator.resolveUrl((String) context.getSettingsMap().get(stringTable[8])), 20));

            // set automatic sorting
            eighthTable.setAutoCreateRowSorter(true);
            String[] headers8 = fallbackHeaderLabels;
            String labels8 = (String) AppConfig.config.get(stringTable[18]);

            if (labels8 != null)
            {
                headers8 = labels8.split("");
            }

            final FilterPanel filterPanel8 = new FilterPanel(context, headers8);

            filterPanel8.addFilterListener(eighthTable);
            panel9 = new JPanel(new BorderLayout());
            panel9.add(filterPanel8, stringTable[50]);
            panel9.add(new JScrollPane(eighthTable), stringTable[178]);

            // END code for table 8
        }

        // calendar view panel
        calendarView = new Layout(this);
        // Holds the calendar scroll pane and its toolbar under a MigLayout whose column and row
        // constraints come from the string table.
        JPanel panel = new JPanel();

        MigLayout ganttLayout = new MigLayout("", // Layout Constraint
                stringTable[197], //  Column Constraint
                stringTable[133]); //  Row Constraint

        panel.setLayout(ganttLayout);
        // The calendar view is wrapped first, and the view is then given its own scroll pane, so
        // it can reach its viewport later.
        mainScrollPane = new JScrollPane(calendarView);
        // Horizontal scrolling is disabled and the vertical bar is always shown, so the view's
        // width follows the pane while its height can grow beyond it.
        mainScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mainScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        calendarView.setScrollPane(mainScrollPane);
        calendarView.getPreferredHeight();
        // Uses the 1000 by 1000 frame bounds set earlier, because the frame is not yet laid out.
        Dimension preferredCalendarSize = new Dimension(getWidth(), getHeight());
        mainScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        mainScrollPane.setSize(preferredCalendarSize);
        panel.add(mainScrollPane, stringTable[144]);

        // create a JToolBar object
        JToolBar calendarViewToolBar = new JToolBar();
        calendarViewToolBar.setFloatable(false);
        JButton stopRunningButton = new JButton(stringTable[33]);
        // Toggles the controller's running state and sets the button label from the string table
        // to match the new state.
        stopRunningButton.addActionListener(event ->
        {
            if (controller.isRunning())
            {
                controller.setRunning(false);
                stopRunningButton.setText(stringTable[81]);
            }
            else
            {
                controller.setRunning(true);
                stopRunningButton.setText(stringTable[75]);
            }

            // Refreshes all six layout sections, then sizes the view to its new preferred height
            // at the current frame width so that the scroll range follows the content.
            controller.refreshLayout(Layout.SECTION_A, Layout.SECTION_B, Layout.SECTION_C, Layout.SECTION_D, Layout.SECTION_E, Layout.SECTION_F);
            final int preferredCalendarHeight = calendarView.getPreferredHeight();
            Dimension preferredCalendarSize2 = new Dimension(getWidth(), preferredCalendarHeight);
            calendarView.setPreferredSize(preferredCalendarSize2);
            // repaint is called on the frame, so the whole window is redrawn after the resize.
            repaint(); // force panel update
        });

        calendarViewToolBar.add(stopRunningButton);
        panel.add(calendarViewToolBar, stringTable[162]);
        // Initial size before any data loads; the button handler and onEventA/onEventB later
        // replace the height with the view's preferred height.
        calendarView.setPreferredSize(preferredCalendarSize);

        // START a log viewer
        logView = null;
        // The controller's reference is cleared before the log view is built, and the log view
        // receives this window with a null second argument.
        controller.setController( null);
        logView = new ContentPanel(this, null);
        JScrollPane scrollPane = new JScrollPane(logView);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // As with the calendar, the log view holds its own scroll pane, and the pane shows a
        // vertical bar only.
        logView.setScrollPane(scrollPane);
        // The log view's preferred width comes from the frame, 1000 at this point, and its height
        // comes from its own content.
        int logViewHeight = logView.getPreferredHeight();
        Dimension preferredLogSize = new Dimension(getWidth(), logViewHeight);
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        logView.setPreferredSize(preferredLogSize);
        // END a log viewer

		JToolBar tb = createToolBar();

        // Summary panel
        JPanel panelS = new JPanel(new FlowLayout(FlowLayout.CENTER));
        MigLayout panelSLayout = new MigLayout("",
                stringTable[34], // Column constraints
                stringTable[120]); // Row constraints
        panelS.setLayout(panelSLayout);
        // The tabbed pane and the key map are created here, so buildSelectionSummary, which reads
        // both, can only run after these lines.
        tabbedPane = new JTabbedPane();
        tabIndexByKey = new HashMap<>();
        // The counter advances only when a tab is actually added, so each key maps to the real
        // position of its tab.
        int tabIndex = 0;

        // Trace: when neither isBasic nor isStandard is true, only the node, project tree, catalog
        // and remaining table tabs are added, at positions 0 to 3; when both are true, the same
        // keys end at 5, 7, 8 and 10.
        if (EditionValidator.isBasic())
        {
            tabbedPane.addTab(stringTable[58], null, panel, stringTable[49]);
            tabIndexByKey.put(stringTable[4], tabIndex++);
        }
        if (EditionValidator.isBasic())
        {
            tabbedPane.addTab(stringTable[181], null, panel1, stringTable[145]);
            tabIndexByKey.put(stringTable[98], tabIndex++);
        }
        if (EditionValidator.isBasic())
        {
            tabbedPane.addTab(stringTable[113], null, panel3, stringTable[101]);
            tabIndexByKey.put(stringTable[104], tabIndex++);
            tabbedPane.addTab(stringTable[95], null, panel4, stringTable[99]);
            tabIndexByKey.put(stringTable[27], tabIndex++);
            tabbedPane.addTab(stringTable[191], null, panel5, stringTable[126]);
            tabIndexByKey.put(stringTable[38], tabIndex++);
        }
        // This tab and the project tree, catalog and last table tabs that follow are added in
        // every edition.
        tabbedPane.addTab(stringTable[84], null, panel7, stringTable[93]);
        tabIndexByKey.put(stringTable[66], tabIndex++);
        // The standard check here matches the one that built panel9, so a null panel9 is never
        // added.
        if (EditionValidator.isStandard())
        {
            tabbedPane.addTab(stringTable[1], null, panel9, stringTable[184]);
            tabIndexByKey.put(stringTable[174], tabIndex++);
        }
        tabbedPane.addTab(stringTable[116], null, panel6, stringTable[135]);
        tabIndexByKey.put(stringTable[2], tabIndex++);
        tabbedPane.addTab(stringTable[182], null, catalogPanel, stringTable[21]);
        tabIndexByKey.put(stringTable[188], tabIndex++);
        // The log viewer tab exists only in the standard edition.
        if (EditionValidator.isStandard())
        {
            tabbedPane.addTab(stringTable[142], null, scrollPane, stringTable[163]);
            tabIndexByKey.put(stringTable[121], tabIndex++);
        }
        tabbedPane.addTab(stringTable[3], null, panel2, stringTable[12]);
        tabIndexByKey.put(stringTable[173], tabIndex++);
        // Tab switches are sent to SelectionListener2, which receives this window.
        tabbedPane.addChangeListener(new SelectionListener2(this));
        panelS.add(tabbedPane, stringTable[22]);
        String icon = stringTable[204];
        String section = stringTable[85];
        // The summary text is built once, here, and reflects whichever tab is selected when the
        // window is created.
        Messages summaryMessages = new Messages(null, buildSelectionSummary());
        // The four icon arguments all use the same table entry; the button starts unselected and
        // runs a SearchAction.
        toggleButton = ButtonFactory.create(null, icon, icon, icon, icon, section, null, new SearchAction(this, ""), summaryMessages, 32);
        toggleButton.setSelected(false);
        panelS.add(toggleButton, stringTable[167]);
        Map<String, String> menuIcons = new HashMap<>();
        // Icon map: each menu key maps to the last segment of its property value; the same six
        // property keys fill the name map below.
        menuIcons.put(stringTable[11], resolveLastValue(stringTable[156]));
        menuIcons.put(stringTable[139], resolveLastValue(stringTable[155]));
        menuIcons.put(stringTable[47], resolveLastValue(stringTable[54]));
        menuIcons.put(stringTable[129], resolveLastValue(stringTable[16]));
        menuIcons.put(stringTable[19], resolveLastValue(stringTable[65]));
        menuIcons.put(stringTable[26], resolveLastValue(stringTable[136]));
        Map<String, String> menuNames = new HashMap<>();
        // Name map: keyed by the property key itself and holding the property value without its
        // last segment.
        menuNames.put(stringTable[156], resolveValue(stringTable[156]));
        menuNames.put(stringTable[155], resolveValue(stringTable[155]));
        menuNames.put(stringTable[54], resolveValue(stringTable[54]));
        menuNames.put(stringTable[16], resolveValue(stringTable[16]));
        menuNames.put(stringTable[65], resolveValue(stringTable[65]));
        menuNames.put(stringTable[136], resolveValue(stringTable[136]));

        // With setFrameRate(30) the interval is about 33,333,333 ns, and integer division gives 33
        // ms.
        long intervalMillis = refreshIntervalNanos / 1_000_000L; // match desired refresh rate
        // The status controller receives the period and the two maps, and then the components it
        // updates are registered with it.
        statusController = new TimerController(intervalMillis, menuIcons, menuNames);

        // register the components the status controller updates
        statusController.configure(controller.getNodeState(), controller.getTitleState(), controller.getLabelState());
        statusController.configure(getCalendarView());
        statusController.configure(getLogView());
        // The matrix edit dialog is registered only when the registry reports an active item.
        if (Registry3.current().getActive() != null)
        {
            MatrixEditDialog matrixEditDialog = MatrixEditDialog.getInstance();
            statusController.configure(matrixEditDialog);
        }
        statusController.configure(EmployerRegister.getInstance());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        // Uses the add(String, Component) overload, so the table strings act as BorderLayout
        // placement names for the toolbar and the tab area.
        mainPanel.add(stringTable[50], tb);
        mainPanel.add(stringTable[178], panelS);
        // The frame's content is replaced with this panel, which carries the toolbar and the
        // summary panel.
        setContentPane(mainPanel);

        tabbedPane.getSelectedIndex();

        // Preferred height is fixed at 4000 and the width is the current frame width; setBounds
        // earlier still decides the starting size.
        int tabHeight = 4000;
        Dimension preferredTabSize = new Dimension(getWidth(), tabHeight);
        setPreferredSize(preferredTabSize);
        // Makes the frame focusable and requests focus, so the frame can receive keyboard events.
        setFocusable(Boolean.TRUE);	// sets focus to this frame so that keyboard events can be captured
		requestFocusInWindow();
    }

    /*
     * Builds the summary text for the currently selected tab
     */
    final String buildSelectionSummary() {
    	// The text starts with a fixed header and is extended with lines chosen by the selected
    	// tab.
    	String summary = stringTable[106];
    	String tip = stringTable[198] + stringTable[0];
    	if ( summary != null ) tip += stringTable[42] + summary + stringTable[169];
        // Each branch first checks that the key exists, because tabs missing in this edition have
        // no entry; comparing the stored Integer with an int unboxes it, and unboxing a null would
        // throw.
        if((tabIndexByKey.containsKey(stringTable[4])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[4])))
        {
        	tip += stringTable[149];
        	tip += stringTable[154] ;
        	tip +=  stringTable[189] + stringTable[35] ;
        	tip +=  stringTable[23] + stringTable[187] + stringTable[53] + stringTable[112];
        	tip +=  stringTable[186] + stringTable[187] + stringTable[53] + stringTable[68];
        	tip +=  stringTable[55] + stringTable[108] + stringTable[53] + stringTable[168];
        	tip +=  stringTable[105] + stringTable[53] + stringTable[30] + stringTable[166];
        	tip +=  stringTable[127] + stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[121])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[121])))
        {
            tip += stringTable[117];
            tip += stringTable[187] + stringTable[53] + stringTable[196] ;
            tip +=  stringTable[44] + stringTable[187] + stringTable[53] ;
            tip += stringTable[73] +  stringTable[141] +  stringTable[138] + stringTable[53] ;
            tip +=  stringTable[115] + stringTable[150] + stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[98])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[98])))
        {
            tip += stringTable[74];
            tip +=  stringTable[199] + stringTable[53] + stringTable[48] + stringTable[148];
            tip +=  stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[173])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[173])))
        {
            tip += stringTable[177];
            tip +=  stringTable[79] + stringTable[53] + stringTable[59] + stringTable[109];
            tip +=  stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[104])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[104])))
        {
            tip += stringTable[165];
            tip +=  stringTable[134] + stringTable[53];
        }
        else if((tabIndexByKey.containsKey(stringTable[27])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[27])))
        {
            tip += stringTable[201];
            tip +=  stringTable[143] + stringTable[53] + stringTable[170] + stringTable[103];
            tip +=  stringTable[53] + stringTable[61] + stringTable[6] + stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[38])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[38])))
        {
            tip += stringTable[43];
            tip +=  stringTable[205] + stringTable[53] + stringTable[87] + stringTable[185] ;
            tip +=  stringTable[53] + stringTable[9] + stringTable[5] + stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[188])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[188])))
        {
            tip += stringTable[80];
            tip +=  stringTable[83] + stringTable[53] + stringTable[119] + stringTable[51] ;
            tip +=  stringTable[53] + stringTable[41] + stringTable[97] + stringTable[53] ;
        	tip +=  stringTable[90] + stringTable[62] + stringTable[53] + stringTable[71] ;
        	tip +=  stringTable[88] + stringTable[53] ;
        }
        else if((tabIndexByKey.containsKey(stringTable[2])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[2])))
        {
            tip += stringTable[102];
            tip +=  stringTable[46] + stringTable[53];
        }
        else if((tabIndexByKey.containsKey(stringTable[66])) && (tabbedPane.getSelectedIndex() == tabIndexByKey.get(stringTable[66])))
        {
        	tip += stringTable[125] + stringTable[10] + stringTable[53] ;
        }
        // A common footer is appended whichever branch ran, including when no tab key matched.
        tip +=  stringTable[192] + stringTable[190] ;
        return  tip ;
    }


    private JToolBar createToolBar()
    {
        // Creates the toolbar for the main window
        JToolBar toolbar =  new JToolBar(JToolBar.HORIZONTAL);
        // A non-floatable toolbar stays docked in the frame's layout.
        toolbar.setFloatable(false);

        // Always on top checkbox
        Messages alwaysOnTopMessages = new Messages(stringTable[78]);
        // The always-on-top control is a radio button whose action receives this window twice, and
        // its initial state comes from the frame's current always-on-top setting.
        alwaysOnTopBox =  ButtonFactory.createRadio(
        		null,
        		stringTable[159],
        		stringTable[140],
        		stringTable[82],
        		stringTable[147],
                stringTable[132],
                null,
                new AlwaysOnTopAction(this, "", this),  // the action listener
                alwaysOnTopMessages,
                32);
        // Reflects the frame's real state at creation instead of assuming false.
        alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
        toolbar.add(alwaysOnTopBox);

        // A disabled button with empty text and no action, used only to take up space in the
        // toolbar.
        JButton spaceFiller = ButtonFactory.create(
        		Messages.EMPTY,
        		"",
        		"",
        		"",
        		"",
        		"",
                "",
                null,
                null,
                32);

        spaceFiller.setEnabled(false);
        toolbar.add(spaceFiller);

        // Buttons are gated by edition: isBasic, not isTrial, and isStandard each guard a group,
        // while the dialog, about and exit buttons are added in every case.
        if (EditionValidator.isBasic()) {

            // Button text and icon name are the last segment of the property value, and the
            // tooltip is the remaining segments; this pattern repeats for every button below.
            String name = resolveLastValue(stringTable[92]);
            final String tooltip = resolveValue(stringTable[130]);

            Messages messages = new Messages (stringTable[67]);
            PrintAction traceAction = new PrintAction(this, "", this);
            JButton printButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(printButton);
        }

        // The save and undo buttons are left out only in the trial edition.
        if ((!EditionValidator.isTrial())) {

            String name = resolveLastValue(stringTable[39]);
            final String tooltip = resolveValue(stringTable[37]);

            Messages messages = new Messages (stringTable[122]);
            SaveAction traceAction = new SaveAction(this, "", this);
            JButton printButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(printButton);
        }

        if (EditionValidator.isBasic()) {

            String name = resolveLastValue(stringTable[60]);
            final String tooltip = resolveValue(stringTable[56]);

            Messages messages = new Messages (stringTable[63]);
            RefreshAction traceAction = new RefreshAction(this, "", this);
            JButton printButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(printButton);
        }

        if (EditionValidator.isBasic()) {

            String name = resolveLastValue(stringTable[202]);
            final String tooltip = resolveValue(stringTable[146]);

            Messages messages = new Messages (stringTable[94]);
            CloseAction traceAction = new CloseAction (this, "", this);
            JButton printButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(printButton);
        }
        // undo button
        if ((!EditionValidator.isTrial())) {
            String name = resolveLastValue(stringTable[64]);
            final String tooltip = resolveValue(stringTable[203]);

            Messages messages = new Messages (stringTable[123]);
            UndoAction traceAction = new UndoAction(this, "", this);
            JButton undoButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(undoButton);
        }
        // help button
        if (EditionValidator.isBasic()) {
            // The help button's text and tooltip are both read from the same property key, unlike
            // most buttons, which use separate keys.
            String name = resolveLastValue(stringTable[136]);
            final String tooltip = resolveValue(stringTable[136]);

            Messages messages = new Messages (stringTable[76]);
            HelpAction traceAction = new HelpAction (this, "");
            JButton printButton = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip,
                    null,
                    traceAction,  // the action listener
                    messages,
                    32);

            toolbar.add(printButton);
            // Inside the same basic-edition block, a second button runs the file import action.
            String name2= resolveLastValue(stringTable[24]);
            final String tooltip2 = resolveValue(stringTable[20]);

            Messages messages2 = new Messages (stringTable[157]);
            ImportFilesAction traceAction2 = new ImportFilesAction(this, "", this);
            JButton printButton2 = ButtonFactory.create(
                    Messages.EMPTY,
                    name2,    // text
                    name2,    // icon image
                    name2,
                    name2,
                    tooltip2,
                    null,
                    traceAction2,  // the action listener
                    messages2,
                    32);

            toolbar.add(printButton2);
        }

        // In the standard edition, the load and open buttons both take their text and tooltip from
        // the same property key.
        if (EditionValidator.isStandard()) {
            String name= resolveLastValue(stringTable[20]);
            final String tooltip2 = resolveValue(stringTable[20]);

            Messages messages2 = new Messages (stringTable[7]);
            LoadFileAction traceAction2 = new LoadFileAction (this, "", this);
            JButton printButton2 = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip2,
                    null,
                    traceAction2,  // the action listener
                    messages2,
                    32);

            toolbar.add(printButton2);

            String name3 = resolveLastValue(stringTable[20]);
            final String tooltip3 = resolveValue(stringTable[20]);

            Messages messages3 = new Messages (stringTable[137]);
            OpenFileAction traceAction3 = new OpenFileAction (this, "", this);
            JButton printButton3 = ButtonFactory.create(
                    Messages.EMPTY,
                    name3,    // text
                    name3,    // icon image
                    name3,
                    name3,
                    tooltip3,
                    null,
                    traceAction3,  // the action listener
                    messages3,
                    32);

            toolbar.add(printButton3);
        }

        // The dialog button and the about button that follows are always added, whatever the
        // edition.
        String name = resolveLastValue(stringTable[179]);
        final String tooltip2 = resolveValue(stringTable[153]);

        Messages messages3 = new Messages (stringTable[111]);
        ShowDialogAction traceAction3 = new ShowDialogAction(this, "");
        JButton printButton3 = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip2,
                    null,
                    traceAction3,  // the action listener
                    messages3,
                    32);

            toolbar.add(printButton3);
        // about button
        name = resolveLastValue(stringTable[100]);
        // The about button's tooltip comes from its own key, while its text comes from the key
        // resolved just above.
        final String tooltip3 = resolveValue(stringTable[40]);

        Messages messages4 = new Messages (stringTable[161]);
        AboutAction traceAction4 = new AboutAction(this, "");
        JButton printButton4 = ButtonFactory.create(
                    Messages.EMPTY,
                    name,    // text
                    name,    // icon image
                    name,
                    name,
                    tooltip3,
                    null,
                    traceAction4,  // the action listener
                    messages4,
                    32);
        toolbar.add(printButton4);

        // options button
        if (!EditionValidator.isTrial())
            {
            // The options button is left out only in the trial edition.
            String name5 = resolveLastValue(stringTable[128]);
            final String tooltip5 = resolveValue(stringTable[131]);

            Messages messages5 = new Messages (stringTable[175]);
            OptionsAction traceAction5 = new OptionsAction(this, "", this);
            JButton printButton5 = ButtonFactory.create(
                    Messages.EMPTY,
                    name5,    // text
                    name5,    // icon image
                    name5,
                    name5,
                    tooltip5,
                    null,
                    traceAction5,  // the action listener
                    messages5,
                    32);

            toolbar.add(printButton5);
        }
        // exit button

        name = resolveLastValue(stringTable[156]);
        // The exit button's tooltip uses the same key as the first icon-map entry in the
        // constructor.
        final String tooltip4 = resolveValue(stringTable[156]);

        Messages messages6 = new Messages (stringTable[176]);
        ExitAction traceAction6 = new ExitAction (this, "");
        JButton printButton6 = ButtonFactory.create(
                Messages.EMPTY,
                name,    // text
                name,    // icon image
                name,
                name,
                tooltip4,
                null,
                traceAction6,  // the action listener
                messages6,
                32);

        toolbar.add(printButton6);
        // The constructor places the returned toolbar along the frame's top edge through the
        // layout name.
        return (toolbar );
    }

    /*
     * Utility method used to create a tool bar JButton
     */
    private static JButton createButton(String buttonLabel, String tooltip, ActionListener listener)
    {
        // A plain button with a label, a tooltip and one action listener, without the icon
        // handling of ButtonFactory.
        JButton button = new JButton(buttonLabel);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);

        return (button);
    }

    /**
     * Method '{@code applyTextFilter}' apply text filtering to main table
     *
     * @param text the filter text
     * @return the result of the controller's filter
     */
     private boolean applyTextFilter(String text)
    {
        // The returned flag is whatever the controller's filter reports; this method does not
        // change it.
        boolean contains = controller.applyFilter(text);

        // Without a calendar view there is no layout to rebuild, so only the filter is applied.
        if (calendarView != null)
        {
            // rebuild the layout after filtering
            controller.refreshLayout( Layout.SECTION_A, Layout.SECTION_B, Layout.SECTION_C, Layout.SECTION_D, Layout.SECTION_E, Layout.SECTION_F);
        }

        return (contains);
    }

    /**
     * Loads the data file found in the directory of the given source.
     *
     * @param fileSource the source whose directory holds the file
     * @return true if loaded
     */
    public boolean loadFromFile(@NonNull Collection2 fileSource)
    {
    	// The file name is fixed and resolved inside the source's directory; only the directory
    	// varies between calls.
    	Path filePath = fileSource.getDirectory().resolve(stringTable[57]);
    	File file = filePath.toFile();

    	// A missing file is logged at debug level and reported as false, and the loaded flag keeps
    	// its old value.
    	if (!file.exists())
    	{
            Log.logger.debug(stringTable[172] + file.getAbsolutePath());
            return ( false);
        }

    	// try-with-resources closes the stream on success and on failure.
    	try (FileInputStream stream = new FileInputStream(filePath.toFile()))
        {
            DataSource datas = new DataSource(stream);

            // When there is no calendar view, the stream is opened and then closed without
            // loading, and the method still returns true.
            if (calendarView != null)
            {
            	LayoutSizes config = LayoutSizes.getInstance();
            	// Layout sizes are reset from a named preset before loading, so the refresh below
            	// uses those sizes.
            	config.apply(config.lookup(stringTable[195]));
                // loaded holds the controller's verdict, while the return value only shows that no
                // exception occurred; callers that need the load result should read isLoaded.
                loaded = controller.loadStream(datas, null, fileSource.getOptions()); // reload data
                controller.refreshLayout( Layout.SECTION_A, Layout.SECTION_B, Layout.SECTION_C, Layout.SECTION_D, Layout.SECTION_E, Layout.SECTION_F);
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from the controller's load, is logged as an error and
            // reported as false.
            Log.logger.error(stringTable[36] + Log.describe(e));
            return ( false) ;
        }

    	return ( true);
    }

    /**
     * The item-added, item-changed and item-updated events are ignored here; only item removal has
     * an effect.
     */
    @Override
	public void onItemAdded(ItemEvent3 e)
	{
	}

    @Override
	public void onItemChanged(ItemChangeEvent e)
	{
	}

    /**
     * Loads the file source carried by the event, if any.
     *
     * @param e the e
     */
    @Override
	public void onItemRemoved(ItemEvent3 e)
	{
    	// The file source is read from the event's data map; an event without that entry is
    	// ignored.
    	Collection2 fileSource = (Collection2) e.getData().get(stringTable[183]);
    	if (fileSource == null) return;
    	// The boolean result is discarded; the outcome can be read afterwards through isLoaded.
    	this.loadFromFile(fileSource);

	}

    @Override
	public void onItemUpdated(ItemEvent3 e)
	{
	}


    /**
     * Sets the calendar view to the controller's time and resizes it.
     *
     * @param e the e
     */
    @Override
	public void onEventA(ChangeEvent3 e)
	{
        // Needs a non-null controller calendar, unlike onEventB, which falls back to the current
        // time.
        Calendar calendar = controller.getCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec= calendar.get(Calendar.SECOND);
        int year= calendar.get(Calendar.YEAR);
        int month= calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DAY_OF_MONTH);
        // Only the fields are copied into the view's own calendar, so the two calendars stay
        // separate objects; Calendar.set with six fields leaves milliseconds unchanged.
        calendarView.getCalendar().set(year, month, day, hour, min, sec);
        // After the time changes, the view is resized to its new preferred height at the current
        // frame width.
        int calendarHeight = calendarView.getPreferredHeight();
        Dimension preferredCalendarSize = new Dimension(getWidth(), calendarHeight);
        mainScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        calendarView.setPreferredSize(preferredCalendarSize);
        // revalidate schedules a new layout, so the scroll pane picks up the new preferred size.
        calendarView.revalidate();
	}

    /**
     * The remaining AppListener and ItemListener2 callbacks are empty and ignore their events.
     */
    @Override
	public void onEventC(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventD(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventF(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventG(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventH(ChangeEvent3 e)
	{
	}

    @Override
    public void onEventV(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventW(ChangeEvent3 e)
    {
    }

    /**
     * Sets the calendar view to the controller's time, or to now when there is none, and resizes it.
     *
     * @param e the change event
     */
    @Override
	public void onEventB(ChangeEvent3 e)
	{
        Calendar calendar = controller.getCalendar();
        // A null controller calendar is replaced with the current date and time in the default
        // time zone.
        if (calendar == null) calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec= calendar.get(Calendar.SECOND);
        int year= calendar.get(Calendar.YEAR);
        int month= calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DAY_OF_MONTH);
        // Copies year to second into the view's calendar, as onEventA does, leaving the view's
        // milliseconds as they were.
        calendarView.getCalendar().set( year, month, day, hour, min, sec);
        int calendarHeight = calendarView.getPreferredHeight();
        Dimension preferredCalSize = new Dimension(getWidth(),calendarHeight);
        mainScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        calendarView.setPreferredSize(preferredCalSize);
        calendarView.revalidate(); // show updated label values
	}

    @Override
	public void onEventI(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventJ(ChangeEvent3 e)
	{

	}

    @Override
	public void onEventL(ChangeEvent3 e)
	{

	}

    @Override
	public void onEventM(ChangeEvent3 e)
	{
		// Do nothing
	}

    @Override
	public void onEventN(ChangeEvent3 e)
	{
	}

    @Override
	public void onEventO(ChangeEvent3 e)
	{
		// Do nothing
	}

    @Override
    public void onEventK(ChangeEvent3 e)
    {
    }

    @Override
	public void onEventE(ChangeEvent3 e)
	{
	}

    @Override
    public void onEventP(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventQ(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventR(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventS(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventT(ChangeEvent3 e)
    {
    }

    @Override
    public void onEventU(ChangeEvent3 e) {
    }

    @Override
    public void onStart(Event2 e) {
    }

    @Override
    public void onStop(Event2 e) {

    }

    /**
     * Dispatch action.
     *
     * @param e the e
     */
    public static void dispatchAction(Command e) {
        // A static entry point that does not depend on the window; without an AppState instance
        // every command is ignored.
        AppState appConda = AppState.getInstance ();

        if (appConda == null) return;

        // The CloudLayer check comes first, so a command that is also a ChildElement is handled
        // only here.
        if (e instanceof  CloudLayer)
        {
            // Casts the command to Config3 and stores it even when no item is active, so it is
            // kept though nothing is attached.
            appConda.addConfig3((Config3) e);
            if (appConda.getActive() == null) return;
            // With an active item, the layer is attached to it; the third argument is always null
            // here.
            appConda.attach((CloudLayer)e, appConda.getActive(), null);

            return;
        }

        // A child element is only attached, and only to an active item; commands of any other type
        // are ignored.
        if (e instanceof ChildElement)
        {
        	if (appConda.getActive() == null) return;
            appConda.attach((ChildElement)e, appConda.getActive(), null);

        	return;
        }
    }
}

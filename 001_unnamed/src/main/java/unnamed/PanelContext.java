/*
 * Builds a Swing window that lists a board's shapes in six filtered tree tables and shows the
 * selected shape in a preview and a main canvas. It also exports shape data to files and imports
 * dropped files. The constructor records the frame as the shared instance and then lays out the
 * toolbar, the table tabs and the view tabs in a fixed order. SettingsStore.refreshList links the
 * parts: each table tab built here is added to it, and both export and getListedShapes walk it
 * through forEachObject. Edits go through buildChangeLists into updateSelectionLists, which starts
 * a TaskGroup whose progress events come back through onProgressEvent and are passed to the event
 * dispatch thread, while refreshObjectView redraws single shapes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the progress listener of the running TaskGroup and, while visible, as a key handler;
 * each construction replaces the shared instance.
 */
public class PanelContext extends JFrame implements ProgressListener, KeyHandler {

   // the texts of this class, kept encoded in two blocks
   private static final String[] strings;

   static {
      // Both blocks write into one table, and the second starts at the index the first returned.
      // Every static field that reads strings is declared below this block, and Java runs static
      // initialisers in text order, so moving one of them above it would read a null table.
      String[] table = new String[131];
      int count = decodeBlock("", ' ', 12, table, 0);
      decodeBlock("", 'K', 112, table, count);
      strings = table;
   }

   // each entry is preceded by its length; every char is xor'ed with the block key and a rotating mask
   private static int decodeBlock(String data, int firstLength, int key, String[] table, int count) {
      final int[] mask = { 28, 62, 13, 60, 87, 93, 8 };
      // The length of the first entry comes in as a parameter; each later length is the char right
      // after the previous entry.
      int length = firstLength;
      // pos starts at -1 because the loop increments it before reading; on later passes the same
      // increment steps over the length char.
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + length).toCharArray();
         int index = 0;
         do {
            // The mask index restarts for each entry and cycles every seven chars, so index 9 of
            // an entry uses mask[2] combined with the block key.
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
         } while (index < chars.length);
         // count is advanced so the caller always gets the next free slot back.
         table[count++] = new String(chars).intern();
         pos += length;
         // The loop ends only when pos reaches the end of data, so data has to end exactly after
         // an entry; the returned count lets the second block continue where the first ended.
         if (pos >= data.length()) {
            return count;
         }
         length = data.charAt(pos);
      }
   }

   private static final String actionCommand = strings[69];
   private static final String defaultCommand = strings[62];
   /**
    * Pixel size passed to every toolbar button, also used as width and height of the separator
    * after the pin button.
    */
   private static final int iconSize = 32;

   public static final String contextKey = strings[9];

   public static final int modeNone = 0;

   /**
    * Accepts a shape whose kind equals either of two texts; both export modes use it for the
    * strings[80] format.
    */
   private static final Predicate<BaseShape> isFirstKind = shape -> {
      if (strings[80].equals(shape.getKind())) {
         return true;
      }
      if (strings[81].equals(shape.getKind())) {
         return true;
      }
      return false;
   };

   /**
    * Tests the category, not the kind, unlike most filters below.
    */
   private static final Predicate<BaseShape> isKindByBb = shape -> {
      return strings[19].equals(shape.getCategory());
   };

   private static final Predicate<BaseShape> isKind80 = shape -> {
      return strings[80].equals(shape.getKind());
   };

   private static final Predicate<BaseShape> isKind43 = shape -> {
      return strings[43].equals(shape.getKind());
   };

   private static final Predicate<BaseShape> isKind1 = shape -> {
      return strings[1].equals(shape.getKind());
   };

   /**
    * Needs both the kind match and an exact attribute match; a null attribute fails, since equals
    * on the constant returns false for null.
    */
   private static final Predicate<BaseShape> isKindPair = shape -> {
      if (strings[91].equals(shape.getKind())) {
         if (strings[97].equals(shape.getAttribute(strings[64]))) {
            return true;
         }
      }
      return false;
   };

   private static final Predicate<BaseShape> isKind4Bb = shape -> {
      return strings[4].equals(shape.getCategory());
   };

   /**
    * Matches kind strings[19] unless the attribute equals strings[60]; a null attribute therefore
    * counts as a match.
    */
   private static final Predicate<BaseShape> isKindExcluded = shape -> {
      if (strings[19].equals(shape.getKind())) {
         if (!strings[60].equals(shape.getAttribute(strings[75]))) {
            return true;
         }
      }
      return false;
   };

   /**
    * Set by the constructor, so it holds the most recently built frame and is null before the
    * first one; ensureDirectory uses it as dialog parent.
    */
   private static PanelContext instance = null;

   public static PanelContext getInstance() {
      return instance;
   }

   AppState session = null;
   
   public AppState getSession() {
	   return session;
   }

   /**
    * Created in initLayout; the null checks elsewhere guard calls made without it.
    */
   ModelViewPanel canvasView = null;
   private PreviewPanel preview; // group for the preview window
   private PropertyMap initialSettings = null;
   /**
    * Job started by the last updateSelectionLists call, kept so the next call can dispose it
    * first.
    */
   private TaskGroup activeJob = null;

   // info data
   ComponentInfo report = new ComponentInfo();

   private String projectName = "";

   /**
    * Added to the toolbar hidden; runBatchOperation and progress events show, update and hide it.
    */
   ProgressPanel progressDialog = new ProgressPanel();
   
   public BaseShape getSelectedItem() {
	   // Null while no canvas exists or nothing is selected on it.
	   return (canvasView != null) ? canvasView.getSelectedObject() : null;
   }

   // edit info pane
   InfoPanel infoPanel = null;

   // export dialog
   private SaveDialogHelper saveDialogs;

   // options map
   private PropertyMap options = new PropertyMap();
   
   public PropertyMap getOptions() {
	   return options;
   }
   
   /**
    * Stays false unless set elsewhere; while true, consumeNavigationKey reports the six navigation
    * keys as consumed.
    */
   boolean arrowKeysLocked = false;

   public String getProjectName() {
      return projectName;
   }

   public PanelContext(
      AppState session, 
      PropertyMap initialSettings, 
      String projectName, 
      PropertyMap options) {
     
      // Assigned first so getInstance already returns this frame while the layout below is built.
      instance = this;
      this.options = options;
      setAlwaysOnTop(false);
      this.session = session;
      this.projectName = projectName;
      this.initialSettings = initialSettings;

      addWindowListener(new WindowHandler(this));
      addWindowFocusListener(new FocusHandler(this));

      Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[65]));
      setIconImage(image);

      // Runs after session, options and settings are stored, since the views and tabs read
      // session.
      initLayout(session);
      
      SettingsStore.enableReload();

      setTitle(buildWindowTitle());
      // Closing only hides the frame; JFrame then calls setVisible(false), which also removes the
      // key handler.
      setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

      // pack lays out and realises the frame; setSize then replaces the packed size with a fixed
      // 1300 by 800.
      pack();

      setSize(1300, 800);
      setLocationRelativeTo(session.getMainFrame());
   }

   private String buildWindowTitle() {
      // The title depends on isActive, while the toolbar buttons use isEnabled of the same format.
      boolean result = ExportFormat.PLATINE_DETECTION.isActive();
      String title = result ? Messages.getString(strings[88]) : Messages.getString(strings[17]);
      return title;
   }

   // lets create the components dialog here
   private void initLayout(AppState session) {
          
      // and we create a modelview panel to show the result
      JPanel mvp = new JPanel(new BorderLayout(8, 8));
      mvp.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      // create a draw canvas for the model
      canvasView = new ModelViewPanel(this, session, true);
      // A small minimum lets the split pane dividers shrink the canvas almost completely.
      canvasView.setMinimumSize(new Dimension(20, 20));
      session.addEventHandler((EventHandler) canvasView);

      // The canvas is registered with the session three ways: as event handler above, and here by
      // its camera's render context and as a view.
      Camera camera = canvasView.getCamera();
      RenderContext rcx = camera.getRenderContext();
      session.addRenderContext(rcx);
      session.addView(canvasView);

      AppHolder masterAppState = AppHolder.getInstance();
      masterAppState.register(canvasView);
      TaskLauncher.attach(canvasView);

      // Built after canvasView exists because the info tab is constructed with it.
      JTabbedPane topPanel = createViewTabs();

      // first create a split pane between the top and bottom
      JSplitPane p31 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
         topPanel, canvasView);
      p31.setDividerLocation(0.3);
      p31.setOneTouchExpandable(true);
      // The view tabs sit above the canvas; resize weight 0.25 gives them a quarter of any extra
      // height.
      p31.setResizeWeight(0.25);
      mvp.add(p31, strings[113]);

      // The board is read once here and handed to every table tab through setBoard.
      Entity board = AppHolder.getCurrentGroup().getBoard();
      JTabbedPane treeModelList = createDataTabs(board);
      
      JSplitPane p11 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
         treeModelList, mvp);
      p11.setOneTouchExpandable(true);
      p11.setDividerLocation(0.6);
      // Tables left, views right; a quarter of any extra width goes to the tables.
      p11.setResizeWeight(0.25);

      String mainToolBarKey = strings[63];
      String mainPanelKey = strings[66];

      // Both keys act as BorderLayout constraint names; the central key is the same one the tab
      // panels below use for their scroll panes.
      getContentPane().add(mainToolBarKey, createToolBar());
      getContentPane().add(mainPanelKey, p11);
   }

   private JTabbedPane createDataTabs(Entity board) {

      // Here we define a list of filter predicates
      // which are used to create the different
      // object lists to the ObjectTab instances.
      // This is done by behavioral parameterization
      // using Lambda expressions as filters.
      List<Predicate<BaseShape>> predicateList =
         new ArrayList<Predicate<BaseShape>>();
      // Index i of this list pairs with index i of idList, titleList and longTitleList in the loop
      // below, so all four must keep the same length and order; a new tab needs one entry in each.
      predicateList.add(isKind80);
      predicateList.add(isKind43);
      predicateList.add(isKindExcluded);
      predicateList.add(isKindPair);
      predicateList.add(isKind4Bb);
      predicateList.add(isKind1);

      final String[] idList = new String[] {
         strings[26],
         strings[11],
         strings[124],
         strings[85],
         strings[109],
         strings[108]
      };

      // Copied into a list only so the loop reads it by index like the others.
      final List<String> tabIds = new ArrayList<String>();
      for (String id : idList) {
         tabIds.add(id);
      }

      // and here we create our titles list
      List<String> titleList = new ArrayList<String>();
      titleList.add(Messages.getString(strings[102]));
      titleList.add(Messages.getString(strings[38]));
      titleList.add(Messages.getString(strings[72]));
      titleList.add(Messages.getString(strings[125]));
      titleList.add(Messages.getString(strings[98]));
      titleList.add(Messages.getString(strings[29]));

      List<String> longTitleList = new ArrayList<String>();
      longTitleList.add(Messages.getString(strings[116]));
      longTitleList.add(Messages.getString(strings[59]));
      longTitleList.add(Messages.getString(strings[118]));
      longTitleList.add(Messages.getString(strings[39]));
      longTitleList.add(Messages.getString(strings[126]));
      longTitleList.add(Messages.getString(strings[112]));

      JTabbedPane tpane = new JTabbedPane();
      for (int i = 0; i < predicateList.size(); i++) {
         Predicate<BaseShape> filter = predicateList.get(i);
         String currentCategory = tabIds.get(i);
         // here we construct a category pane
         // for given board and predicate
         ObjectTab tab = new ObjectTab(session, this, filter);
         // add it to receive component update events
         session.addEventHandler(tab);
         // and register the list view as a connector
         EventHub hub = EventHub.getInstance();
         hub.addConnector((Connector) tab);
         tab.setBoard(board);
         // The tab's bundle is the data source handed to the table model below.
         ExportBundle bundle = tab.getBundle();

         // Every setting is looked up by the tab id, so each tab keeps its own stored line list,
         // flag, number, list and sub settings.
         String[] lineList = SettingsStore.getLinesByName(currentCategory);
         boolean sflag = SettingsStore.isSettingEnabledByName(currentCategory);
         int sizemod = SettingsStore.getIntSettingByName(currentCategory);
         
         // Column visibility and order are both decoded from the same stored line list.
         PropertyMap visible = CodecUtil.decodeVisible(lineList);
         PropertyMap order = CodecUtil.decodeOrder(lineList);

         ArrayList<PropertyMap> usedList = SettingsStore.getListSettingByName(currentCategory);
         PropertyMap sortedColumns = SettingsStore.getSubSettingByName(currentCategory);
     
         // create our own table model to show the data
         TreeTableModel2 model = new TreeTableModel2(bundle, lineList);
         
         model.addTreeModelListener(new TreeModelHandler());

         TreeTableHistoryView jTreeTable = new TreeTableHistoryView(
                 tab,
                 model, SettingsStore.columnSettings, 
                 sflag, 
                 sizemod,
                 visible, 
                 order, 
                 usedList, 
                 sortedColumns);
         // attach our table to the ObjectTab instance
         tab.setTreeTable(jTreeTable);

         AppHolder masterAppState = AppHolder.getInstance();
         masterAppState.register(jTreeTable);

         jTreeTable.setDisplaySettings(session.getDisplaySettings());
         jTreeTable.setAutoCreateRowSorter(true);

         // and now we add the filter panel
         String[] defaultColumns = columnNames;
         String filterKey = currentCategory;
         String filterLine = SettingsStore.getRawSettingByName(filterKey);

         if (filterLine != null) {
            final String optionsDelim = "";
            defaultColumns = filterLine.split(optionsDelim);
         }

         FilterPanel ffp = new FilterPanel(session, defaultColumns);
         ffp.setTable(jTreeTable);

         // and now with scroll pane
         String[] layoutKeys = strings;
         String northKey = layoutKeys[77];
         String centerKey = layoutKeys[66];
         JPanel sp = new JPanel(new BorderLayout());
         sp.add(ffp, northKey);
         sp.add(new JScrollPane(jTreeTable), centerKey);
         // add table to refresh list
         SettingsStore.refreshList.add(tab);
         String title = titleList.get(i);
         String longTitle = longTitleList.get(i);
         // No icon; the long title becomes the tooltip of the tab.
         tpane.addTab(title, null, sp, longTitle);
      }

      return tpane;
   }

   private JTabbedPane createViewTabs() {
      JTabbedPane tpane = new JTabbedPane();
      // here we will create a small preview pane
      // and add it to the root selection pane
      initPreview();
      String previewTitle = Messages.getString(strings[3]);
      String previewToolTip = Messages.getString(strings[87]);

      tpane.addTab(previewTitle, null, preview, previewToolTip);

      // add the info pane (the info pane gets the current element displayed)
      infoPanel = new InfoPanel(null, this, canvasView);
      // of course we need a title for this tab
      String infoTitle = Messages.getString(strings[12]);
      String infoToolTip = Messages.getString(strings[58]);

      JScrollPane infoScrollable = new JScrollPane(infoPanel);

      tpane.addTab(infoTitle, null, infoScrollable, infoToolTip);

      // and select the second tab
      tpane.setSelectedIndex(1);

      return tpane;
   }

   private void initPreview() {
      DetailMode mode = DetailMode.MANUAL; // as default
      // now here we can create the preview panel
      this.preview = new SelectionPanel(
         this, session, mode, true, null);
      preview.setPanelId(strings[27]);
      // The preview is not interactive; scan density layers, 3D, markers, via rings and dcodes are
      // switched off and only the seen layer stays on.
      preview.setInteractive(false);
      // here only few elements are needed
      preview.setDensity(ScanDensity.SCAN, false, true);
      preview.setDensity(ScanDensity.UHD, false, true);
      preview.setDensity(ScanDensity.SCANUHD, false, true);
      preview.setShow3d(false);
      // turn all marker layers off
      preview.setDrawMarkers(false);
      // seen layer on
      preview.setSeenLayer(true);
      preview.setDrawViaRings(false);
      // and the dcodes also
      preview.getCamera().setDrawDcodes(false);
      preview.setMinimumSize(new Dimension(20, 20));

      preview.setTopLabel(strings[36]);
      preview.setBottomLabel(strings[20]);
      preview.setAlignment(Alignment.TOP);

      // add the draw canvas preview
      // to this context
      session.addEventHandler((EventHandler) preview);

      Camera camera = preview.getCamera();
      camera.setRenderMode(RenderMode.ESON);
      camera.setProjection(Projection.ORTHOGRAPHIC);
      RenderContext rcx = camera.getRenderContext();

      // Like the main canvas, the preview is registered with the session both as render context
      // and as view.
      session.addRenderContext(rcx);
      session.addView(preview);
   }

   final BaseShape getActiveItem() {
      return canvasView != null ?
         canvasView.getSelectedObject() : null;
   }

   private final List<BaseShape> copiedItems = new ArrayList<BaseShape>();

   /** Keeps the shapes whose settings a later paste hands on. */
   void copy(List<BaseShape> items) {
      // Clears first, so each copy replaces rather than extends what a paste can use.
      copiedItems.clear();
      copiedItems.addAll(items);
   }

   /** Gives the target the settings of the shape copied last and draws it again. */
   void paste(BaseShape target) {
      if (copiedItems.isEmpty()) {
         return;
      }
      // Only the last copied shape is used, even when several were copied.
      BaseShape source = copiedItems.get(copiedItems.size() - 1);
      // Pasting a shape onto itself is skipped; identity, not equality, decides.
      if (source != target) {
         target.applyModifiers(source.getProperties(), true);
         // Redraws the canvas only when the target is its selected object; the info pane reloads
         // either way.
         refreshObjectView(target, true, false);
      }
   }

   /** Copies the shape and takes it off the views. */
   void cut(BaseShape item) {
      copy(List.of(item));
      // The shape is only flagged deleted; refreshViews then redraws both views around the active
      // item.
      item.setDeleted(true);
      refreshViews();
   }

   public void setWindowVisible(boolean state) {
      // The preview is activated and given the current group before the frame becomes visible; on
      // hide it is only deactivated and keeps its group.
      Group2 masterAppState = AppHolder.getCurrentGroup();
      // set the object
      preview.setActive(state);
      if (state) {
         // and the panel contents
         preview.setGroup(masterAppState);
      }
      setVisible(state);
      if (canvasView != null) {
         canvasView.setActive(state);
      }
   }

   // table header fallback
   private static final String[] columnNames = {
      strings[25],
      strings[114],
      strings[129],
      strings[45],
      strings[70],
      strings[15],
      strings[78],
      strings[31],
      strings[96]
   };

   private JToolBar createToolBar() {
      JToolBar panel = new JToolBar(JToolBar.HORIZONTAL);
      panel.setFloatable(false);
      // add the buttons
      addPinButton(panel);
      panel.addSeparator(new Dimension(iconSize, iconSize));
      addActionButtonFive(panel);
      panel.add(new JToolBar.Separator());
      addActionButtonFour(panel);
      panel.add(new JToolBar.Separator());
      addActionButtonThree(panel);
      panel.add(new JToolBar.Separator());
      addActionButtonTwo(panel);
      panel.add(new JToolBar.Separator());
      addActionButtonOne(panel);
      panel.add(new JToolBar.Separator());
      // and a progress label
      JLabel progressLabel = new JLabel("");
      progressLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
      progressLabel.setMinimumSize(new Dimension(200, 30));
      panel.add(progressLabel);
      // and we add the progress line to the toolbar
      panel.add(progressDialog);
      progressDialog.setVisible(false);

      String titleKey = strings[127];
      String titleText = Messages.getString(titleKey);
      // here lets install a drag and drop handler allowing drag
      // and drop of files on the toolbar
      Border tborder = GuiBuilder.createTitledLineBorder(Color.BLUE, titleText);
      
      // Files dropped on the toolbar are passed to openFiles; the titled border goes to the drop
      // handler together with the toolbar.
      new FileDropHandler(panel, tborder, true, this::openFiles);
      
      return panel;
   }

   private void addActionButtonOne(JToolBar panel) {
      String toolTipKey = strings[115];
      Messages toolTipText = new Messages(toolTipKey);
      // Every action button here follows one pattern: tooltip message, action bound to this frame,
      // icon, and enabled state from isEnabled of PLATINE_DETECTION.
      ActionOne action = new ActionOne(this, "");      
      String[] iconData = new String[] { strings[94] };
      Image image = ButtonFactory.loadIcon(iconData);
      JButton button = ButtonFactory.createButton(
         null, image, strings[62], null, action, toolTipText, iconSize);
      ExportFormat format = ExportFormat.PLATINE_DETECTION;
      boolean enabled = format.isEnabled();
      button.setEnabled(enabled);
      panel.add(button);
   }

   private void addActionButtonTwo(JToolBar panel) {
      String toolTipKey = strings[5];
      Messages toolTipText = new Messages(toolTipKey);
      ActionTwo action = new ActionTwo(this, "");
      String[] iconData = new String[] { strings[56] };
      Image image = ButtonFactory.loadIcon(iconData);      
      JButton button = ButtonFactory.createButton(
         null, image, strings[62], null, action, toolTipText, iconSize);
      ExportFormat format = ExportFormat.PLATINE_DETECTION;
      boolean enabled = format.isEnabled();
      button.setEnabled(enabled);
      panel.add(button);
   }

   private void addActionButtonThree(JToolBar panel) {
      String toolTipKey = strings[100];
      Messages toolTipText = new Messages(toolTipKey);
      ActionThree action = new ActionThree(this, "");
      String[] iconData = new String[] { strings[110] };
      Image image = ButtonFactory.loadIcon(iconData);     
      JButton button = ButtonFactory.createButton(
         null, image, strings[62], null, action, toolTipText, iconSize);
      ExportFormat format = ExportFormat.PLATINE_DETECTION;
      boolean enabled = format.isEnabled();
      button.setEnabled(enabled);
      panel.add(button);
   }

   private void addActionButtonFour(JToolBar panel) {
      String toolTipKey = strings[74];
      Messages toolTipText = new Messages(toolTipKey);
      ActionFour action = new ActionFour(this, "");
      String[] iconData = new String[] { strings[61] };
      Image image = ButtonFactory.loadIcon(iconData);
      JButton button = ButtonFactory.createButton(
         null, image, strings[22], null, action, toolTipText, iconSize);
      ExportFormat format = ExportFormat.PLATINE_DETECTION;
      boolean enabled = format.isEnabled();
      button.setEnabled(enabled);
      panel.add(button);
   }

   private boolean confirm(String title, String text) {
      // Only YES gives true; NO or closing the dialog gives false.
      int answer = JOptionPane.showConfirmDialog(this, text, title,
         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (answer == JOptionPane.YES_OPTION) {
         return true;
      } else {
         return false;
      }
   }

   private void addActionButtonFive(JToolBar panel) {
      // The board of the current group is read once here and stays with the action.
      Group2 masterAppState = AppHolder.getCurrentGroup();
      Entity board = masterAppState.getBoard();
      String toolTipKey = strings[128];
      Messages toolTipText = new Messages(toolTipKey);
      ActionFive action = new ActionFive(this, "", board);
      String[] iconData = new String[] { strings[123] };
      Image image = ButtonFactory.loadIcon(iconData);      
      JButton button = ButtonFactory.createButton(
         null, image, strings[62], null, action, toolTipText, iconSize);
      ExportFormat format = ExportFormat.PLATINE_DETECTION;
      boolean enabled = format.isEnabled();
      button.setEnabled(enabled);
      panel.add(button);
   }

   JRadioButton alwaysOnTopToggle = null;

   private void addPinButton(JToolBar panel) {
      String toolTipKey = strings[92];
      Messages toolTipText = new Messages(toolTipKey);
      PinAction action = new PinAction(this, "");
      String iconKey = strings[49];
      String regimeKey = strings[23];
      Image image = ButtonFactory.loadToggleIcon(iconKey, regimeKey);
      // and we add the button to the result
      alwaysOnTopToggle = ButtonFactory.createRadioButton(
         null, image, strings[62], null, action, toolTipText, iconSize);
      // The constructor calls setAlwaysOnTop(false) before the toolbar is built, so the toggle
      // starts unselected.
      Boolean alwaysOnTop = isAlwaysOnTop();
      alwaysOnTopToggle.setSelected(alwaysOnTop);
      panel.add(alwaysOnTopToggle);
   }

   final void exportObjects() {
      List<BaseShape> selectedList = null;
      List<String> formatList = null;
      Group2 masterAppState = AppHolder.getCurrentGroup();
      // first ask for the formats to export
      if (saveDialogs == null) {
         saveDialogs = new SaveDialogHelper(this);
      }
      // Shows the dialog again until at least one format is chosen; only CANCEL_OPTION leaves the
      // method.
      while (Checks.isEmpty(formatList)) {
         int answer = saveDialogs.showDialog(this);
         if (answer == JOptionPane.CANCEL_OPTION) {
            return;
         } else {
            formatList = saveDialogs.getSelectedOptions();
         }
      }
      // and we create a file chooser for the target
      FileChooser2 chooser = null;
      // The start folder is the one remembered for the current group; see getOutputDir.
      Path defaultPath = getOutputDir(masterAppState);
      String nameToUse = masterAppState.getFileName();
      Path fullPath = defaultPath.resolve(nameToUse);
      File outputPathFile = fullPath.toFile();
      chooser = new FileChooser2(defaultPath.toFile());
      chooser.setDialogTitle(Messages.getString(strings[40]));
      chooser.setMultiSelectionEnabled(false);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int result = 1;
      String outputPath = "";
      // The first radio choice writes all chosen formats into one dated file; the other branch
      // writes one file per format.
      if (saveDialogs.firstRadioSelected()) {
         // all selected formats go into one file, combine the predicates
         Predicate<BaseShape> selectionFilter = null;
         // Filters of known formats are joined with or, so a shape is taken once if it matches any
         // chosen format; unknown format names add nothing.
         for (String item : formatList) {
            if (item.equals(strings[19])) {
               selectionFilter = (selectionFilter == null) ?
                  isKindByBb :
                  selectionFilter.or(isKindByBb);
            } else if (item.equals(strings[28])) {
               selectionFilter = (selectionFilter == null) ?
                  isKind1 :
                  selectionFilter.or(isKind1);
            } else if (item.equals(strings[2])) {
               selectionFilter = (selectionFilter == null) ?
                  isKind4Bb :
                  selectionFilter.or(isKind4Bb);
            } else if (item.equals(strings[80])) {
               selectionFilter = (selectionFilter == null) ?
                  isFirstKind :
                  selectionFilter.or(isFirstKind);
            }
         }
         // No known format was chosen, so nothing is written and no message is shown.
         if (selectionFilter == null) {
            return;
         }

         // here we get the output path target
         String titleKey = strings[8];
         chooser.setDialogTitle(Messages.getString(titleKey));
         chooser.setDialogType(JFileChooser.OPEN_DIALOG);
         result = chooser.showSaveDialog(this);
         if (result != JFileChooser.APPROVE_OPTION) {
            return;
         }
         outputPathFile = chooser.getSelectedFile();
         Path outputFilePath = outputPathFile.toPath();
         Path outputParent = outputFilePath.getParent();
         // Remembers the chosen folder for this group, so the chooser of the next export starts
         // there.
         outputDirs.put(masterAppState, outputParent);
         // Unselected matches are included, since selected is false.
         List<BaseShape> matches = collectMatching(
            selectionFilter, false, null);
         if (Checks.isEmpty(matches)) {
            String msgKey = strings[0];
            String msgText = Messages.getString(msgKey);
            JOptionPane.showMessageDialog(this, msgText);
            return;
         }
         String outputFileName = outputPathFile.getAbsolutePath();
         Date currentDate = new Date();
         // and append the time to our filename
         String datePattern = strings[82];
         // The stamp goes between base name and extension: for /out/parts.csv FilenameUtils gives
         // base /out/parts and extension csv, and the name becomes base, delimiter, stamp,
         // delimiter, csv.
         SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
         String dateStringYear = dateFormatter.format(currentDate);

         String rawExtension = FilenameUtils.getExtension(outputFileName);
         String withoutExtension = FilenameUtils.removeExtension(outputFileName);
         String delim = "";
         String datedFileName = withoutExtension + delim
            + dateStringYear + delim + rawExtension;
         if (!FileOps.isWritable(datedFileName)) {
            String msgTitleKey = strings[84];
            String msgTailKey = strings[7];
            String msgText = msgTitleKey + datedFileName + msgTailKey;
            JOptionPane.showMessageDialog(this, msgText);
            return;
         }
         outputPath = ExportWriter.export(
            matches, outputFileName, datedFileName);
         // A non-null result is shown as a message; unless Checks.isBlank treats it as blank, it
         // also skips the open-folder offer and leads to the fatal log line.
         if (outputPath != null) {
            String errorText = outputPath;
            JOptionPane.showMessageDialog(this, errorText);
         }
      } else {
         // one file per selected format
         chooser.setDialogType(JFileChooser.SAVE_DIALOG);
         // Pre-fills the group's file name inside the remembered folder.
         chooser.setSelectedFile(outputPathFile);
         result = chooser.showSaveDialog(this);
         if (result != JFileChooser.APPROVE_OPTION) {
            return;
         }
         outputPathFile = chooser.getSelectedFile();
         Path outputFilePath = outputPathFile.toPath();
         Path outputParent = outputFilePath.getParent();
         outputDirs.put(masterAppState, outputParent);
         String basePath = chooser.getSelectedFile().getAbsolutePath();
         String extension = strings[79];
         final String committer = strings[50];
         // The extension is cut off so each per-format suffix can go in front of it: a chosen
         // /out/board plus extension becomes /out/board, then base, suffix and extension per
         // format.
         if (basePath.endsWith(extension)) {
            // remove the suffix
            int cut2 = extension.length();
            int cut1 = basePath.length() - cut2;
            basePath = basePath.substring(0, cut1);
         }

         // Each format picks its own name suffix, column set and filter; the strings[28] and
         // strings[80] formats share basicExportColumns.
         for (int i = 0; i < formatList.size(); i++) {
            String[] columns = null;
            Predicate<BaseShape> selectionFilter = null;
            String outputFileFullPath;
            String format = formatList.get(i);
            if (format.equals(strings[19])) {
               outputFileFullPath = basePath + strings[54] + extension;
               columns = SettingsStore.categoryExportColumns;
               selectionFilter = isKindByBb;
            } else if (format.equals(strings[28])) {
               outputFileFullPath = basePath + strings[13] + extension;
               columns = SettingsStore.basicExportColumns;
               selectionFilter = isKind1;
            } else if (format.equals(strings[2])) {
               outputFileFullPath = basePath + strings[42] + extension;
               columns = SettingsStore.layerExportColumns;
               selectionFilter = isKind4Bb;
            } else if (format.equals(strings[80])) {
               outputFileFullPath = basePath + strings[111] + extension;
               columns = SettingsStore.basicExportColumns;
               selectionFilter = isFirstKind;
            } else {
               outputFileFullPath = "";
            }
            // An unknown format leaves the path empty and is skipped.
            if (!outputFileFullPath.equals("")) {
               selectedList = collectMatching(selectionFilter, false, null);
               boolean success = ExportWriter.export(
                  selectedList, columns, outputFileFullPath, committer);
               // The first failed write stops the loop, so later formats are not written and the
               // folder offer is skipped.
               if (success == false) {
                  String title = strings[93];
                  String messageText = Messages.getString(title);
                  JOptionPane.showMessageDialog(this, messageText);
                  return;
               }
            }
         }
      }

      // offer to open the folder of the written files
      if ((outputPathFile != null) && (Checks.isBlank(outputPath))) {
         final String message = strings[52];
         Log.LOGGER.info(message + outputPathFile);
         String[] ergTable = strings;
         Path parentPath = outputPathFile.toPath().getParent();
         String installTitle = Messages.getString(ergTable[33]);
         String installTail = Messages.getString(ergTable[95]);
         String fileManagerQuery = installTitle + parentPath + "\n" + installTail;
         String fileManagerKey = ergTable[55];
         boolean isOk = JOptionPane.showConfirmDialog(
            this,
            fileManagerQuery,
            fileManagerKey,
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
         if (!isOk) {
            return;
         }
         FileDeleter.openDirectory(parentPath);
         
         return;
      }
      // Reached when the combined export returned text that is not blank, or when no file is set.
      final String message = strings[103];
      Log.LOGGER.fatal(message);
   }
   
   private List<BaseShape> collectMatching(
     Predicate<BaseShape> selectionFilter, 
     boolean selected,
     Collector collector) {
	  
      List<BaseShape> matches = new ArrayList<BaseShape>();
      
      if (collector != null) {
         // start(0) comes before the walk; with selected true, matching shapes without flag 2
         // increment the collector instead of being taken.
         collector.start(0);
      }
      // shapes that match but are not selected are counted as skipped
      Consumer<BaseShape> adder = shape -> {
         if (selectionFilter != null && selectionFilter.test(shape)) {
            // With selected false every matching shape is taken; both callers here pass false and
            // null.
            if (!selected || shape.hasFlag((byte) 2)) {
               matches.add(shape);
            } else if (collector != null) {
               collector.increment();
            }
         }
      };
      forEachObject(adder);
      return matches;
   }
   
   /** The shapes of all object lists. */
   List<BaseShape> getListedShapes() {
      List<BaseShape> shapes = new ArrayList<BaseShape>();
      forEachObject(shapes::add);
      return shapes;
   }

   /**
    * Null entries of refreshList are skipped; a shape listed by two tables is passed to the action
    * twice.
    */
   private void forEachObject(Consumer<BaseShape> action) {
      for (TableModelSource table : SettingsStore.refreshList) {
         if (table == null) {
            continue;
         }
         table.forEach(action);
      }
   }
   
   private void openFiles(File[] fileList) {
      // Each dropped file whose lower-cased extension equals strings[35] is imported into the
      // current group's board; others are ignored without a message.
      if (fileList.length > 0) {
         Group2 masterAppState = AppHolder.getCurrentGroup();
         Entity board = masterAppState.getBoard();
         for (File pathName : fileList) {
            String fileName = pathName.getAbsolutePath();
            String filePostfix = strings[35];
            String fileExtension = FilenameUtils.getExtension(fileName).toLowerCase();
            
            if (fileExtension.equals(filePostfix)) {
               importFile(board, pathName);
            }
         }
      }
   }

   /**
    * Keyed by group; filled lazily by getOutputDir and overwritten with the folder of each file
    * chosen in exportObjects.
    */
   private Map<Projector, Path> outputDirs = new HashMap<Projector, Path>();

   private Path getOutputDir(Projector projector) {
      OutputDirs outputDirs2 = OutputDirs.getInstance();
      // OutputDirs is asked only the first time a group is seen; later calls return the remembered
      // folder.
      Path dir = outputDirs.computeIfAbsent(
        projector, idx -> {
        return ensureDirectory(projector, outputDirs2);
      });
      File dirFile = dir.toFile();
      // now try to create the path
      if (!dirFile.exists()) {
         if (dirFile.mkdirs() == false) {
           String message = strings[41] + dir + strings[10];
           Log.LOGGER.warn(message);
         }
      }
      return dir;
   }

   private Path ensureDirectory(
      Projector projector,
      OutputDirs outputDirs) {
      String[] strTable = strings;
      // Creates the configured folder if missing; if that fails the user is warned and the
      // fallback folder from OutputDirs is returned instead.
      File dir = outputDirs.getDirectory(projector).toFile();
      if (!dir.exists()) {
         if (dir.mkdirs() == false) {
            String title = dir.getAbsolutePath();
            String message = strTable[130] + title;
            Log.LOGGER.error(message);
            String noDirText = strTable[53];
            String text = noDirText + dir.getAbsolutePath();
            String headerText = strTable[71];
            JOptionPane.showMessageDialog(
               getInstance(),
               text,
               headerText,
               JOptionPane.WARNING_MESSAGE);
            // fall back to the default directory
            return outputDirs.getFallbackDirectory(projector, false);
         }
         return dir.toPath();
      }
      return dir.toPath();
   }

   private void importFile(Entity board, File pathName) {
      String message = strings[48];
      Log.LOGGER.info(message + pathName.getName());
      // A fresh report local to this import shadows the report field, which stays untouched.
      ComponentInfo report = new ComponentInfo();
      String rawName = pathName.getName();
      String trimmedName = rawName.trim();
      int dotIndex = trimmedName.lastIndexOf("");
      String suffix = trimmedName.substring(dotIndex + 1).
         toLowerCase();
      // Only two suffixes go on to the import; any other returns without a message.
      if (!suffix.equals(strings[101]) && !suffix.equals(strings[46])) {
         return;
      }
      // The selected structure is kept as import target, then the list selection is cleared before
      // importing.
      ChildElement structureList = board.getChild(Charset2.DacElements);
      Element3 focusedStructure = structureList.getSelected();
      structureList.clearSelection();
      FileImporter importer = new FileImporter(session, report);
      String filePath = pathName.getAbsolutePath();
      // Success only picks the message; the report text is shown either way.
      boolean success = importer.importFile(filePath, focusedStructure, null);

      String[] reportTable = strings;
      String reportTitleKey = reportTable[104];
      String reportTitleText = Messages.getString(reportTitleKey);
      String reportSuccessKey = reportTable[99];
      String reportMessage = success ? 
         Messages.getString(reportSuccessKey) : Messages.getString(reportTable[73]);
      String reportLabelKey = reportTable[32];
      String reportContent = report.getText();
      ResultDialog rd = new ResultDialog(
         reportTitleText, reportMessage, reportContent, this);
      rd.setHeader(reportLabelKey);
      rd.setVisible(true);
   }

   void askParameters() {
      // Both fields are limited to 0 through 100 and start from the stored percentages.
      final Integer[] l0 = new Integer[] {0,0};
      final Integer[] l1 = new Integer[] {100, 100};
      String key0 = strings[57];
      String key1 = strings[6];
      final String[] labels = new String[] {
         Messages.getString(key0), Messages.getString(key1)
      };
      Integer firstValue = SettingsStore.firstPercentage;
      Integer secondValue = SettingsStore.secondPercentage;
      final Integer[] initialValues = new Integer[] {
         firstValue, secondValue
      };
      final String title = strings[37];
      final String header = Messages.getString(title);
      final String mOutDirTitle = "";
      NumberFieldsDialog dialog = new NumberFieldsDialog(
        header, true, mOutDirTitle, this);           
      final Integer[] lowerLimits = l0;
      final Integer[] upperLimits = l1;            

      Integer[] fieldValues = dialog.showNumberFields(
         labels, initialValues, lowerLimits, upperLimits);
      // Null means the dialog was cancelled, which leaves the stored values unchanged.
      if (fieldValues != null) {
         // save the new settings
         SettingsStore.firstPercentage = fieldValues[0];
         SettingsStore.secondPercentage = fieldValues[1];
      }
   }

   
   /**
    * Checks needsReload and passes updateOnSelection true, where refreshObjectOnly checks
    * needsUpdate and passes false.
    */
   public void refreshObject(BaseShape item) {
      if (item == null) {
         return;
      }
      boolean reload = item.needsReload();
      if (reload) {
         refreshObjectView(item, true, true);
      }
   }

   
   public void refreshObjectOnly(BaseShape item) {
      if (item == null) {
         return;
      }
      boolean reload = item.needsUpdate();
      if (reload) {
         refreshObjectView(item, true, false);
      }
   }

   public void refreshObjectView(
      BaseShape item, 
      boolean update, 
      boolean updateOnSelection) {
      if (item != null) {
         // Clears cached data, stamps the time, resets the changed flag and marks the shape for
         // recalculation, in that order.
         item.clearCache();
         // recalculate the object data
         item.setTimestamp(new Date(), true);
         // and now reset the flags
         item.setChanged(false);
         item.markChange(
            ChangeType.RECALCULATE_SHAPE, 
            false);
      }
      if (canvasView != null) {
         // update the canvas if the selected
         // object is the updated one
         if (canvasView.getSelectedObject() == item) {
            canvasView.refreshWithOverlay(update, updateOnSelection);
         }
      }
      if (infoPanel != null) {
         // refresh the info pane data
         infoPanel.reload();
      }
   }
   
   public void updateSelectionLists(
      List<BaseShape> selectedList, 
      List<PropertyMap> eventList) {
      // The report is reset and stamped with the current time before the new job receives it.
      if (report != null) {
         report.clear();
         String reportKey = strings[76]; 
         String currentTime = new Date().toString();
         String reportMessagePrefix = strings[51];
         report.add(reportKey, reportMessagePrefix + currentTime);
      }
      // apply the stored modifiers of each item
      int i = 0;
      // eventList is read by the same index as selectedList, so it needs at least as many entries;
      // only maps whose flag under strings[119] is true apply their modifiers.
      for (BaseShape item : selectedList) {
         String[] sTable = strings;
         PropertyMap properties = eventList.get(i);
         PropertyMap modifiersMap = (PropertyMap) properties.get(sTable[90]);
         boolean selected = properties.getBoolean(sTable[119], false);
         if (selected) {
            item.applyModifiers(modifiersMap, selected);
         }
         i++;
      }
      // delete last job if active
      if (activeJob != null) {
         activeJob.dispose();
      }
      activeJob = TaskLauncher.create(
         selectedList,
         eventList,
         projectName,
         options,
         report);
      if (activeJob != null) {
         // register ourself as listener to
         // receive notification
         activeJob.addListener(this);
         String titleKey = strings[86];
         final Messages message = new Messages(titleKey);
         int timeStamp = 0;
         session.showStatus(
            message, 
            timeStamp,
            Messages.DEFAULT_LEVEL);
         activeJob.run();
      }
   }

   public void buildChangeLists(
      List<BaseShape> changedList, 
      boolean redrawChanged, 
      boolean onSelectionOnly) {
      List<BaseShape> selectedList = new ArrayList<BaseShape>();
      List<PropertyMap> eventList = new ArrayList<PropertyMap>();

      // With redrawChanged, 3D shapes are skipped; with onSelectionOnly, group shapes are kept and
      // other shapes only when their level is not zero.
      for (BaseShape shape : changedList) {
         boolean add = true;
         boolean o3d = (shape.is3d());
         if ((redrawChanged) && (o3d)) {
            continue;
         }
         if (onSelectionOnly) {
            add = (shape instanceof GroupShape) ?
               add : (shape.getLevel() != 0);
         }
         if (add) {
            selectedList.add(shape);
            // we need a new property list for each new
            // object added
            PropertyMap map = new PropertyMap();
            String[] fTable4 = strings;
            String aKey4 = fTable4[18];
            String aKey5 = fTable4[34];
            map.put(aKey4, Boolean.valueOf(false));
            map.put(aKey5, Boolean.valueOf(false));
            if (shape.isRotatable()) {
               String rotKey = fTable4[68];

               // Rotatable shapes get two keys set true, rotKey plus 0 and rotKey plus 1; other
               // shapes get a single strings[120] flag.
               for (int j = 0; j < 2; j++) {
                  map.put(rotKey + j, Boolean.valueOf(true));
               }
            } else {
               map.put(fTable4[120], Boolean.valueOf(true));
            }
            String key = fTable4[121];
            // True when the kind equals strings[24].
            boolean footprint = shape.getKind().equals(strings[24]);
            map.put(key, Boolean.valueOf(footprint));
            eventList.add(map);
         }
      }
      updateSelectionLists(selectedList, eventList);
   }
   
   long startTimeMillis;
   
   public void startRefresh(List<BaseShape> selection) {
      // Records the start time, then passes every shape on without 3D or level filtering.
      startTimeMillis = System.currentTimeMillis();
      buildChangeLists(selection, false, false);
   }
   
   public void runBatchOperation(
      List<BaseShape> changedList, 
      boolean redrawChanged,
      boolean onSelectionOnly) {
      // Refreshes each shape directly instead of starting a TaskGroup, showing the progress panel
      // meanwhile.
      progressDialog.setVisible(true);
      String title = strings[89];
      progressDialog.setMessage(title);
      progressDialog.setLabelVisible(true);
      String key = strings[106];
      Log.LOGGER.info(key);
      int i = 0;

      // Same filtering as buildChangeLists; of the kept shapes, only those whose needsUpdate is
      // true are refreshed and counted.
      for (BaseShape shape : changedList) {
         boolean add = true;
         boolean isGroup = shape.is3d();
         if (redrawChanged && isGroup) {
            continue;
         }
         if (onSelectionOnly) {
            add = (shape instanceof GroupShape) ? 
               add : (shape.getLevel() != 0);
         }
         if (add) {
            if (shape.needsUpdate() == true) {
               i++;
               refreshObjectView(shape, true, false);
            }
         }
      }
      // infoPanel is set by createViewTabs during construction, so it exists here.
      infoPanel.reload();
      String titleConfirmKey = strings[16];
      Log.LOGGER.info(titleConfirmKey);
      progressDialog.setVisible(false);
      progressDialog.setMessage("");
      String format = strings[47];
      // The count i fills the message, for example 4 when four shapes needed an update.
      Messages message = new Messages(format, Integer.valueOf(i));
      String titleKey = strings[14];
      String messageText = Messages.getString(titleKey);
      JOptionPane.showMessageDialog(this, message, messageText,
         JOptionPane.INFORMATION_MESSAGE);
   }

   @Override
   public void onProgressEvent(ProgressEvent event) {
      // All four entries are unboxed, so each has to be present in the event's map.
      PropertyMap map = event.getProperties();
      String modeKey = strings[117];
      TaskGroup item = (TaskGroup) map.get(modeKey);
      String sKey = strings[83];
      int state = ((Integer) map.get(sKey)).intValue();
      String kKey = strings[21];
      int kind = ((Integer) map.get(kKey));
      String nKey = strings[122];
      int number = ((Integer) map.get(nKey)).intValue();
      String pKey = strings[105];
      double progress = ((Double) map.get(pKey)).doubleValue();
      if (progressDialog != null) {
         // Kind 3 ends the display: busy state hidden and progress reset, both queued on the event
         // dispatch thread so the event may come from any thread.
         if (kind == 3) {
            SwingUtilities.invokeLater(new HideBusyTask(this));
            SwingUtilities.invokeLater(new ResetTask(this));
            // keep the progress in the map
            String sKey2 = strings[44];
            map.put(sKey2, Double.valueOf(progress));
            return;
         }
         SwingUtilities.invokeLater(new ClearBusyTask(this));
         // Progress is a fraction; 0.375 gives 37.5, which the int cast truncates to 37.
         SwingUtilities.invokeLater(new UpdateProgressTask(this,
            (int) (100 * progress)));
      }
      // The progress is written back under strings[44] in every case, even without a progress
      // panel.
      String pKey2 = strings[44];
      map.put(pKey2, Double.valueOf(progress));
   }

   @Override
   public void setVisible(boolean state) {
      if (state) {
         // The key handler is registered only while the frame is visible, and removed before it
         // hides.
         AppState.getKeyDispatcher().addKeyHandler(this);
      } else {
         AppState.getKeyDispatcher().removeKeyHandler(this);
      }
      super.setVisible(state);
   }

   @Override
   public boolean consumeNavigationKey(KeyEvent keyEvent) {
      if (arrowKeysLocked) {
         // When locked, these six keys are reported consumed; all other keys, and every key when
         // unlocked, return false.
         switch (keyEvent.getKeyCode()) {
         case KeyEvent.VK_DOWN:
         case KeyEvent.VK_UP:
         case KeyEvent.VK_LEFT:
         case KeyEvent.VK_RIGHT:
         case KeyEvent.VK_HOME:
         case KeyEvent.VK_END:
            return true;
         default:
            break;
         }
      }
      return false;
   }

   public void refreshViews() {
      // show the selected object in both views
      CloudLayer item = getActiveItem();
      boolean doFit = false;

      // The selection holds zero or one element, the active item.
      Set selection = new HashSet<>();
      if (item != null) {
         selection.add(item);
      }
      // With an item, its own group is shown; otherwise the current group.
      Group2 group = null;
      if (item != null) {
         Group2 baseModel = item.getGroup();
         group = baseModel;
      } else {
         group = AppHolder.getCurrentGroup();
      }

      preview.displayShapes(selection, group, doFit);
      
      Camera previewCamera = preview.getCamera();
      // The preview camera always fits the view afterwards, while the canvas is shown with doFit
      // false.
      previewCamera.fitView();
      
      if (canvasView != null) {
         canvasView.showObjects(selection, group, doFit);
      }
   }
   
   public void centerOnObject(BaseShape item) {
      boolean update = true;
      Camera camera = preview.getCamera();
      // Both cameras look at the item; the canvas only when it exists.
      camera.focusOn(
         item, 
         null, 
         update, 
         FocusMode
         .LOOKAT);
      if (canvasView != null) {
         camera = canvasView.getCamera();
         camera.focusOn(
            item, 
            null, 
            update, 
            FocusMode
            .LOOKAT);
      }
   }
   
   /**
    * Description and single extension of each filter come from the strings table.
    */
   static final FileFilter fileFilterOne 
   = new FileNameExtensionFilter(strings[30],strings[107]);
   static final FileFilter fileFilterTwo = 
   new FileNameExtensionFilter(strings[67],strings[101]);
}

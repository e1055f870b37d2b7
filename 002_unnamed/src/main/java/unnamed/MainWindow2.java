/*
 * Builds the main Swing window: a toolbar, six filtered table tabs over the project record, and a
 * side 3D view plus preview stacked above the main view. The constructor wires listeners and then
 * calls initLayout, which creates mainView first, then the side view and preview tabs, then the
 * data tabs. Each data tab registers its FilteredView in Settings2.parts, which filterItems later
 * walks to gather elements for export. Selections and activations go through refreshItem to the
 * main view and preview, while collectItems and saveItems turn element lists into per-item
 * property maps and start one background task whose progress events drive the toolbar progress
 * panel. A static block fills the string table that labels, keys and predicates read.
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainWindow2 extends JFrame implements TaskListener, KeyHandler {
	/**
	 * Set by each constructor call, so it refers to the most recently built window;
	 * resolveDirectory uses it as the parent of its warning dialog.
	 */
	private static MainWindow2 instance = null;
	public static final String APP_NAME;
	private static final String PATH_KEY_A;
	private static final String PATH_KEY_B;
	private static final int DEFAULT_SIZE = 32;
	public static final int FLAG_NONE = 0;
	/**
	 * These predicates are assigned in the static block once the string table exists; exportFile
	 * and createDataTabs pick among them to decide which scene elements a tab or export includes.
	 */
	private static final Predicate<SceneElement> scanPredicate;
	private static final Predicate<SceneElement> sourcePredicate;
	private static final Predicate<SceneElement> hiddenPredicate;
	private static final Predicate<SceneElement> cachePredicate;
	private static final Predicate<SceneElement> lightPredicate;
	private static final Predicate<SceneElement> shapePredicate;
	private static final Predicate<SceneElement> surfacePredicate;
	private static final Predicate<SceneElement> mirrorPredicate;
	AppContext context = null;
	ViewState mainView = null;
	private WalkViewer3D sideView;
	private PropertyMap settings = null;
	private PropertyMap options = new PropertyMap();
	/**
	 * Holds at most one running task: saveItems cancels any previous one before it starts a
	 * replacement.
	 */
	private BackgroundTask currentTask = null;
	/**
	 * Cleared and given a fresh header line on every saveItems call, then handed to the background
	 * task.
	 */
	ElementArgs log = new ElementArgs();
	private String fileName = "";
	ProgressPanel progressDialog = new ProgressPanel();
	ItemInfoPanel preview = null;
	/**
	 * Only when this is true does handleKey consume its fixed set of key codes.
	 */
	boolean keyNavEnabled = false;
	private OptionsDialog exportHelper;
	JRadioButton alwaysOnTopButton = null;
	long lastExportTime;
	/**
	 * Caches the export directory per location, so after the first lookup a user's last chosen
	 * folder replaces the configured one for that location.
	 */
	private Map<Location, Path> directories = new HashMap<Location, Path>();

	public static MainWindow2 getInstance() {
		return instance;
	}

	public AppContext getContext() {
		return context;
	}

	public SceneElement getSelectedItem() {
		if (mainView != null) {
			return mainView.getFocusedItem();
		}
		return null;
	}

	public PropertyMap getOptions() {
		return options;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The fields are assigned before initLayout because the layout code reads this.context and
	 * needs options, fileName and settings already in place.
	 */
	public MainWindow2(AppContext context, PropertyMap settings, String fileName, PropertyMap options) {
		super();
		MainWindow2.instance = this;
		this.options = options;
		this.setAlwaysOnTop(false);
		this.context = context;
		this.fileName = fileName;
		this.settings = settings;
		addWindowListener(new WindowCloseHandler(this));
		addWindowFocusListener(new WindowFocusHandler(this));
		Image icon = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[20]));
		setIconImage(icon);
		initLayout(context);
		Settings2.markDirty();
		setTitle(buildTitle());
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// pack lays out the components, and the fixed 1300 by 800 size set next replaces the
		// packed size.
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(context.getParentFrame());
	}

	/**
	 * Picks between two message keys depending on whether the feature flag is enabled at the time
	 * the window is built.
	 */
	private String buildTitle() {
		String title = null;
		if (Feature.PLATINE_DETECTION.isEnabled()) {
			title = Messages.get(strings[124]);
		} else {
			title = Messages.get(strings[83]);
		}
		return title;
	}

	/**
	 * The order matters: mainView must exist before createViewTabs, because the preview panel is
	 * constructed with it. The vertical split puts the view tabs over mainView, and the horizontal
	 * split puts the data tabs to the left of that block.
	 */
	private void initLayout(AppContext context1) {
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		mainView = new ViewState(this, context1, true);
		mainView.setMinimumSize(new Dimension(20, 20));
		context.addObserver(mainView);
		context.addView(mainView.getCamera().getComponent());
		context.addView(mainView);
		Engine.getInstance().addListener(mainView);
		ViewRegistry.register(mainView);
		JTabbedPane tabs2 = createViewTabs();
		JSplitPane split1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs2, mainView);
		split1.setDividerLocation(0.3);
		split1.setOneTouchExpandable(true);
		split1.setResizeWeight(0.25);
		content.add(split1, strings[80]);
		Record data = Engine.getProject().getRecord();
		JTabbedPane tabs1 = createDataTabs(data);
		JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs1, content);
		split2.setOneTouchExpandable(true);
		split2.setDividerLocation(0.6);
		split2.setResizeWeight(0.25);
		getContentPane().add(strings[90], createToolBar());
		getContentPane().add(strings[80], split2);
	}

	/**
	 * The filters, names, titles and tips lists are parallel and indexed together by i, so they
	 * must keep the same length and order; adding a tab means adding one entry to each. For each
	 * index a FilteredView is created, registered with the context and view events, and given a
	 * table whose columns, visibility, font size and key maps come from Settings2 for that
	 * category name.
	 */
	private JTabbedPane createDataTabs(Record data) {
		List<Predicate<SceneElement>> filters = new ArrayList<Predicate<SceneElement>>();
		filters.add(hiddenPredicate);
		filters.add(cachePredicate);
		filters.add(mirrorPredicate);
		filters.add(shapePredicate);
		filters.add(surfacePredicate);
		filters.add(lightPredicate);
		List<String> names = new ArrayList<String>();
		names.add(strings[2]);
		names.add(strings[10]);
		names.add(strings[123]);
		names.add(strings[98]);
		names.add(strings[117]);
		names.add(strings[91]);
		List<String> titles = new ArrayList<String>();
		titles.add(Messages.get(strings[56]));
		titles.add(Messages.get(strings[45]));
		titles.add(Messages.get(strings[3]));
		titles.add(Messages.get(strings[53]));
		titles.add(Messages.get(strings[128]));
		titles.add(Messages.get(strings[110]));
		List<String> tips = new ArrayList<String>();
		tips.add(Messages.get(strings[66]));
		tips.add(Messages.get(strings[63]));
		tips.add(Messages.get(strings[0]));
		tips.add(Messages.get(strings[118]));
		tips.add(Messages.get(strings[38]));
		tips.add(Messages.get(strings[74]));
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < filters.size(); ++i) {
			Predicate<SceneElement> filter = filters.get(i);
			String category = names.get(i);
			FilteredView view = new FilteredView(context, this, filter);
			context.addView(view);
			ViewEvents.getInstance().addListener(view);
			view.setRecord(data);
			RootNode root = view.getRoot();
			String[] keys = Settings2.getNamesFor(category);
			boolean enabled = Settings2.isVisibleFor(category);
			int fontSize = Settings2.getFontSizeFor(category);
			PropertyMap skipped = KeyMaps.skippedFor(keys);
			PropertyMap recenter = KeyMaps.recenterFor(keys);
			ArrayList entries = Settings2.getEntriesFor(category);
			PropertyMap editable = Settings2.getConfigFor(category);
			FileTreeModel model = new FileTreeModel(root, keys);
			model.addTreeModelListener(new TreeChangeListener());
			ItemTable table1 = new ItemTable(view, model, Settings2.currentConfig, enabled, fontSize, skipped, recenter, entries, editable);
			view.setTable(table1);
			Engine.getInstance().addListener(table1);
			table1.bind(context.getDisplayState());
			table1.setAutoCreateRowSorter(true);
			// Falls back to the default extension list when Settings2 holds no value for the
			// category.
			String[] others = defaultExtensions;
			String exts = Settings2.getValueFor(category);
			if (exts != null) {
				others = exts.split("");
			}
			SearchPanel2 search = new SearchPanel2(context, others);
			search.setTarget(table1);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(search, strings[54]);
			panel.add(new JScrollPane(table1), strings[105]);
			// Adding the view here is what lets forEachView and filterItems reach this tab's
			// elements later; the list grows each time a window is built.
			Settings2.parts.add(view);
			tabs.addTab(titles.get(i), null, panel, tips.get(i));
		}
		return tabs;
	}

	/**
	 * initSideView must run first because the first tab holds sideView. Index 1 selects the
	 * preview tab, the second one added, as the initial tab.
	 */
	private JTabbedPane createViewTabs() {
		JTabbedPane tabs = new JTabbedPane();
		initSideView();
		tabs.addTab(Messages.get(strings[24]), null, sideView, Messages.get(strings[8]));
		preview = new ItemInfoPanel(null, this, mainView);
		tabs.addTab(Messages.get(strings[73]), null, new JScrollPane(preview), Messages.get(strings[6]));
		tabs.setSelectedIndex(1);
		return tabs;
	}

	/**
	 * Configures the side view as a fixed top-down orthographic overview: its camera is disabled,
	 * labels, shadows, grid and ground are off, and only the axes stay visible.
	 */
	private void initSideView() {
		sideView = new SceneViewer(this, context, CreationMode.MANUAL, true, null);
		sideView.putSetting(strings[33]);
		sideView.setLabelsVisible(false);
		sideView.applyRenderMode(RenderMode.SCAN, false, true);
		sideView.applyRenderMode(RenderMode.UHD, false, true);
		sideView.applyRenderMode(RenderMode.SCANUHD, false, true);
		sideView.setShadowsEnabled(false);
		sideView.setGridVisible(false);
		sideView.setAxesVisible(true);
		sideView.setGroundVisible(false);
		sideView.getCamera().setEnabled(false);
		sideView.setMinimumSize(new Dimension(20, 20));
		sideView.setLabel(strings[69]);
		sideView.setDescription(strings[93]);
		sideView.setView(ViewSide.TOP);
		context.addObserver(sideView);
		sideView.getCamera().setStyle(ViewStyle.ESON);
		sideView.getCamera().setProjection(ProjectionType.ORTHOGRAPHIC);
		context.addView(sideView.getCamera().getComponent());
		context.addView(sideView);
	}

	final SceneElement getFocusedItem() {
		SceneElement item = null;
		if (mainView != null) {
			item = mainView.getFocusedItem();
		}
		return item;
	}

	/**
	 * The side view reloads the current project only when it is being shown; hiding just disables
	 * it. setVisible here goes through the override below, so showing also registers the window.
	 */
	public void setPanelsVisible(boolean visible) {
		Project project = Engine.getProject();
		sideView.setEnabledState(visible);
		if (visible) {
			sideView.loadProject(project);
		}
		setVisible(visible);
		if (mainView != null) {
			mainView.setEnabledState(visible);
		}
	}

	/**
	 * The status label and progress panel sit at the end of the toolbar; the progress panel starts
	 * hidden and is toggled by exportItems and the progress tasks posted from onTaskProgress. The
	 * ToolBarStatus object receives importFiles as its callback for files handed to the toolbar.
	 */
	private JToolBar createToolBar() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		addAlwaysOnTopButton(tb);
		tb.addSeparator(new Dimension(32, 32));
		addSettingsButton(tb);
		tb.add(new JToolBar.Separator());
		addExportButton(tb);
		tb.add(new JToolBar.Separator());
		addViewButton(tb);
		tb.add(new JToolBar.Separator());
		addMeasureButton(tb);
		tb.add(new JToolBar.Separator());
		addAlignButton(tb);
		tb.add(new JToolBar.Separator());
		JLabel status = new JLabel("");
		status.setBorder(new EmptyBorder(0, 20, 0, 10));
		status.setMinimumSize(new Dimension(200, 30));
		tb.add(status);
		tb.add(progressDialog);
		progressDialog.setVisible(false);
		String text1 = Messages.get(strings[122]);
		new ToolBarStatus(tb, ComponentUtil.createColoredLabel(Color.BLUE, text1), true, this::importFiles);
		return tb;
	}

	private void addAlignButton(JToolBar tb) {
		Messages tip = new Messages(strings[78]);
		JButton alignButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[47] }), strings[106], null, new AlignAction(this, ""),
				tip, DEFAULT_SIZE);
		// Like the other action buttons, this one is only enabled when the feature reports itself
		// as supported.
		alignButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
		tb.add(alignButton);
	}

	private void addMeasureButton(JToolBar tb) {
		Messages tip = new Messages(strings[130]);
		JButton measureButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[36] }), strings[106], null, new MeasureAction(
				this, ""), tip, DEFAULT_SIZE);
		measureButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
		tb.add(measureButton);
	}

	private void addViewButton(JToolBar tb) {
		Messages tip = new Messages(strings[44]);
		JButton viewButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[100] }), strings[37], null, new ViewAction(this, ""),
				tip, DEFAULT_SIZE);
		viewButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
		tb.add(viewButton);
	}

	private void addExportButton(JToolBar tb) {
		Messages tip = new Messages(strings[15]);
		JButton exportButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[94] }), strings[106], null, new ExportAction(this,
				""), tip, DEFAULT_SIZE);
		exportButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
		tb.add(exportButton);
	}

	/**
	 * Returns true only for the Yes answer; No or closing the dialog both count as false.
	 */
	private boolean confirm(String title, String message) {
		int ret = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (ret == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	private void addSettingsButton(JToolBar tb) {
		Record record = Engine.getProject().getRecord();
		Messages tip = new Messages(strings[48]);
		JButton settingsButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] { strings[68] }), strings[106], null, new SettingsAction(
				this, "", record), tip, DEFAULT_SIZE);
		settingsButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
		tb.add(settingsButton);
	}

	private void addAlwaysOnTopButton(JToolBar tb) {
		Messages tip = new Messages(strings[115]);
		alwaysOnTopButton = ButtonFactory.createRadioButton(null, ButtonFactory.loadIcon(strings[85], strings[60]), strings[106], null,
				new AlwaysOnTopAction(this, ""), tip, DEFAULT_SIZE);
		alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
		tb.add(alwaysOnTopButton);
	}

	/**
	 * First loops on the options dialog until at least one option is chosen, returning at once on
	 * Cancel. In primary mode the chosen options are OR-combined into one filter and written to
	 * one timestamped file; otherwise each option is written to its own file with its own column
	 * set and filter. On success the user is offered to open the target folder.
	 */
	final void exportFile() {
		Project p = Engine.getProject();
		List<String> options = null;
		if (exportHelper == null) {
			exportHelper = new OptionsDialog(this);
		}
		// options starts as null, so the dialog is always shown at least once.
		while (CollectionUtil.isEmpty(options)) {
			int reply = exportHelper.showDialog(this);
			if (reply == JOptionPane.CANCEL_OPTION) {
				return;
			}
			options = exportHelper.getSelectedOptions();
		}
		Predicate<SceneElement> filter = null;
		File file = null;
		Path dir = getDirectory(p);
		// Used as the preselected file only in the per-option branch; the primary branch lets the
		// user pick freely.
		File f = dir.resolve(p.getDefaultFileName()).toFile();
		file = f;
		AppFileChooser fc = new AppFileChooser(dir.toFile());
		fc.setDialogTitle(Messages.get(strings[72]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(AppFileChooser.FILES_ONLY);
		String result = "";
		if (exportHelper.isPrimaryChoiceSelected()) {
			for (String option : options) {
				if (option.equals(strings[14])) {
					// Options combine with or: choosing two of them, for example, gives
					// first.or(second), so an element matching either is exported.
					filter = filter == null ? sourcePredicate : filter.or(sourcePredicate);
				} else if (option.equals(strings[30])) {
					filter = filter == null ? lightPredicate : filter.or(lightPredicate);
				} else if (option.equals(strings[34])) {
					filter = filter == null ? surfacePredicate : filter.or(surfacePredicate);
				} else if (option.equals(strings[16])) {
					filter = filter == null ? scanPredicate : filter.or(scanPredicate);
				}
			}
			// No recognised option means nothing to filter on, so the export stops without asking
			// for a file.
			if (filter == null) {
				return;
			}
			fc.setDialogTitle(Messages.get(strings[109]));
			fc.setDialogType(AppFileChooser.OPEN_DIALOG);
			if (fc.showSaveDialog(this) != AppFileChooser.APPROVE_OPTION) {
				return;
			}
			file = fc.getSelectedFile();
			// Remembering the chosen folder makes the next getDirectory call for this project
			// start there.
			directories.put(p, file.toPath().getParent());
			List<SceneElement> items = filterItems(filter, false, null);
			if (CollectionUtil.isEmpty(items)) {
				JOptionPane.showMessageDialog(this, Messages.get(strings[31]));
				return;
			}
			String fileName = file.getAbsolutePath();
			Date d = new Date();
			SimpleDateFormat df = new SimpleDateFormat(strings[77]);
			String datStr = df.format(d);
			String ext = FilenameUtils.getExtension(fileName);
			// The new name is built from the chosen path without its extension, the current time
			// formatted with a fixed pattern, and the original extension, so each export gets its
			// own name.
			String nfile = FilenameUtils.removeExtension(fileName) + "" + datStr + "" + ext;
			if (!PathUtils.isAvailable(nfile)) {
				JOptionPane.showMessageDialog(this, strings[13] + nfile + strings[9]);
				return;
			}
			// A non-null result is a message for the user; it also makes the check after both
			// branches stop before the open-folder prompt.
			result = ExportWriter.export(items, fileName, nfile);
			if (result != null) {
				JOptionPane.showMessageDialog(this, result);
			}
		} else {
			fc.setDialogType(AppFileChooser.SAVE_DIALOG);
			fc.setSelectedFile(file);
			if (fc.showSaveDialog(this) == AppFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile();
				directories.put(p, file.toPath().getParent());
			} else {
				return;
			}
			String fileName = fc.getSelectedFile().getAbsolutePath();
			String ext = strings[52];
			// Stripping a trailing fixed extension first keeps it from appearing twice once each
			// option's suffix and the extension are appended below.
			if (fileName.endsWith(ext)) {
				fileName = fileName.substring(0, fileName.length() - ext.length());
			}
			for (int i = 0; i < options.size(); ++i) {
				String fname = "";
				Predicate<SceneElement> filter2 = null;
				String[] keys = null;
				String withComments = strings[99];
				String option = options.get(i);
				if (option.equals(strings[14])) {
					keys = Settings2.sourceColumns;
					fname = fileName + strings[125] + ext;
					filter2 = sourcePredicate;
				} else if (option.equals(strings[30])) {
					keys = Settings2.defaultColumns;
					fname = fileName + strings[29] + ext;
					filter2 = lightPredicate;
				} else if (option.equals(strings[34])) {
					keys = Settings2.surfaceColumns;
					fname = fileName + strings[26] + ext;
					filter2 = surfacePredicate;
				} else if (option.equals(strings[16])) {
					keys = Settings2.defaultColumns;
					fname = fileName + strings[84] + ext;
					filter2 = scanPredicate;
				}
				// An option matching none of the four known ones leaves fname empty and is
				// skipped; a failed write stops the whole export after showing a message.
				if (!fname.equals("")) {
					List<SceneElement> items = filterItems(filter2, false, null);
					boolean written = ExportWriter.export(items, keys, fname, withComments);
					if (!written) {
						JOptionPane.showMessageDialog(this, Messages.get(strings[87]));
						return;
					}
				}
			}
		}
		// In the per-option branch result stays empty, so only the primary branch can reach this
		// with a message; a null file is logged the same way.
		if (file == null || !CollectionUtil.isNullOrEmpty(result)) {
			Log2.logger.fatal(strings[42]);
			return;
		}
		Log2.logger.info(strings[17] + file);
		Path destination = file.toPath().getParent();
		String question = Messages.get(strings[49]) + destination + "\n" + Messages.get(strings[40]);
		int reply = JOptionPane.showConfirmDialog(this, question, strings[96], JOptionPane.YES_NO_OPTION);
		if (reply != JOptionPane.YES_OPTION) {
			return;
		}
		Desktop2.openDirectory(destination);
	}

	/**
	 * Collects every element from the registered views that matches filter; a null filter yields
	 * an empty list. With includeHidden false every match is kept; with it true only matches
	 * carrying flag 2 are kept. hiddenCount, when given, is reset to zero before the walk.
	 */
	private List<SceneElement> filterItems(Predicate<SceneElement> filter, boolean includeHidden, Counter hiddenCount) {
		ArrayList<SceneElement> items = new ArrayList<SceneElement>();
		if (hiddenCount != null) {
			hiddenCount.set(0);
		}
		Consumer<SceneElement> collector = item -> {
			if (filter != null && filter.test(item)) {
				if (!includeHidden || item.hasFlag((byte) 2)) {
					items.add(item);
					return;
				}
				// counts matching items that were left out
				if (hiddenCount != null) {
					hiddenCount.increment();
				}
			}
		};
		forEachView(collector);
		return items;
	}

	/**
	 * Null entries in the shared view list are skipped rather than failing the walk.
	 */
	private void forEachView(Consumer<SceneElement> collector) {
		for (FilteredView x : Settings2.parts) {
			if (x != null) {
				x.forEach(collector);
			}
		}
	}

	/**
	 * An empty array does nothing; of the files given, only those whose lower-cased extension
	 * equals one fixed entry are passed to importFile.
	 */
	private void importFiles(File[] list) {
		if (list.length > 0) {
			Record data = Engine.getProject().getRecord();
			for (File file : list) {
				String fileName = file.getAbsolutePath();
				String ext = FilenameUtils.getExtension(fileName).toLowerCase();
				if (ext.equals(strings[28])) {
					importFile(data, file);
				}
			}
		}
	}

	/**
	 * computeIfAbsent resolves a directory only the first time a location is seen and caches it.
	 * The directory is created if it has since gone missing; a failed mkdirs is only logged, and
	 * the path is still returned.
	 */
	private Path getDirectory(Location location) {
		BaseConfig config = BaseConfig.getInstance();
		Path dir = this.directories.computeIfAbsent(location, (location1) -> resolveDirectory(location, config));
		File f = dir.toFile();
		if (!f.exists()) {
			if (!f.mkdirs()) {
				Log2.logger.warn(strings[76] + dir + strings[11]);
			}
		}
		return dir;
	}

	/**
	 * When the configured directory is missing and cannot be created, the failure is logged, the
	 * user is warned, and config.resolve with false supplies the fallback path instead.
	 */
	private Path resolveDirectory(Location location, BaseConfig config) {
		File file = config.getDirectory(location).toFile();
		if (!file.exists()) {
			if (!file.mkdirs()) {
				String text1 = strings[41] + file.getAbsolutePath();
				Log2.logger.error(text1);
				String text2 = strings[22] + file.getAbsolutePath();
				JOptionPane.showMessageDialog(getInstance(), text2, strings[57], JOptionPane.WARNING_MESSAGE);
				return config.resolve(location, false);
			}
		}
		return file.toPath();
	}

	/**
	 * The name is trimmed and lower-cased, and the file is imported only if the resulting name
	 * equals one of two fixed entries. The catalog is reset before reading, so the import replaces
	 * what it held; the dialog then shows success or failure along with any extra entries the
	 * importer added to additionalSources.
	 */
	private void importFile(Record data, File file) {
		Log2.logger.info(strings[70] + file.getName());
		ElementArgs additionalSources = new ElementArgs();
		String name = file.getName().trim();
		int ndx = name.lastIndexOf("");
		name = name.substring(ndx + 1).toLowerCase();
		if (!name.equals(strings[82]) && !name.equals(strings[127])) {
			return;
		}
		Document4 catalog = data.getElement(ElementType.DacElements);
		Document3 parent = catalog.getRoot();
		catalog.reset();
		boolean updated = false;
		FileImporter reader = new FileImporter(context, additionalSources);
		updated = reader.importFile(file.getAbsolutePath(), parent, null);
		String title = Messages.get(strings[55]);
		String message = updated ? Messages.get(strings[18]) : Messages.get(strings[71]);
		ImportResultDialog dialog = new ImportResultDialog(title, message, additionalSources.getEntries(), this);
		dialog.setDetailsKey(strings[121]);
		dialog.setVisible(true);
	}

	/**
	 * Both values are offered with bounds 0 to 100; a null answer from the dialog leaves the grid
	 * settings untouched.
	 */
	private void editColumns() {
		String[] labels = new String[] { Messages.get(strings[46]), Messages.get(strings[50]) };
		Integer[] input = { Settings2.gridColumns, Settings2.gridRows };
		Integer[] minimums = { 0, 0 };
		Integer[] maximums = { 100, 100 };
		InputDialog dialog = new InputDialog(Messages.get(strings[103]), true, "", this);
		input = dialog.promptForValues(labels, input, minimums, maximums);
		if (input != null) {
			Settings2.gridColumns = input[0];
			Settings2.gridRows = input[1];
		}
	}

	/**
	 * Only selectable elements are refreshed, and selection also passes reset true to the main
	 * view; null is ignored.
	 */
	public void onItemSelected(SceneElement item) {
		if (item == null) {
			return;
		}
		if (item.isSelectable()) {
			refreshItem(item, true, true);
		}
	}

	public void onItemActivated(SceneElement item) {
		if (item == null) {
			return;
		}
		if (item.isActivatable()) {
			refreshItem(item, true, false);
		}
	}

	/**
	 * The element is reset, timestamped, marked clean and has its shape-recalculation flag
	 * cleared. The main view refreshes only when that same instance is its focused item, while the
	 * preview refreshes in every call.
	 */
	public void refreshItem(SceneElement item, boolean refresh, boolean reset) {
		if (item != null) {
			item.reset();
			item.setTimestamp(new Date(), true);
			item.setDirty(false);
			item.setModification(ModificationType.RECALCULATE_SHAPE, false);
		}
		if (mainView != null) {
			if (mainView.getFocusedItem() == item) {
				mainView.refresh(refresh, reset);
			}
		}
		if (preview != null) {
			preview.refresh();
		}
	}

	/**
	 * items and list are parallel: the element at position n takes its map from list position n,
	 * so list needs at least as many entries as items. State is applied only to entries whose
	 * enabled flag is set, then any running task is cancelled and a new one is started with this
	 * window as its listener.
	 */
	public void saveItems(List<SceneElement> items, List<PropertyMap> list) {
		if (log != null) {
			log.clear();
			log.add(strings[59], strings[61] + new Date().toString());
		}
		int ndx = 0;
		for (SceneElement item : items) {
			PropertyMap ip = list.get(ndx);
			PropertyMap state = (PropertyMap) ip.get(strings[112]);
			boolean enabled = ip.getBoolean(strings[7], false);
			if (enabled) {
				item.setState(state, enabled);
			}
			++ndx;
		}
		if (currentTask != null) {
			currentTask.cancel();
		}
		// startTask may return null, in which case no message is shown and nothing is started.
		currentTask = ViewRegistry.startTask(items, list, fileName, options, log);
		if (currentTask != null) {
			currentTask.addListener(this);
			Messages text = new Messages(strings[1]);
			context.showMessage(text, 0, Messages.LEVEL_INFO);
			currentTask.start();
		}
	}

	/**
	 * Builds one property map per kept element, with the same index in both lists, so saveItems
	 * can pair them. Hidden elements are dropped when skipHidden is set; with skipEmpty, non-group
	 * elements whose source type is 0 are dropped, while groups are always kept.
	 */
	public void collectItems(List<SceneElement> items, boolean skipHidden, boolean skipEmpty) {
		List<SceneElement> selected = new ArrayList<SceneElement>();
		List<PropertyMap> edits = new ArrayList<PropertyMap>();
		for (SceneElement item : items) {
			boolean flag = true;
			boolean hidden = item.isHidden();
			if (hidden) {
				if (skipHidden) {
					flag = false;
				}
			}
			if (flag) {
				if (skipEmpty) {
					if (!(item instanceof GroupElement) && item.getSourceType() == 0) {
						flag = false;
					}
				}
				if (flag) {
					selected.add(item);
					PropertyMap pm = new PropertyMap();
					pm.put(strings[25], false);
					pm.put(strings[120], false);
					// Elements with several parts get two indexed keys, suffixed 0 and 1; others
					// get a single key instead.
					if (item.hasMultipleParts()) {
						for (int i = 0; i < 2; i++) {
							pm.put(strings[114] + i, true);
						}
					} else {
						pm.put(strings[119], true);
					}
					boolean withVertexCache = item.getKind().equals(strings[16]);
					pm.put(strings[102], withVertexCache);
					edits.add(pm);
				}
			}
		}
		saveItems(selected, edits);
	}

	/**
	 * Records the time and forwards every element, since both skip flags are false.
	 */
	public void markExported(List<SceneElement> items) {
		lastExportTime = System.currentTimeMillis();
		collectItems(items, false, false);
	}

	/**
	 * Applies the same hidden and empty rules as collectItems, then refreshes each remaining
	 * activatable element without resetting the view. The final dialog reports how many were
	 * refreshed; for example three kept elements of which two are activatable give a count of 2.
	 */
	public void exportItems(List<SceneElement> items, boolean skipHidden, boolean skipEmpty) {
		progressDialog.setVisible(true);
		progressDialog.setText(strings[111]);
		progressDialog.setIndeterminate(true);
		Log2.logger.info(strings[62]);
		int count = 0;
		for (SceneElement item : items) {
			boolean condition = true;
			boolean hidden = item.isHidden();
			if (hidden) {
				if (skipHidden) {
					condition = false;
				}
			}
			if (condition) {
				if (skipEmpty) {
					if (!(item instanceof GroupElement) && item.getSourceType() == 0) {
						condition = false;
					}
				}
				if (condition) {
					if (item.isActivatable()) {
						count++;
						refreshItem(item, true, false);
					}
				}
			}
		}
		// preview is created during construction by createViewTabs, so it is present here.
		preview.refresh();
		Log2.logger.info(strings[113]);
		progressDialog.setVisible(false);
		progressDialog.setText("");
		Messages msg = new Messages(strings[67], count);
		JOptionPane.showMessageDialog(this, msg, Messages.get(strings[35]), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onTaskProgress(TaskEvent evt) {
		PropertyMap info = evt.getState();
		BackgroundTask task = (BackgroundTask) info.get(strings[116]);
		int count = (Integer) info.get(strings[23]);
		int id = (Integer) info.get(strings[97]);
		int phase = (Integer) info.get(strings[65]);
		double progress = (Double) info.get(strings[104]);
		if (progressDialog != null) {
			if (id == 3) {
				SwingUtilities.invokeLater(new ProgressHideTask(this));
				SwingUtilities.invokeLater(new ProgressClearTask(this));
			} else {
				SwingUtilities.invokeLater(new ProgressShowTask(this));
				int percent = (int) (100.0 * progress);
				SwingUtilities.invokeLater(new ProgressUpdateTask(this, percent));
			}
		}
		// Writes the progress fraction back into the event's own state map under a second key.
		info.put(strings[101], progress);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext.getRegistry().register(this);
		} else {
			AppContext.getRegistry().unregister(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		if (keyNavEnabled) {
			int id = event.getKeyCode();
			switch (id) {
			case 36:
			case 35:
			case 38:
			case 40:
			case 37:
			case 39:
				return true;
			}
		}
		return false;
	}

	/**
	 * With no focused item the views get an empty set and the engine's current project; the side
	 * view's camera is also reset to its default position.
	 */
	public void refreshViews() {
		SceneElement item = getFocusedItem();
		Set<SceneElement> items = new HashSet<SceneElement>();
		if (item != null) {
			items.add(item);
		}
		Project project = item != null ? item.getProject() : Engine.getProject();
		sideView.updateView(items, project, false);
		sideView.getCamera().reset();
		if (mainView != null) {
			mainView.updateView(items, project, false);
		}
	}

	/**
	 * Both cameras are pointed at the same element so the overview and main view stay aligned.
	 */
	public void lookAtItem(SceneElement item) {
		sideView.getCamera().lookAt(item, null, true, CameraModeType.LOOKAT);
		if (mainView != null) {
			mainView.getCamera().lookAt(item, null, true, CameraModeType.LOOKAT);
		}
	}

	/**
	 * These extension filters and the default list are built in the static block from entries of
	 * the string table.
	 */
	static final FileFilter cadFilter;
	static final FileFilter imageFilter;
	private static final String[] defaultExtensions;
	private static final String[] strings;

	static {
		// The table has 131 slots, filled in order by two passes over two data strings: the first
		// uses key 26 with a first block of 32 characters, the second key 19 with a first block of
		// 5. After each block, the character that follows gives the length of the next one.
		String parts[] = new String[131];
		int pos = 0;
		String data = "";
		int len = data.length();
		int offset = 32;
		int ndx = -1;
		int key = 26;
		boolean lastBlock = false;
		// For example, the first pass increments ndx from -1 to 0, reads characters 0 to 31 and
		// moves ndx to 32. If 32 is within the data, the character there becomes the next length,
		// and the next increment skips past it so the following block starts at 33.
		while (true) {
			ndx++;
			String part = data.substring(ndx, ndx + offset);
			char[] chars = part.toCharArray();
			int count = chars.length;
			int i = 0;
			// each character is xored with the block key and a rotating mask
			do {
				int mask = 0;
				switch (i % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 50;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < count);
			// Interning lets the table entries be compared as shared instances with other equal
			// strings.
			parts[pos++] = new String(chars).intern();
			ndx += offset;
			if (ndx < len) {
				offset = data.charAt(ndx);
				continue;
			}
			// The second pass runs once; when its data is used up, lastBlock ends the loop.
			if (lastBlock) {
				break;
			}
			data = "";
			len = data.length();
			offset = 5;
			ndx = -1;
			key = 19;
			lastBlock = true;
		}
		// Everything below reads the filled table, so these assignments must come after the loop.
		strings = parts;
		PATH_KEY_A = strings[108];
		PATH_KEY_B = strings[106];
		APP_NAME = strings[64];
		scanPredicate = (n) -> strings[12].equals(n.getKind()) || strings[27].equals(n.getKind());
		sourcePredicate = (n) -> strings[107].equals(n.getCategory());
		hiddenPredicate = (n) -> strings[16].equals(n.getKind());
		cachePredicate = (n) -> strings[39].equals(n.getKind());
		lightPredicate = (n) -> strings[21].equals(n.getKind());
		// Both this predicate and the mirror predicate below require the same kind; this one also
		// needs one property to equal a fixed value, while the mirror predicate needs a different
		// property not to equal its value.
		shapePredicate = (n) -> (strings[14].equals(n.getKind()) && strings[75].equals(n.getProperty(strings[86])));
		surfacePredicate = (n) -> strings[126].equals(n.getCategory());
		mirrorPredicate = (n) -> (strings[14].equals(n.getKind()) && !strings[79].equals(n.getProperty(strings[129])));
		cadFilter = new FileNameExtensionFilter(strings[81], strings[92]);
		imageFilter = new FileNameExtensionFilter(strings[88], strings[28]);
		defaultExtensions = new String[] { strings[32], strings[51], strings[58], strings[89], strings[43], strings[4], strings[19], strings[95],
				strings[5] };
	}
}

package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;

/** The running application as its parts reach it: the one {@link AppState}, which is an AppContext. */
public class AppContext extends AppState {

	/**
	 * Protected: getInstance casts the AppState instance, so that instance must be an AppContext.
	 */
	protected AppContext() {
	}

	private final CertStoreClient certStoreClient = new CertStoreClient();
	private final TimeStampClient timeStampClient = new TimeStampClient();

	/** The client of the certificate store that signs exported files. */
	public CertStoreClient getCertStoreClient() {
		return certStoreClient;
	}

	/** The client of the time-stamp service that stamps signed exports. */
	public TimeStampClient getTimeStampClient() {
		return timeStampClient;
	}

	/** The document of the selection trees: the one of the context registry. */
	public DocumentModel getDocument() {
		return AppContext3.getInstance().getDocument();
	}

	public static AppContext getInstance() {
		// The cast fails when the AppState instance is of another type.
		return (AppContext) AppState.getInstance();
	}

	public static AppContext current() {
		return getInstance();
	}

	public static AppContext instance() {
		return getInstance();
	}

	public static AppContext getCurrent() {
		return getInstance();
	}

	/** The registry that dialogs, views and buses register with: the application itself. */
	public static AppContext dialogs() {
		return getInstance();
	}

	public static AppContext registry() {
		return getInstance();
	}

	public static AppContext getRegistry() {
		return getInstance();
	}

	public static AppContext getBus() {
		return getInstance();
	}

	public static AppContext getEventBus() {
		return getInstance();
	}

	public static AppContext getKeyDispatcher() {
		return getInstance();
	}

	/** The scene events go to: the application. */
	public static AppContext currentScene() {
		return getInstance();
	}

	/** Runs the code with the context of each open window; all windows share the one session. */
	public static void forEachWindow(Consumer<? super AppState> code) {
		code.accept(getInstance());
	}

	/** Runs the code with the context; all windows share the one session. */
	public static void forEachContext(Consumer<? super AppContext> code) {
		code.accept(getInstance());
	}

	/** Runs the code for the registered views: all of them, or only the ones shown. */
	public void forEachView(Consumer<? super PovPresenter> code, boolean all) {
		for (Object part : getRegistered()) {
			// Registered parts that are not PovPresenter are skipped.
			if (part instanceof PovPresenter view && (all || view.isShowing())) {
				code.accept(view);
			}
		}
	}

	/** The workspace the program works in. */
	public Workspace getWorkspace() {
		return Workspace.current();
	}

	/** The data new panels are made for: the session's properties. */
	public PropertyMap getPanelData() {
		return getProperties();
	}

	public MainView getMainView() {
		return mainView;
	}

	public MainView getMainWindow() {
		return mainView;
	}

	public MainView getDockHost() {
		return mainView;
	}

	/** A view that shows the session's content: registered like the other parts. */
	public void addViewer(Object viewer) {
		register(viewer);
	}

	/** The 3D viewer of the active view; null while the active view has none. */
	public Viewer getViewer() {
		ViewComponent view = getActiveView();
		// Only an active view that is DebugFlags can supply a viewer; any other gives null.
		return view instanceof DebugFlags flags ? flags.getViewer() : null;
	}

	/** Whether items can be opened in a 3D viewer: the active view has one. */
	public boolean isViewerEnabled() {
		return getViewer() != null;
	}

	/** Opens the item in the point-of-view window: the views are told to show it (at the point, where given) and redraw. */
	public void open(Object item, Object position, boolean newWindow, boolean borderless) {
		// The event carries the position when one is given, else the item; it fires before the
		// views redraw.
		fireEvent(EventType2.SHOW_POV_WINDOW, position != null ? position : item);
		repaintViews();
	}

	/** Shows the view in the point-of-view window; the views are redrawn. */
	public void showView(PovPresenter view) {
		open(view, null, false, false);
	}

	/** Opens the document in the point-of-view window, in a window of its own or without border as asked. */
	public void openDocument(PovDocument document, boolean newWindow, boolean borderless) {
		open(document, null, newWindow, borderless);
	}

	/** Whether the scene was asked to be shown while it is still loading. */
	public boolean hasPendingScene() {
		return isSceneOn() && isLoading();
	}

	/** Switches the views to the view type, or back from it: the 3D views are told and all views redrawn. */
	public void switchViewType(boolean on, ViewType type) {
		// Switching off sends null as the type.
		fireEvent(EventType2.UPDATE_3DVIEW, on ? type : null);
		repaintViews();
	}

	/** Shows the item in the 3D viewer: the viewer rebuilds its scene and draws it again. */
	public void openWith(Object item, Viewer viewer, Object position) {
		// With no viewer nothing happens. The scene is rebuilt before the render request, so the
		// new scene is what gets drawn.
		if (viewer == null) {
			return;
		}
		viewer.updateScene();
		viewer.requestRender();
	}

	/** Registers a listener of the display settings (one per tag); it is called with the context when they change. */
	public static void addChangeListener(Consumer<AppContext> listener, ListenerTag tag) {
		// The wrapper casts each state to AppContext before the listener sees it.
		addListener(state -> listener.accept((AppContext) state), tag);
	}

	/** Sends a request to the listeners of application events. */
	public void dispatch(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	/** A file chooser is about to open: open menus close first. */
	public void onBrowse() {
		// Clearing the selected path closes every open menu before the chooser takes focus.
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	private final Presenter2 presenter = new Presenter2();
	/**
	 * Field initialisers run in textual order: when ExportQueue receives this, mainView, options
	 * and subscriptions are still null.
	 */
	private final ExportQueue exportQueue = new ExportQueue(this);

	public Presenter2 getPresenter() {
		return presenter;
	}

	public App.Store getShareRegistry() {
		return App.services().store();
	}

	/** Opens the validation dialog for the shared file. */
	public void openForValidation(ExportOptions options) {
		ValidationDialog dialog = new ValidationDialog(getMainFrame(), BaseConfig.getInstance(), options, false);
		dialog.buildUi(getMainFrame());
		dialog.showAndGet();
	}

	public ExportQueue getExportQueue() {
		return exportQueue;
	}

	/** Ends the edit under way in the focused table, so that its value is in the model. */
	public void flushChanges() {
		java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// The focus owner may be the table or a component inside its editor, so the enclosing
		// table is searched too. A null focus owner gives no table.
		javax.swing.JTable table = focus instanceof javax.swing.JTable t ? t
				: (javax.swing.JTable) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JTable.class, focus);
		// A value the editor rejects is dropped by cancelling, so the table always leaves edit
		// mode.
		if (table != null && table.isEditing() && !table.getCellEditor().stopCellEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
	}

	public void flush() {
		flushChanges();
	}

	/** Shows the folder of the file exported last. */
	public void showExportResult() {
		ExportOptions last = exportQueue.getLast();
		// Nothing opens before the first export or for one without a path. The path is made
		// absolute first, so a bare name like out.pdf still has a parent folder.
		if (last != null && last.getPath() != null) {
			FileDeleter.openDirectory(last.getPath().toAbsolutePath().getParent());
		}
	}

	private final MainView mainView = new MainView();

	private final DisplayOptions options = new DisplayOptions();

	public static DisplayOptions getOptions() {
		return getInstance().options;
	}

	/** The display options of the session, kept in its properties. */
	public final class DisplayOptions {

		public boolean isCompact() {
			// A missing or non-Boolean value counts as false.
			return Boolean.TRUE.equals(getProperties().get("compact"));
		}

		public void setCompact(boolean compact) {
			getProperties().put("compact", compact);
		}
	}

	/** The main window and its panels as the parts reach them: what it shows, redrawn on request. */
	public final class MainView {
		private final PresetModel presets = new PresetModel();

		/**
		 * These getters return the MainView itself, so every panel getter reaches the same object.
		 */
		public MainView getMediaPanel() {
			return this;
		}

		public MainView getContent() {
			return this;
		}

		public MainView getPresetPanel() {
			return this;
		}

		/** The presets the main window offers. */
		public PresetModel getModel() {
			return presets;
		}

		/** Whether the user changed the session since it was last saved. */
		public boolean hasUserChanges() {
			return hasChanges();
		}

		/** Shows or hides the grid of the views. */
		public void toggleGrid() {
			// The stored value flips; a missing value counts as off, so the first toggle shows the
			// grid.
			getProperties().put("grid", !isGridShown());
			repaintViews();
		}

		public boolean isGridShown() {
			return Boolean.TRUE.equals(getProperties().get("grid"));
		}

		/** The window's content, else the topmost window. */
		public Component getComponent() {
			JFrame frame = getMainFrame();
			if (frame != null) {
				return frame.getRootPane();
			}
			return getParentWindow();
		}

		/** Lays out and redraws the main window and the registered views. */
		public void refresh() {
			Component c = getComponent();
			// JComponents are revalidated and windows validated; any other component only gets the
			// views' repaint.
			if (c instanceof JComponent) {
				((JComponent) c).revalidate();
			} else if (c instanceof Window) {
				((Window) c).validate();
			}
			repaintViews();
		}
	}
	private volatile InitContext2 initContext;

	/** Runs the hook when the program ends. */
	public static void registerShutdown(java.util.function.Consumer<AppState> hook, HelpPanel name) {
		// The thread is named from the name's text; a null name gives a thread called "null".
		Runtime.getRuntime().addShutdownHook(new Thread(() -> hook.accept(getInstance()), String.valueOf(name)));
	}

	/** The project the settings name, or null when none is named. */
	public Project showProjectDialog(java.util.Map<String, String> options, BaseConfig config, Object registry) {
		// A new Project holding the path is made on each call.
		java.nio.file.Path path = AppServices.getInstance().getProjectPath();
		if (path == null) {
			return null;
		}
		Project project = new Project();
		project.setPath(path);
		return project;
	}

	/** Runs the program on the project: it is registered with the parts. */
	public ExitCode execute(BaseConfig config, Project project, java.util.Map<String, String> options) {
		// Always reports SUCCESS once the project is registered and the context marked running.
		register(project);
		setRunning(true);
		return ExitCode.SUCCESS;
	}

	/** What starts the program's flow again after a licence change; null until the launcher sets it. */
	public InitContext2 getContext() {
		return initContext;
	}

	public void setContext(InitContext2 context) {
		this.initContext = context;
	}
	/** The folder backups go to, or null when none is set. */
	public java.nio.file.Path getBackupConfig() {
		return AppServices.getInstance().getBackupDirectory();
	}

	/** Moves the secondary data into the backup folder; null when none is set. */
	public BackupHandler getBackupHandler() {
		java.nio.file.Path dir = getBackupConfig();
		return dir == null ? null : new BackupHandler(dir);
	}

	/** The view model of the main window: the registered one, made for the main frame on first use. */
	public synchronized ConfigHolder getViewModel() {
		// Synchronized, so only one thread at a time looks up or builds the holder.
		ConfigHolder holder = AppContext3.getInstance().find(ConfigHolder.class);
		if (holder == null) {
			holder = new ConfigHolder(getMainFrame(), AppContext3.getInstance());
			register(holder);
		}
		return holder;
	}

	public ConfigHolder getConfig() {
		return getViewModel();
	}

	private volatile Session session;

	/** Hands the context the session of the main window. */
	public void attach(Session session) {
		this.session = session;
	}

	/** Whether the session shows messages with their details, as its windows do. */
	public boolean isDetailed() {
		return true;
	}

	/** The sink the progress of a run is reported to; none here, the windows show it. */
	protected ProgressSink createHandler(AppSettings2 view, String sessionLabel, Options actions) {
		return null;
	}

	/** The folder a run without a named project works in, chosen among the profile's projects; none here. */
	protected Options selectPath(AppSettings2 view, Profile registry, Options actions) {
		return actions;
	}

	/** Whether the session may go on: it runs and no dialog blocks it. */
	public boolean canProceed() {
		return isRunning() && !isBlocked();
	}

	/** The session starts: the listener follows its jobs, and the session ends with the program. */
	public void init(ProgressListener handler) {
		if (handler != null) {
			register(handler);
		}
		// Each call adds one more shutdown hook; run calls this after every successful run.
		Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown, "session shutdown"));
	}

	/** The session ends. */
	public void shutdown() {
		setRunning(false);
	}

	/** Without a named project the session's folder is asked for first. */
	@Override
	public Group2 createGroup(java.util.Map<String, String> options, AppServices services, Profile profile) {
		// selectPath here returns its null argument, so the project path is set only when a
		// subclass overrides it.
		if (services.getProjectPath() == null) {
			Options chosen = selectPath(AppSettings2.create(), profile, null);
			if (chosen != null && chosen.getLicenseDirectory() != null) {
				services.setProjectPath(chosen.getLicenseDirectory());
			}
		}
		return super.createGroup(options, services, profile);
	}

	/** Runs the program on the group while the session's progress sink follows it; the session then starts. */
	@Override
	public Program run(AppServices services, Group2 group, java.util.Map<String, String> options) {
		// createHandler returns null here, so the sink steps run only where a subclass supplies a
		// sink.
		ProgressSink sink = createHandler(AppSettings2.create(), group.getTitle(), null);
		if (sink != null) {
			sink.report(group.getTitle());
		}
		Program result = super.run(services, group, options);
		if (sink != null) {
			// The sink is set to full progress and completed whatever the run's result.
			sink.setProgress(1.0);
			sink.complete();
		}
		// Only a SUCCESS result starts the session.
		if (result == Program.SUCCESS) {
			init(null);
		}
		return result;
	}

	private volatile SubscriptionTable subscriptions;

	/** The table of the shared project files, made on first use over the output folders. */
	public synchronized SubscriptionTable getSubscriptions() {
		// Made once under the lock; later calls get the same table.
		if (subscriptions == null) {
			subscriptions = new SubscriptionTable(this, OutputDirs.get());
		}
		return subscriptions;
	}

	/** The controller of the panels that show the shared items. */
	public ViewController2 getSharesView() {
		return getViewController();
	}

	/** The table that keeps the shared items and acts on them. */
	public SubscriptionTable getShareManager() {
		return getSubscriptions();
	}

	/** The holder of the session's progress views and messages. */
	public LayoutSizes getLayout() {
		LayoutSizes layout = LayoutSizes.getInstance();
		// The shared layout is bound to the first context that asks; later calls leave it as it
		// is.
		if (layout.getContext() == null) {
			layout.setContext(this);
		}
		return layout;
	}

	/** Whether the program runs for real rather than in test mode. */
	public boolean isLive() {
		return SearchPanel.isLive();
	}

	/** The scene whose camera the views look through; null before one is registered. */
	public RenderContext getNavigation() {
		return getScene();
	}

	/** The component menus are shown over when no view asks for them. */
	public Component getMainComponent() {
		return getDefaultComponent();
	}

	/** Whether the program runs limited: read-only. */
	public boolean isLimitedMode() {
		return isReadOnly();
	}

	/** The registered walk-through 3D viewer; null while there is none. */
	public WalkViewer3D getWalkViewer() {
		// The first WalkViewer3D that getRegistered yields wins.
		for (Object part : getRegistered()) {
			if (part instanceof WalkViewer3D viewer) {
				return viewer;
			}
		}
		return null;
	}

	/** Whether items can be shown in the walk-through 3D viewer: one is registered and shown. */
	public boolean isViewer3dEnabled() {
		WalkViewer3D viewer = getWalkViewer();
		return viewer != null && viewer.isShowing();
	}

	/** Turns the viewer to the point, or to the centre of the element without one. */
	public void showInViewer(Command element, WalkViewer3D viewer, org.jogamp.vecmath.Tuple3d at) {
		// An explicit point wins; else the element's own box centre, placed by its own reference.
		org.jogamp.vecmath.Point3d target = at != null ? new org.jogamp.vecmath.Point3d(at) : centreOf(java.util.List.of(element), null);
		// With no viewer or no centre, nothing moves and nothing is repainted.
		if (viewer != null && target != null) {
			viewer.getCamera().moveTo(target, null, -1.0);
			viewer.repaint();
		}
	}

	/** Turns the viewer to the centre of the elements. */
	public void showAllInViewer(WalkViewer3D viewer, java.util.List<? extends Command> elements) {
		org.jogamp.vecmath.Point3d target = centreOf(elements, null);
		if (viewer != null && target != null) {
			viewer.getCamera().moveTo(target, null, -1.0);
			viewer.repaint();
		}
	}

	/** Opens the item in the point-of-view window at the point, where given, as {@link #open(Object, Object, boolean, boolean)}. */
	public void locate(Object item, Object position, boolean newWindow, boolean borderless) {
		open(item, position, newWindow, borderless);
	}

	/** Opens the point-of-view window at the centre of the elements. */
	public void locateAll(java.util.List<? extends Command> elements, Location site) {
		// The borderless flag comes from RenderSettings, not from a caller.
		open(elements, centreOf(elements, site), false, RenderSettings.borderless);
	}

	/** The centre of the elements' boxes in world coordinates, taken on the site or else each on its own; null when none has one. */
	private static org.jogamp.vecmath.Point3d centreOf(java.util.List<? extends Command> elements, Location site) {
		BoundingBox box = new BoundingBox();
		for (Command element : elements) {
			// Null elements and invalid boxes are skipped; e.g. three elements with one valid box
			// give that box's centre.
			IndexFile bounds = element != null ? element.getIndexFile() : null;
			if (IndexFile.isValid(bounds)) {
				// A given site is the frame for every element; otherwise each uses its own
				// reference.
				box.add(Location.of(bounds.center(), site != null ? site : element.getReference()));
			}
		}
		return box.hasPoints() ? box.getCenter() : null;
	}

	/** The registered panel that browses the groups; null while there is none. */
	public Presenter getGroupBrowser() {
		// The first Presenter that getRegistered yields wins.
		for (Object part : getRegistered()) {
			if (part instanceof Presenter browser) {
				return browser;
			}
		}
		return null;
	}

	/** Takes the point of interest on: it joins the parts of the scene. */
	public void activatePoi(Poi poi) {
		poi.activate();
	}
}

/*
 * Supplies a default dockable whose hooks delegate in chains (for example getContentComponent to
 * getViewComponent to getDisplayComponent), so overriding the last link changes every caller. It
 * keeps a shown flag set by show and cleared by close, a loaded flag reset by loadModel and set by
 * commit, and a home station that lets undock and dock move it to a screen station and back.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import bibliothek.gui.DockController;
import bibliothek.gui.DockStation;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

public abstract class DockableBase extends DefaultDockable {
	private final Path key;
	private Context2 context;
	private EditorCore editor;
	private Object view;
	private boolean shown;
	private boolean loaded;
	private DockStation home;

	/**
	 * Only one of context and editor is set here; the getter for the other returns null.
	 */
	protected DockableBase(Context2 context, Path key) {
		this.context = context;
		this.key = key;
	}

	protected DockableBase(EditorCore editor, Path key) {
		this.editor = editor;
		this.key = key;
	}

	public Context2 getContext() {
		return context;
	}

	public EditorCore getEditor() {
		return editor;
	}

	public Path getPath() {
		return key;
	}

	public Object getView() {
		return view;
	}

	protected void setView(Object view) {
		this.view = view;
	}

	public AppState getAppState() {
		return AppState.getAppState();
	}

	protected void initialize() {
		// A null key gives an empty title; otherwise the key's last segment becomes the title.
		setTitleText(key == null ? "" : key.getLastSegment());
	}

	protected void initContent() {
		initialize();
	}

	protected void initDockable() {
		initialize();
	}

	protected void setupDockable() {
		initialize();
	}

	protected DefaultDockActionSource createActions() {
		return new DefaultDockActionSource();
	}

	protected DefaultDockActionSource createActionSource() {
		return createActions();
	}

	protected java.nio.file.Path getStoragePath() {
		return null;
	}

	protected java.nio.file.Path getStoredPath() {
		return getStoragePath();
	}

	protected java.nio.file.Path resolvePath() {
		return getStoredPath();
	}

	public Component getDisplayComponent() {
		return null;
	}

	public Component getViewComponent() {
		return getDisplayComponent();
	}

	public Component getContentComponent() {
		return getViewComponent();
	}

	public void handleAction(ActionEvent event) {
		onAction(event);
	}

	protected void onAction(ActionEvent event) {
	}

	public void onShow() {
		shown = true;
	}

	public void onHide() {
		shown = false;
	}

	public boolean isShown() {
		return shown;
	}

	public void show() {
		if (canShow()) {
			onShow();
		}
	}

	/**
	 * Clears the shown flag before removing the dockable from its station; a dockable with no
	 * parent is only marked hidden.
	 */
	public synchronized void close() {
		onHide();
		DockStation parent = getDockParent();
		if (parent != null) {
			parent.drag(this);
		}
	}

	protected boolean isAvailable() {
		return true;
	}

	protected boolean canShow() {
		return isAvailable();
	}

	protected String getDisabledReason() {
		return null;
	}

	public String getSummary() {
		return getTitleText();
	}

	public synchronized void loadModel() {
		loaded = false;
	}

	public void commit() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	protected void updateContent() {
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/** Moves the dockable out of its station into a window of its own; {@link #dock()} puts it back. */
	public void undock() {
		DockStation parent = getDockParent();
		DockController controller = getController();
		// Nothing happens without a parent or controller, or when the dockable already floats in a
		// screen station.
		if (parent == null || controller == null || parent instanceof ScreenDockStation) {
			return;
		}
		for (DockStation root : controller.getRegister().listRoots()) {
			if (root instanceof ScreenDockStation screen) {
				// The home station is recorded before the drag, since afterwards the dockable no
				// longer has it as parent; with no screen-station root nothing moves and home
				// stays unset.
				home = parent;
				parent.drag(this);
				screen.drop(this);
				return;
			}
		}
	}

	public void dock() {
		DockStation parent = getDockParent();
		// Only a dockable moved out by undock and still in a screen station goes back; home is
		// cleared so a second call does nothing.
		if (home == null || !(parent instanceof ScreenDockStation)) {
			return;
		}
		parent.drag(this);
		home.drop(this);
		home = null;
	}
}

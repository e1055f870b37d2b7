package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.View;
import org.w3c.dom.Element;

/** The 3D view of an image item: the shown item, its layer, the items shown before and after, and the view state. */
public class Viewer3D extends DebugFlags {
	private static final long serialVersionUID = 1L;
	/**
	 * The viewer constructed last, not the focused or visible one. It is set in the constructor
	 * and never cleared.
	 */
	private static volatile Viewer3D current;

	/**
	 * A listener may add or remove listeners while fire runs. The loop goes over a snapshot
	 * without a ConcurrentModificationException.
	 */
	private final List<PairListener> listeners = new CopyOnWriteArrayList<>();
	private final Deque<Item3> back = new ArrayDeque<>();
	private final Deque<Item3> forward = new ArrayDeque<>();
	private final ViewCamera camera = new ViewCamera();
	private final SceneRenderer renderer = new SceneRenderer();
	private final boolean readOnly;
	private final boolean secondary;
	private Item3 item;
	private AppModel model;
	private Candidate candidate;
	private boolean open;
	private boolean hidden;
	private boolean following;

	public Viewer3D(Context2 context, Item3 item, boolean readOnly, boolean secondary) {
		// A null context gives a null view controller.
		super(context == null ? null : context.getViewController(), false, false, Renderer.VIEW3D);
		this.item = item;
		this.readOnly = readOnly;
		this.secondary = secondary;
		current = this;
	}

	/** The viewer made last. */
	public static Viewer3D current() {
		return current;
	}

	public void addListener(PairListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PairListener listener) {
		listeners.remove(listener);
	}

	private void fire(FlagSet type) {
		ValuePair pair = new ValuePair(this, type);
		for (PairListener l : listeners) {
			l.onPair(pair);
		}
	}

	public ViewCamera getCamera() {
		return camera;
	}

	public Viewer3D getCanvas() {
		return this;
	}

	public SceneRenderer getRenderer() {
		return renderer;
	}

	public Item3 getItem() {
		return item;
	}

	/** Shows the item; the item shown before goes to the back history. */
	public void setItem(Item3 item) {
		// Setting the same item again fires no event and does not reload.
		if (this.item == item) {
			return;
		}
		// Only replacing one item with another changes the history. It pushes the old item and
		// drops the forward entries. Setting from or to null leaves the history alone.
		if (this.item != null && item != null) {
			back.push(this.item);
			forward.clear();
		}
		this.item = item;
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
		reload();
	}

	public void goBack() {
		if (back.isEmpty()) {
			return;
		}
		// A null current item is not kept for going forward.
		if (item != null) {
			forward.push(item);
		}
		item = back.pop();
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
		reload();
	}

	public void goForward() {
		if (forward.isEmpty()) {
			return;
		}
		// A null current item is not kept for going back.
		if (item != null) {
			back.push(item);
		}
		item = forward.pop();
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
		reload();
	}

	/** The names of the items to go back to, the nearest first. */
	public String[] getBackEntries() {
		// push adds at the front and iteration runs front to back, so the most recent entry comes
		// first.
		return names(back);
	}

	public String[] getForwardEntries() {
		return names(forward);
	}

	private static String[] names(Deque<Item3> items) {
		List<String> names = new ArrayList<>();
		for (Item3 i : items) {
			names.add(i.getName());
		}
		// An empty history gives an empty array, never null.
		return names.toArray(new String[0]);
	}

	/** Draws the item again and tells the listeners the image is there. */
	public void reload() {
		renderer.update();
		fire(FlagSet.EVT_TYPE_IMAGE_OK);
	}

	/** Forgets the item and the history. */
	public void clear() {
		item = null;
		model = null;
		back.clear();
		forward.clear();
		// Unlike reload, this fires HISTORY_CHANGE but not IMAGE_OK.
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
		renderer.update();
	}

	/** Shows the model; fit: the view shows all of it. */
	public void showModel(AppModel model, Object center, Object direction, boolean fit, Object scope, Object layer,
			boolean select) {
		this.model = model;
		// Only fit moves the camera. FINISHED is fired after the redraw.
		if (fit) {
			centerView();
		}
		renderer.update();
		fire(FlagSet.EVT_TYPE_FINISHED);
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
		reload();
	}

	public boolean isLive() {
		// Without a candidate the viewer is neither live nor locked.
		return candidate != null && candidate.isLive();
	}

	public boolean isLocked() {
		return candidate != null && candidate.isLocked();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isSecondary() {
		return secondary;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		renderer.update();
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	/** Takes over the stored state of the view: open, hidden and following. */
	public void readState(Element node, BaseWorker worker) {
		// Any value other than true, ignoring case, reads as false.
		open = Boolean.parseBoolean(node.getAttribute("open"));
		hidden = Boolean.parseBoolean(node.getAttribute("hidden"));
		following = Boolean.parseBoolean(node.getAttribute("following"));
		renderer.update();
	}

	/** The camera of the view: its Java 3D view with the clip distances. */
	/** The session's settings. */
	public PropertyMap getProperties() {
		AppState state = getState();
		// Falls back to the application-wide state when this view has none.
		return (state != null ? state : AppState.getInstance()).getProperties();
	}

	/** Hands the event to the session's listeners. */
	public void fireEvent(EventType2 type, Object data) {
		AppState state = getState();
		(state != null ? state : AppState.getInstance()).fireEvent(type, data);
	}

	/** Shows the item here; opens this viewer and brings its window to the front when asked. */
	public void openItem(Item3 item, boolean open, boolean toFront) {
		setItem(item);
		// Passing open false does not close an open viewer.
		if (open) {
			setOpen(true);
		}
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		// getWindowAncestor is null while the viewer is in no window, and then nothing is raised.
		if (toFront && window != null) {
			window.toFront();
		}
	}

	public static final class ViewCamera {
		private final View view = new View();

		public View getView() {
			return view;
		}

		public void setBackClipDistance(double distance) {
			view.setBackClipDistance(distance);
		}

		public void setFrontClipDistance(double distance) {
			view.setFrontClipDistance(distance);
		}
	}

	/** Draws the view: the colour scheme of the image and a new paint on update. */
	public final class SceneRenderer extends ViewRenderer {
		/**
		 * The scheme is fixed at COLOR.
		 */
		private final ColorScheme colorScheme = ColorScheme.COLOR;

		public ColorScheme getColorScheme() {
			return colorScheme;
		}
	}
}

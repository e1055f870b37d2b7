package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * The point of view of the project: a view showing a document, which keeps the states it went through for undo and
 * redo and tells its listeners (the dockable that holds it) when they change.
 */
public class ActiveProject extends PovPresenter {
	private static final long serialVersionUID = 1L;

	/**
	 * Copy-on-write, so a listener may add or remove listeners while fire is iterating.
	 */
	private final List<PairListener> listeners = new CopyOnWriteArrayList<>();
	private final Deque<PovState> undoStates = new ArrayDeque<>();
	private final Deque<PovState> redoStates = new ArrayDeque<>();
	private PovState state = PovState.DEFAULT;
	private boolean busy;
	private boolean modeOn;
	private boolean flagCleared;
	private boolean shown;

	public ActiveProject(AppContext context) {
		super(context, true, false, ViewType.VIEW3D);
	}

	/** The view the program uses when no view is active: the last point of view made. */
	public static PovPresenter getDefaultPresenter() {
		return AppContext3.getInstance().find(ActiveProject.class);
	}

	public void addListener(PairListener listener) {
		// Null and duplicates are ignored, so each listener hears an event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PairListener listener) {
		listeners.remove(listener);
	}

	private void fire(FlagSet kind) {
		// Each event carries this view and the current state, read after the change.
		ValuePair event = new ValuePair(null, kind, this, state);
		for (PairListener listener : listeners) {
			listener.onPair(event);
		}
	}

	/** The view that draws the point of view: the point of view itself. */
	public PovPresenter getRenderer() {
		return this;
	}

	/** Shows the document; shown marks the view as shown, notify tells the listeners. */
	public void openDocument(PovDocument document, boolean shown, boolean notify) {
		// The document is set before any listener is told.
		setDocument(document);
		if (shown) {
			setShown(true);
		}
		if (notify) {
			fire(FlagSet.EVT_TYPE_FINISHED);
		}
	}

	/** The state of the point of view (PovPresenter.getState() is another, static thing). */
	public PovState getPovState() {
		return state;
	}

	/** Goes to the state; the state left is kept for undo and the redo history is dropped. */
	public void setState(PovState newState) {
		// Null or the same state is no change: no history entry is made and no event is fired.
		if (newState == null || newState == state) {
			return;
		}
		// Pushed before the state is replaced, so undo returns here. A new change clears redo,
		// because the states there branch off the old history.
		undoStates.push(state);
		redoStates.clear();
		state = newState;
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
	}

	/** Goes back to the state before the last change. */
	public void undo() {
		if (undoStates.isEmpty()) {
			return;
		}
		// The current state moves to redo: after DEFAULT, B, C, an undo gives B with C ready to
		// redo.
		redoStates.push(state);
		state = undoStates.pop();
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
	}

	/** Goes again to the state the last undo left. */
	public void redo() {
		if (redoStates.isEmpty()) {
			return;
		}
		undoStates.push(state);
		state = redoStates.pop();
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
	}

	/** The names of the states undo goes back to, the next one first. */
	public String[] getUndoList() {
		// ArrayDeque push adds at the head, so the stream runs newest first: after DEFAULT, B, C
		// it gives B, then DEFAULT.
		return undoStates.stream().map(PovState::name).toArray(String[]::new);
	}

	/** The names of the states redo goes to, the next one first. */
	public String[] getRedoList() {
		return redoStates.stream().map(PovState::name).toArray(String[]::new);
	}

	/** Whether the point of view went through changes that can be undone. */
	public boolean isMarked() {
		// False again once every change has been undone, and after reset.
		return !undoStates.isEmpty();
	}

	public boolean isEmbedded() {
		return state.isEmbedded();
	}

	public boolean isLockActive() {
		return state.isLocked();
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
		// Going busy is reported as a history change, and coming out of it as finished.
		fire(busy ? FlagSet.EVT_TYPE_HISTORY_CHANGE : FlagSet.EVT_TYPE_FINISHED);
	}

	public boolean isModeOn() {
		return modeOn;
	}

	public void setModeOn(boolean modeOn) {
		this.modeOn = modeOn;
		refresh();
	}

	public boolean isFlagCleared() {
		return flagCleared;
	}

	public void setFlagCleared(boolean flagCleared) {
		this.flagCleared = flagCleared;
		refresh();
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	/** The view was hidden: the application is told its window closed. */
	public void onHidden() {
		fireEvent(EventType2.CLOSE_POV_WINDOW, this);
	}

	/** Goes back to the start: the view is reset and the states and their history are dropped. */
	public void reset() {
		// The view is reset first; listeners are then told of DEFAULT with an empty history.
		resetView();
		undoStates.clear();
		redoStates.clear();
		state = PovState.DEFAULT;
		fire(FlagSet.EVT_TYPE_HISTORY_CHANGE);
		refresh();
	}

	/** Reads the state, mode and whether the view is shown from the element's children. */
	public void readXml(Element element, XmlContext context) {
		if (element == null) {
			return;
		}
		String stateName = DomHelper.getChildText(element, "state");
		if (stateName != null) {
			// valueOf throws IllegalArgumentException for an unknown name, before mode and shown
			// are read; the history is left alone and no event is fired.
			state = PovState.valueOf(stateName.trim());
		}
		String mode = DomHelper.getChildText(element, "mode");
		if (mode != null) {
			// parseBoolean gives true only for "true", in any case, and false for anything else.
			modeOn = Boolean.parseBoolean(mode.trim());
		}
		String shownText = DomHelper.getChildText(element, "shown");
		if (shownText != null) {
			shown = Boolean.parseBoolean(shownText.trim());
		}
	}
}

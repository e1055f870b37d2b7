package unnamed;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The shared state of the views showing an item: the display mode, and the panels told of changes. */
public class ViewState {
	private int mode;
	private final List<ChangeObserver> panels = new ArrayList<>();
	/** The figures drawn over the image of an editor panel, the one selected, and whether it is being dragged. */
	public final List<Figure> figures = new ArrayList<>();
	public Figure selected;
	public boolean dragging;
	/** The image-to-panel transform of the editor panel, and the panel. */
	public AffineTransform transform = new AffineTransform();
	public ImagePanel view;
	private final Deque<Figure> history = new ArrayDeque<>();

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Every call notifies the panels, even when the mode is unchanged.
		fireChanged();
	}

	public void register(ChangeObserver panel) {
		// Registering the same panel twice keeps a single entry.
		if (!panels.contains(panel)) {
			panels.add(panel);
		}
	}

	public void fireChanged() {
		// A copy is walked, so a panel may register another during refresh without breaking the
		// loop.
		for (ChangeObserver panel : new ArrayList<>(panels)) {
			panel.refresh();
		}
	}

	/** Keeps the state of a figure before it changes. */
	public void commit(Figure snapshot) {
		// Pushed on top, so the most recent snapshot comes out first.
		history.push(snapshot);
	}

	public void clearSelection() {
		// The figures stay; only the selection and the drag end.
		selected = null;
		dragging = false;
	}
}

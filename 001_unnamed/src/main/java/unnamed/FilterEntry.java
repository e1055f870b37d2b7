package unnamed;

/** A selection that filters the points a render node draws: only inside it (ISOLATE) or all but inside (EXCLUDE). */
public class FilterEntry {
	private final Selection2 selection;
	private final IsolationMode mode;

	public FilterEntry(Selection2 selection, IsolationMode mode) {
		this.selection = selection;
		this.mode = mode;
	}

	public Selection2 getSelection() {
		return selection;
	}

	public IsolationMode getMode() {
		return mode;
	}

	/** Whether the point passes this filter. */
	public boolean accepts(double x, double y, double z) {
		// With no selection every point passes, whatever the mode.
		if (selection == null) {
			return true;
		}
		boolean inside = selection.contains(x, y, z);
		// Only EXCLUDE inverts; any other mode, NONE included, keeps the inside points.
		return mode == IsolationMode.EXCLUDE ? !inside : inside;
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Passes a selection made elsewhere on to a tree table, without the table echoing it back. */
public final class SelectionRelay {
	private SelectionRelay() {
	}

	/** Selects the event's items in the table, scrolls to the focus (or the first item), then runs the follow-up. */
	public static void relay(SelectionEvent event, Config2 table, Object focus, Runnable then) {
		List<Object> items = new ArrayList<>(event.getItems());
		// The previous state is restored in finally, so a nested relay or an exception from
		// selectNodes leaves suppression as it was.
		boolean suppressed = table.isSuppressed();
		table.setSuppressed(true);
		try {
			table.selectNodes(items, focus);
		} finally {
			table.setSuppressed(suppressed);
		}
		// The follow-up runs only after suppression has been lifted.
		if (then != null) {
			then.run();
		}
	}
}

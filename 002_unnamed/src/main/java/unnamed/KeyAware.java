package unnamed;

import java.util.List;

/** A window that offers actions for a request and takes part in selection. */
public interface KeyAware {
	List<MenuItem> buildActions(ContextInfo info);

	boolean canSelect();

	void onSelectionChanged(SelectionChange change, SelectionChange current);
}

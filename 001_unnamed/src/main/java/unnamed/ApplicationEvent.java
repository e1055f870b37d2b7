package unnamed;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/** An event of the application that the views follow: what changed, and the items it concerns. */
public class ApplicationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final SelectionChangeKind kind;
	private final List<Object> items;

	public ApplicationEvent(Object source, SelectionChangeKind kind, List<?> items) {
		super(source);
		this.kind = kind;
		// The list is copied, so later changes to the caller's list never reach listeners. A null
		// list becomes an empty one.
		this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
	}

	public SelectionChangeKind getKind() {
		return kind;
	}

	public List<Object> getItems() {
		return items;
	}
}

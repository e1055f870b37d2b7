package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The shapes added to a project's documents, each with the filter it was added under. */
public class ProjectContents {
	private final Project project;
	private final List<Node2> nodes = new ArrayList<>();
	private final List<Filter> filters = new ArrayList<>();

	public ProjectContents(Project project) {
		this.project = project;
	}

	/**
	 * Adds the node to the document entry at the index (or at the end when the index is negative); {@code after}, when
	 * given, is the node it goes behind.
	 */
	public synchronized void add(Node2 node, Document3 document, Filter filter, boolean includeUncertain, int index,
			Node2 after) {
		// A known after wins; otherwise an index from 0 to the size is used; a negative or too
		// large index appends.
		int at = after != null && nodes.contains(after) ? nodes.indexOf(after) + 1
				: index >= 0 && index <= nodes.size() ? index : nodes.size();
		// Nodes and filters are kept in step: the filter at position i belongs to node i.
		nodes.add(at, node);
		filters.add(at, filter);
		if (document != null) {
			document.getChildren().add(node, document);
		}
	}

	public synchronized List<Node2> getNodes() {
		// A copy, so callers can walk it while nodes are added.
		return new ArrayList<>(nodes);
	}

	public Project getProject() {
		return project;
	}
}

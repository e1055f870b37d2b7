package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/** The nodes a query found, each with its candidate. */
public class PatchIndex {
	/**
	 * Nodes are matched by identity, not by equals.
	 */
	private final Map<Node3, PatchCandidate> candidates = new IdentityHashMap<>();

	public void add(Node3 node) {
		// Adding a node again keeps its first candidate and that candidate's binding.
		candidates.computeIfAbsent(node, PatchCandidate::new);
	}

	/** The candidate of the node, null when the query did not find it. */
	public PatchCandidate lookup(Node3 node) {
		return candidates.get(node);
	}

	public int size() {
		return candidates.size();
	}
}

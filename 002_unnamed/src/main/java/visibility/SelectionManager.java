/*
 * Keeps the scene's visibility selections, the target each tree node is bound to, a show mode for
 * each node, and the set operation that combines the selections. setMode passes a node's mode on
 * to its bound Selection, so a node must be bound first for its selection to change.
 */
package visibility;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Node2;
import unnamed.SelectableTarget;
import unnamed.SetOperation;

/** The visibility selections of the scene, how they combine, and the modes given to single nodes. */
public class SelectionManager {
	private final List<Selection> selections = new ArrayList<>();
	/**
	 * Identity maps match nodes by reference, so equal but distinct nodes keep separate targets
	 * and modes.
	 */
	private final Map<Node2, SelectableTarget> targets = new IdentityHashMap<>();
	private final Map<Node2, Platform3> nodeModes = new IdentityHashMap<>();
	private SetOperation operation = SetOperation.UNION;

	public void add(Selection selection) {
		selections.add(selection);
	}

	public List<Selection> getSelections() {
		return selections;
	}

	public void bind(Node2 node, SelectableTarget target) {
		targets.put(node, target);
	}

	/** The selection or other target the node stands for, or null. */
	public SelectableTarget findTarget(Node2 node) {
		return targets.get(node);
	}

	public void setMode(Node2 node, Platform3 mode) {
		SelectableTarget target = targets.get(node);
		if (target instanceof Selection) {
			((Selection) target).setMode(mode);
		}
		// NONE is stored as an absent entry, and getMode returns NONE for such nodes.
		if (mode == Platform3.NONE) {
			nodeModes.remove(node);
		} else {
			nodeModes.put(node, mode);
		}
	}

	public Platform3 getMode(Node2 node) {
		return nodeModes.getOrDefault(node, Platform3.NONE);
	}

	public SetOperation getOperation() {
		return operation;
	}

	public void setOperation(SetOperation operation) {
		this.operation = operation;
	}

	/**
	 * Clears selections, bindings and modes, but keeps the set operation.
	 */
	public void clearSelection() {
		selections.clear();
		targets.clear();
		nodeModes.clear();
	}
}

/*
 * Keeps a list of child nodes and keeps each child's container link pointing back at this node.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;

/** A schedule: the items it runs, placed by its transform from its start date on. */
public class Controller2 extends Node2 {
	private final List<Node2> nodes = new ArrayList<>();
	private boolean indented;

	public Controller2(Object context, Path path) {
		super(context, path);
	}

	public List<Node2> getNodes() {
		return nodes;
	}

	/**
	 * A node already in the list is not added again, but its container is still set to this.
	 */
	public void addNode(Node2 node) {
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
		node.setContainer(this);
	}

	public void removeNode(Node2 node) {
		// The container link is cleared only if the node was removed and still points at this
		// node.
		if (nodes.remove(node) && node.getContainer() == this) {
			node.setContainer(null);
		}
	}

	public boolean isIndented() {
		return indented;
	}

	public void setIndented(boolean indented) {
		this.indented = indented;
	}

	public Matrix4f getTransform() {
		return getTransform(null);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A node of a pack's tree; its content is a {@link PackContent} or a model node such as a {@link RawImageNode}. */
public class PackNode {

	private final Object content;
	private final List<PackNode> children = new ArrayList<>();

	public PackNode(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public PackNode add(Object childContent) {
		PackNode child = new PackNode(childContent);
		children.add(child);
		return child;
	}

	public List<PackNode> getChildren() {
		// The live list, not a copy; changes to it change the tree.
		return children;
	}

	/** Visits this node, then its children, depth first. */
	public void visit(Consumer<PackNode> visitor) {
		visitor.accept(this);
		// Recursive, so the depth of the tree is bounded by the stack.
		for (PackNode child : children)
			child.visit(visitor);
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();
		// One line per node in visit order, each parent before its children.
		visit(node -> sb.append(node.content).append(System.lineSeparator()));
		return sb.toString();
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of selected commands, sorted into the documents and the nodes among them. */
public class GroupModel extends Entity {
	protected final List<Command> commands;
	protected final List<Document4> documents = new ArrayList<>();
	protected final List<Node2> nodes = new ArrayList<>();
	private final List<Object> listeners = new ArrayList<>();

	public GroupModel(List<Command> commands) {
		super("", null);
		// A copy of the caller's list, so later changes to that list do not reach the group.
		this.commands = commands == null ? new ArrayList<>() : new ArrayList<>(commands);
		for (Object command : this.commands) {
			// A command of both types counts only as a document; one of neither type stays only in
			// commands.
			if (command instanceof Document4) {
				documents.add((Document4) command);
			} else if (command instanceof Node2) {
				nodes.add((Node2) command);
			}
		}
	}

	public List<Command> getCommands() {
		return commands;
	}

	public void addListener(Object listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** A root node over the group's documents and then its nodes, one row each. */
	public ExportBundle buildModel() {
		ExportBundle root = new ExportBundle();
		root.setData(new NodeWrapper(null));
		// All documents come before all nodes, whatever their order in commands.
		List<Object> rows = new ArrayList<>(documents);
		rows.addAll(nodes);
		for (Object entry : rows) {
			ExportBundle row = new ExportBundle();
			row.setData(new NodeWrapper(entry));
			root.addChild(row);
		}
		return root;
	}
}

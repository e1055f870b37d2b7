package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of selected commands, sorted into the documents and the nodes among them. */
public class GroupModel extends Entity {
	protected final List<Command> commands;
	protected final List<Document4> documents = new ArrayList<>();
	protected final List<Node2> nodes = new ArrayList<>();

	public GroupModel(List<Command> commands) {
		super("", null);
		this.commands = commands == null ? new ArrayList<>() : new ArrayList<>(commands);
		for (Object command : this.commands) {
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
}

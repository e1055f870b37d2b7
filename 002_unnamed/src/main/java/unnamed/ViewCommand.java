package unnamed;

/** A command handed to a view, by a drop or from a menu; a view takes it when it can show the command. */
public class ViewCommand {
	private final Command command;

	/**
	 * The command may be null; nothing here checks it.
	 */
	public ViewCommand(Command command) {
		this.command = command;
	}

	public Command getCommand() {
		return command;
	}
}

package unnamed;

/** A menu entry that runs an action, with its title and the path of its icon. */
public class ActionEntry extends ActionMenuItem {
	public ActionEntry(Messages title, String iconPath, Runnable action) {
		// Without the flag, the entry starts unchecked.
		super(title, false, iconPath, action);
	}

	public ActionEntry(Messages title, boolean checked, String iconPath, Runnable action) {
		super(title, checked, iconPath, action);
	}
}

package unnamed;

import java.nio.file.Path;

/** The desktop session as the console and the selection dialogs reach it: the project group it runs on. */
public final class AppContext5 implements DesktopUi {
	private static final AppContext5 INSTANCE = new AppContext5();

	private AppContext5() {
	}

	public static AppContext5 getInstance() {
		return INSTANCE;
	}

	public static AppContext5 current() {
		return INSTANCE;
	}

	public static AppContext5 getCurrent() {
		return INSTANCE;
	}

	/** The group the session works in; null before the program runs on one. */
	@Override
	public Projector getProjector() {
		return EventHub.getInstance().getActiveGroup();
	}

	public Projector getProject() {
		return getProjector();
	}

	/** The folder of the group the session works in; the default folder before there is one. */
	public Path getCurrentFolder() {
		Projector project = getProjector();
		// A group without an output path also falls back to the default folder.
		return project != null && project.getOutputPath() != null ? project.getOutputPath() : PathConstants.DEFAULT_PATH;
	}

	/** Whether the session runs: with {@code withProject}, only while it works in a project group. */
	public boolean isActive(boolean withProject) {
		// With false, this always returns true.
		return !withProject || getProjector() != null;
	}
}

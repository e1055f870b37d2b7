package unnamed;

import java.util.Map;

public class GuiContext extends AppContext2 {
	static final String GUI_ARGUMENT = "-gui";

	/**
	 * Matches ignoring case, at any position; null arguments give false.
	 */
	public static boolean isGuiRequested(String[] args) {
		if (args != null) {
			for (String arg : args) {
				if (GUI_ARGUMENT.equalsIgnoreCase(arg)) {
					return true;
				}
			}
		}
		return false;
	}
	/** Lets the user choose the project and its folder; the project's group, or null when the choice is cancelled. */
	@Override
	public Group2 createGroup(Map<String, String> options, AppServices services, Profile profile) {
		ProjectDialog dialog = new ProjectDialog(services, profile);
		// On cancel, nothing else is set and null is returned.
		if (!dialog.accepted) {
			return null;
		}
		Edition2 project = dialog.getProject();
		// The project path is set only when the project has one.
		if (project != null && project.getPath() != null) {
			services.setProjectPath(project.getPath());
		}
		// Always a new DefaultGroup, whichever project was chosen.
		return new DefaultGroup();
	}

	/** Shows the launcher window while the project is opened. */
	@Override
	public Program run(AppServices services, Group2 group, Map<String, String> options) {
		LauncherFrame frame = new LauncherFrame(services, services.getDisplayLabel(), services.getProject());
		frame.setVisible(true);
		// The group must not be null here.
		frame.report(group.getTitle());
		Program result = super.run(services, group, options);
		// Marked complete only after super.run has returned.
		frame.setProgress(1.0);
		frame.complete();
		return result;
	}
}

package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

/** The user's choices that are kept between runs: the last folder and the mode, and the windows registered. */
public class AppSettings2 {

	/**
	 * These are the keys under the "settings" node. Renaming one loses the value saved under the
	 * old key.
	 */
	private static final String LAST_FOLDER = "lastFolder";
	private static final String MODE = "mode";

	private final Preferences prefs;
	/**
	 * Registering while another thread goes through the list neither throws nor changes what that
	 * thread sees. The same class may be noted twice.
	 */
	private final List<Class<?>> registered = new CopyOnWriteArrayList<>();

	protected AppSettings2(Preferences prefs) {
		this.prefs = prefs;
	}

	public static AppSettings2 create() {
		// The values are kept in a "settings" child of the package node, apart from other classes
		// in the package.
		return new AppSettings2(Preferences.userNodeForPackage(AppSettings2.class).node("settings"));
	}

	/** Notes the window class for the diagnostics. */
	public void register(Class<?> windowClass) {
		registered.add(windowClass);
	}

	public List<Class<?>> getRegistered() {
		// This is the live list, not a copy. Callers see later registrations, and what they add or
		// remove changes it.
		return registered;
	}

	/** The folder the user last worked in; the home folder at first. */
	public Path getLastFolder() {
		return Paths.get(prefs.get(LAST_FOLDER, System.getProperty("user.home")));
	}

	public void setLastFolder(Path folder) {
		// The folder must not be null.
		prefs.put(LAST_FOLDER, folder.toString());
	}

	/** The folder of the project's output; the last folder while the project has none. */
	public Path resolveProjectPath(Projector project) {
		// A null project and a project without output are treated the same.
		Path output = project == null ? null : project.getOutputPath();
		return output != null ? output : getLastFolder();
	}

	/** Keeps the folder of the project's output as the last folder. */
	public void applyProject(Projector project) {
		Path output = project == null ? null : project.getOutputPath();
		// Only a project with an output changes the stored folder. Otherwise the last folder stays
		// as it was.
		if (output != null) {
			setLastFolder(output);
		}
	}

	public String getModeKey() {
		// This is the empty string until a mode has been saved.
		return prefs.get(MODE, "");
	}

	public void setModeKey(String mode) {
		prefs.put(MODE, mode);
	}
}

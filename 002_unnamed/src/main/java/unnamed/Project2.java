package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A project's camera tracks. */
public class Project2 {
	private final List<Handler> tracks = new ArrayList<>();

	public List<Handler> getTracks() {
		return tracks;
	}

	public Handler createTrack() {
		// Counts from the tracks already held: with two it is named "Track 3". The new track is
		// not added here.
		return new Handler("Track " + (tracks.size() + 1));
	}

	public void addTrack(Handler track) {
		// The same track is held once. contains goes by equals.
		if (!tracks.contains(track)) {
			tracks.add(track);
		}
	}

	public void updateTrack(Handler track) {
		// Updated first, then added if the project doesn't hold it yet.
		track.update();
		addTrack(track);
	}

	private final List<Controller2> controllers = new ArrayList<>();
	private final List<Assembly> assemblies = new ArrayList<>();
	private Object scene;
	private Object viewport;
	private Object settings;

	public Object getScene() {
		return scene;
	}

	public Object getViewport() {
		return viewport;
	}

	public Object getSettings() {
		return settings;
	}

	public void removeAssembly(Assembly assembly) {
		assemblies.remove(assembly);
	}

	public void detachController(Controller2 controller) {
		controllers.remove(controller);
	}

	/** The project's schedules that pass the test. */
	public List<Controller2> findControllers(Predicate<Controller2> test) {
		// A new list, so removing from it leaves the project's schedules as they are.
		List<Controller2> found = new ArrayList<>();
		for (Controller2 controller : controllers) {
			if (test.test(controller)) {
				found.add(controller);
			}
		}
		return found;
	}

	/** Tells the views that the item changed. */
	public void refreshItem(Config3 item) {
		Context.dispatchAction(item);
	}
	private final List<Command> commands = new ArrayList<>();

	public List<Command> getCommands() {
		return commands;
	}

	public List<Assembly> getAssemblies() {
		return assemblies;
	}

	/** The project's command of that name, or null. */
	public Command findCommand(String name) {
		for (Command command : commands) {
			// A null name never matches, even when null is asked for. The first match wins.
			if (command.getName() != null && command.getName().equals(name)) {
				return command;
			}
		}
		return null;
	}

	/** The project's assembly of that name, or null. */
	public Assembly findAssembly(String name) {
		for (Assembly assembly : assemblies) {
			if (assembly.getName() != null && assembly.getName().equals(name)) {
				return assembly;
			}
		}
		return null;
	}

	/** The properties kept under a command's properties id: the map itself. */
	public PropertyMap getPropertyMap(PropertyMap id) {
		// Returns the argument itself.
		return id;
	}

	/** Takes a changed schedule into the project. */
	public void updateController(Controller2 controller) {
		// Null is ignored, and a schedule already held isn't added twice.
		if (controller != null && !controllers.contains(controller)) {
			controllers.add(controller);
		}
	}

	/** Opens the editors of the project's items. */
	public ProjectEditor getEditor() {
		// Taken from the application state, not from this project.
		return AppState.getInstance().getProjectEditor();
	}
}

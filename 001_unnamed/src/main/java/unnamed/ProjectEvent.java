package unnamed;

/** A change of the open project, with the project and item it concerns as named properties. */
public class ProjectEvent extends ModelEvent {

	public ProjectEvent(Object source) {
		// Carries nothing of its own beyond what ModelEvent keeps.
		super(source);
	}
}

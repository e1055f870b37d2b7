package unnamed;

/** The values a state change hands to those who take it: the session and the nodes concerned, by name. */
public class StateReader extends ChangeEvent3 {
	/**
	 * Adds no fields. Only the type tells it apart from its base event.
	 */
	private static final long serialVersionUID = 1L;
}

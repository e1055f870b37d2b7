package unnamed;

/** Hears the state events of the project's models. */
public interface Subscriber {

	void onStateEvent(StateEvent event);
}

package unnamed;

/** What a visit of the registry hands on: the entry visited and the element it is visited for. */
public class Event {
	private final Object source;
	private final Element2 element;

	/**
	 * Both references are stored as given.
	 */
	public Event(Object source, Element2 element) {
		this.source = source;
		this.element = element;
	}

	public Object getSource() {
		return source;
	}

	public Element2 getElement() {
		return element;
	}
}

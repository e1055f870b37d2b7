package unnamed;

import java.util.EventObject;

/** Tells the listeners of the library tree about a library (or another node of the tree) and what changed on it. */
public class LibraryEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the detail is dropped when the event is serialized, as the source already is
	 * in EventObject.
	 */
	private final transient Object detail;

	public LibraryEvent(Object source, Object detail) {
		super(source);
		this.detail = detail;
	}

	/** The library (or other node of the tree) the event is about. */
	public Object getLibrary() {
		return getSource();
	}

	public Object getDetail() {
		return detail;
	}
}

package unnamed;

/** Told of events about objects; the events are themselves objects of this kind. */
public interface ObjectEvent {
	/**
	 * The event passed is itself an ObjectEvent.
	 */
	void onObjectEvent(ObjectEvent event);
}

package app.storage;

@FunctionalInterface
public interface ImageListener<T> {

	/** Returns whether the listener still wants the resource; a listener that answers false is dropped. */
	boolean isValid(ImageEvent<? extends T> event);

	/** A listener that keeps the given owner reachable for as long as it is registered. */
	static <T> ImageListener<T> of(Object owner) {
		// Answers true whenever the owner is non-null, so such a listener never asks to be
		// dropped.
		return event -> owner != null;
	}
}

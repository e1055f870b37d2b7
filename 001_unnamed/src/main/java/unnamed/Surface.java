package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/** A page of options: its title, its form rows, and the value of each option, which observers follow. */
public interface Surface {
	/**
	 * The defaults describe an empty page: observers are ignored, and there is no title, option or
	 * key.
	 */
	default void addObserver(AssemblyKey key, Observer observer) {
	}

	default void removeObserver(AssemblyKey key, Observer observer) {
	}

	default String getTitle() {
		return "";
	}

	default Item[] getOptions() {
		return new Item[0];
	}

	default Stream<AssemblyKey> getOptionKeys() {
		return Stream.empty();
	}

	/** The value of the option; null where the page has none for it. */
	default Object getValue(AssemblyKey key) {
		return null;
	}

	/**
	 * By default nothing is stored and false is returned.
	 */
	default boolean setValue(AssemblyKey key, Object value, boolean addToUndoStack) {
		return false;
	}

	/**
	 * Every option is enabled unless a page says otherwise.
	 */
	default EnableState getAvailability(AssemblyKey key, Object value) {
		return EnableState.ENABLED;
	}
}

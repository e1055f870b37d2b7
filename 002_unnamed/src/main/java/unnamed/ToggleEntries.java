/*
 * Factory for toggle menu entries; create passes its arguments unchanged to the ToggleEntry
 * constructor and returns the new entry.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class ToggleEntries {
	private ToggleEntries() {
	}

	public static ToggleEntry create(HelpPanel onText, HelpPanel offText, Consumer<Boolean> setter, Supplier<Boolean> state) {
		return new ToggleEntry(onText, offText, setter, state);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The presets a window offers, as last handed to it. */
public class PresetModel {
	private final List<Object> presets = new ArrayList<>();

	/**
	 * Replaces all presets under the lock. Readers get a copy, so they never see a half-filled
	 * list.
	 */
	public synchronized void setPresets(List<?> updated) {
		presets.clear();
		presets.addAll(updated);
	}

	public synchronized List<Object> getPresets() {
		return new ArrayList<>(presets);
	}
}

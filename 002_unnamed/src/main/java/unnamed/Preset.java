package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** A saved set of values under a name, kept in a folder of presets. */
public class Preset {
	private final String name;
	private final String folder;
	/**
	 * Ordered by SettingKey. getValues hands out this same map, so callers change the preset
	 * through it.
	 */
	private final Map<SettingKey, String> values = new EnumMap<>(SettingKey.class);

	public Preset(String name, String folder) {
		this.name = name;
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}

	public Map<SettingKey, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return name;
	}
}

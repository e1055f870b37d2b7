package unnamed;

/** The options of the 3D scene view. */
public enum SceneOption implements AssemblyKey {
	METHOD,
	WALK_METHOD,
	OLD_SORT,
	RANGE_START,
	RANGE_END,
	OVERLAP,
	INFLATE,
	GO_BEHIND,
	BY_TAN,
	MAX_POINTS,
	HISTO_POINTS,
	HISTO_SPIKES,
	HISTO,
	FREEZE_UPDATE,
	SHOW_FRUSTUM,
	SHOW_BB,
	COLORIZE_NODES,
	PERF;

	/** The option of the key, or null where the key is not one of the scene options. */
	public static SceneOption fromKey(AssemblyKey key) {
		// Other keys match by name, so any key named "PERF" gives PERF. A null key gives null.
		if (key instanceof SceneOption option) {
			return option;
		}
		if (key == null) {
			return null;
		}
		for (SceneOption option : values()) {
			if (option.name().equals(key.name())) {
				return option;
			}
		}
		return null;
	}
}

/*
 * Four states, each pairing a locked flag with an embedded flag; toggleLock and withEmbedded
 * change one flag and look up the constant that holds the resulting pair.
 */
package unnamed;

public enum PovState {
	DEFAULT(false, false),
	LOCKED(true, false),
	EMBEDDED(false, true),
	LOCKED_EMBEDDED(true, true);

	public static final String tile = "tile";
	public static final int tileSize = 512;

	private final boolean locked;
	private final boolean embedded;

	PovState(boolean locked, boolean embedded) {
		this.locked = locked;
		this.embedded = embedded;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public PovState toggleLock() {
		return of(!locked, embedded);
	}

	public PovState withEmbedded(boolean value) {
		return of(locked, value);
	}

	/**
	 * The four constants cover every flag pair, so the loop always returns before DEFAULT; for
	 * example, LOCKED.withEmbedded(true) yields LOCKED_EMBEDDED.
	 */
	private static PovState of(boolean locked, boolean embedded) {
		for (PovState s : values()) {
			if (s.locked == locked && s.embedded == embedded) {
				return s;
			}
		}
		return DEFAULT;
	}
}

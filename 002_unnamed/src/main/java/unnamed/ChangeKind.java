package unnamed;

import java.util.Locale;

/** What kind of value a measure input changes; its key names the change to observers. */
public enum ChangeKind {
	LENGTH,
	ANGLE;

	public String key() {
		// LENGTH gives "length.changed"; the ROOT locale keeps the lower-casing the same in every
		// locale.
		return name().toLowerCase(Locale.ROOT) + ".changed";
	}
}

/*
 * Four access levels: only HIDDEN is invisible, and only ENABLED is editable.
 */
package unnamed;

public enum ItemState {
	ENABLED,
	DISABLED,
	READ_ONLY,
	HIDDEN;

	public boolean isVisible() {
		return this != HIDDEN;
	}

	public boolean isEditable() {
		return this == ENABLED;
	}
}

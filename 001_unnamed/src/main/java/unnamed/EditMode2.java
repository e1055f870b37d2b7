/*
 * Access levels of a field. Element2.create maps every level except ENABLED to
 * EditState.READ_ONLY.
 */
package unnamed;

public enum EditMode2 {
	ENABLED, READ_ONLY, HIDDEN
}

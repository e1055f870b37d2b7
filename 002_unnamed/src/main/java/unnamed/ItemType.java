/*
 * Names two item kinds, USER_DEFINED and STRUCTURE, with no behaviour attached.
 */
package unnamed;

public enum ItemType {
	USER_DEFINED,
	STRUCTURE
}

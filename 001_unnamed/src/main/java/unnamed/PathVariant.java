/*
 * Two path variants, NORMAL and DUALNORMAL.
 */
package unnamed;

public enum PathVariant {
	NORMAL,
	DUALNORMAL
}

/*
 * Three kinds of path: APPLICATION, PROJECT and CUSTOM.
 */
package unnamed;

public enum PathType {
	APPLICATION,
	PROJECT,
	CUSTOM
}

/*
 * Two options, FILES and DIRECTORIES, for a caller to pick between.
 */
package unnamed;

public enum WalkOption {
	FILES,
	DIRECTORIES
}

/*
 * Four plain constants with no fields or methods; NONE is declared first and so has ordinal 0.
 */
package unnamed;

public enum LoadMode {
	NONE,
	MSZ,
	PRELOAD,
	RELOAD
}

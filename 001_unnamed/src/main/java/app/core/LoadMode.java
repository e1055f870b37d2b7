/*
 * Load modes NONE, PRELOAD, RELOAD and MSZ; no behaviour is attached to them here.
 */
package app.core;

public enum LoadMode {
	NONE,
	PRELOAD,
	RELOAD,
	MSZ
}

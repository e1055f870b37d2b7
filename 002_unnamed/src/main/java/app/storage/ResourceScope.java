/*
 * Where a resource lives: class path, file system or memory; ResourceLocation switches on it to
 * check for and open resources.
 */
package app.storage;

public enum ResourceScope {
	APP_PACKAGE,
	FILE_SYSTEM,
	MEMORY
}

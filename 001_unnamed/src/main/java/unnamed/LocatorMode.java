/*
 * Two plain constants with no fields or methods.
 */
package unnamed;

public enum LocatorMode {
	LOCATOR,
	LOCATOR_LEGACY
}

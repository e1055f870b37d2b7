/*
 * Two navigation modes, FLY and WALK, with no further data.
 */
package unnamed;

public enum NavigationMode {
	FLY,
	WALK;
}

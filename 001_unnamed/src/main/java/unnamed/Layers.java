/*
 * Four named layers, EDEN to FULL, whose declaration order fixes each constant's ordinal.
 */
package unnamed;

public enum Layers {
	EDEN,
	SURVIVOR,
	TENURED,
	FULL
}

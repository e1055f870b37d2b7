/*
 * Two constants, OUTLINE and FILLED, whose declaration order gives them ordinals 0 and 1.
 */
package unnamed;

public enum PaintStyle {
	OUTLINE,
	FILLED;
}

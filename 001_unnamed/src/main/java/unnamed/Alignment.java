/*
 * The two alignments a caller may choose between: top or centre.
 */
package unnamed;

public enum Alignment {
	TOP, CENTER
}

/*
 * Three render quality levels, declared from LOW up to HIGH.
 */
package unnamed;

public enum RenderQuality {
	LOW,
	NORMAL,
	HIGH
}

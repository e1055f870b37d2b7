/*
 * Render modes; ESON is the only constant.
 */
package unnamed;

public enum RenderMode
{
	ESON
}

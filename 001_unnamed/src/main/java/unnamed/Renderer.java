/*
 * Constants naming renderers, with UNKNOWN and ALL beside the specific views.
 */
package unnamed;

public enum Renderer {
	UNKNOWN, ALL, EXPLORE, GROUP_BROWSER, POV, TOP_VIEW, VIEW3D
}

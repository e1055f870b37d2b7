/*
 * Names seven kinds of view, the last being UNKNOWN.
 */
package unnamed;

public enum ViewType {
	TOP_VIEW,
	VIEW3D,
	POV,
	ALL,
	GROUP_BROWSER,
	EXPLORE,
	UNKNOWN;
}

/*
 * Two kinds of point; Point2 defaults to USER_DEFINED.
 */
package unnamed;

public enum PointType {
	USER_DEFINED,
	STRUCTURE
}

/*
 * The projection modes a view offers, a superset of the plain projections.
 */
package unnamed;

public enum ProjectionMode
{
	PERSPECTIVE,
	ORTHOGRAPHIC,
	EYE_BASED,
	PROJECT_BB_BERNARD
}

/*
 * Names two ways of combining sets: union and intersection.
 */
package unnamed;

public enum SetOperation
{
	UNION,
	INTERSECTION
}

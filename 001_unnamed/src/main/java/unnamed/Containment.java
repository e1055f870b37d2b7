/*
 * Names three cases: included, partially and excluded.
 */
package unnamed;

public enum Containment
{
	INCLUDED,
	PARTIALLY,
	EXCLUDED
}

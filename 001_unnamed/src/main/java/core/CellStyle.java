/*
 * A single-constant enum with no data or behaviour.
 */
package core;

public enum CellStyle
{
	UNDEFINED
}

/*
 * Enum with a single constant, DIR3.
 */
package unnamed;

public enum Axis
{
	DIR3
}

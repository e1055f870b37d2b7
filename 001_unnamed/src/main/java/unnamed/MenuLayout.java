/*
 * An enum of menu layouts with a single constant, DEFAULT.
 */
package unnamed;

public enum MenuLayout
{
	DEFAULT
}

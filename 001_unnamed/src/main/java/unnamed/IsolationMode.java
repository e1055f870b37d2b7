/*
 * Three isolation modes: none, isolate or exclude.
 */
package unnamed;

public enum IsolationMode
{
	NONE,
	ISOLATE,
	EXCLUDE
}

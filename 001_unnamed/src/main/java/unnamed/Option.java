/*
 * Enum of options; it holds one constant, PULL_UP_ONLY_CHILD.
 */
package unnamed;

public enum Option
{
	PULL_UP_ONLY_CHILD
}

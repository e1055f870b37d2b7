/*
 * The two kinds of change a ListEvent can carry, with no data of their own.
 */
package unnamed;

public enum ListAction
{
	FULL_LIST, SELECT_INDEX
}

/*
 * Lists the origins an item can have; the only one is user-defined.
 */
package unnamed;

public enum ItemOrigin
{
	USER_DEFINED
}

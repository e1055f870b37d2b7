/*
 * Kinds of import source; RVM is the only one.
 */
package unnamed;

public enum ImportKind
{
	RVM
}

/*
 * Scope enum of this package, with GENERIC as its only constant.
 */
package app.core;

public enum Scope
{
	GENERIC
}

/*
 * An enum of two constants, with no fields or methods.
 */
package core;

public enum Scope {
	GENERIC,
	APP_PACKAGE
}

/*
 * How a cached resource is stored; Handle reports PACKAGE or FILE, and ImageEvent defaults to
 * FILE.
 */
package app.storage;

public enum MarkedMethod {
	RAM,
	FILE,
	PACKAGE
}

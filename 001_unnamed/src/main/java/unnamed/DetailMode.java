/*
 * Two settings, automatic or manual, for how detail is controlled.
 */
package unnamed;

public enum DetailMode {
	AUTOMATIC, MANUAL
}

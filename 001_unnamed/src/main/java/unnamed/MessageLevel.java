/*
 * Four levels of a message, from INFO up to ERROR.
 */
package unnamed;

public enum MessageLevel {
	INFO,
	QUESTION,
	WARNING,
	ERROR
}

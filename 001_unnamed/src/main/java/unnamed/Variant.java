/*
 * Gives a suffix string, with or without a separator as the flag asks.
 */
package unnamed;

public interface Variant {
	String getSuffix(boolean withSeparator);
}

/*
 * Tests whether a string of text matches.
 */
package unnamed;

public interface Matcher
{
	boolean matches(String text);
}

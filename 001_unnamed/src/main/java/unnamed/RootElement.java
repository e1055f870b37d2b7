/*
 * Declares a single operation that names an element, qualified or not.
 */
package unnamed;

public interface RootElement
{
	String getName(boolean qualified);
}

/*
 * A single-method callback that receives a message string.
 */
package unnamed;

@FunctionalInterface
public interface Reporter {

	void report(String message);
}

/*
 * A functional interface for a callback that takes no argument and returns nothing, usable as a
 * lambda.
 */
package unnamed;

@FunctionalInterface
public interface ActionDelegate {

	void onAction();
}

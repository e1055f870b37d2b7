/*
 * Control scheme named "Default" whose bindings reset empties.
 */
package unnamed;

public class DefaultScheme extends ControlScheme {
	public DefaultScheme() {
		super("Default");
	}

	public void reset() {
		bindings.clear();
	}
}

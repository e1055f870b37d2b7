/*
 * A control scheme that only passes the name "Fallback" to its superclass.
 */
package unnamed;

public class FallbackScheme extends ControlScheme {
	public FallbackScheme() {
		super("Fallback");
	}
}

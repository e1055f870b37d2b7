/*
 * A mutable configuration holder with a single debug flag, false by default.
 */
package unnamed;

public class AppConfig2 {
	public boolean debug;
}

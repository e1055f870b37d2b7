/*
 * A Log subclass whose constructor only this package or subclasses can call.
 */
package unnamed;

public class AppLog extends Log {

	protected AppLog() {
	}
}

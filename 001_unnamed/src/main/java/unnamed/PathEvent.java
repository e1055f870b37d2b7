/*
 * An event that carries only its source, for path listeners.
 */
package unnamed;

import java.util.EventObject;

public class PathEvent extends EventObject {
	public PathEvent(Object source) {
		super(source);
	}
}

/*
 * Listener for path changes, each delivered as a PathEvent to pathChanged.
 */
package unnamed;

import java.util.EventListener;

public interface PathListener extends EventListener {
	void pathChanged(PathEvent event);
}

/*
 * A listener that is told of each ModelEvent through modelChanged.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener {
	void modelChanged(ModelEvent event);
}

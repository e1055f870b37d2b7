/*
 * An EventListener with a single callback that takes a PanelAdapter.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
	void selectionChanged(PanelAdapter event);
}

/*
 * A listener callback that receives a ChangeDispatcher each time panelChanged is called.
 */
package unnamed;

import java.util.EventListener;

public interface PanelListener extends EventListener {
	void panelChanged(ChangeDispatcher event);
}

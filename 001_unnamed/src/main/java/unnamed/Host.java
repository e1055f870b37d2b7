package unnamed;

import java.awt.Component;

/**
 * Gives access to a panel, which in turn exposes its Swing component.
 */
public interface Host {

	Panel getPanel();

	interface Panel {
		Component getComponent();
	}
}

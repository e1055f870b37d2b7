/*
 * A component that reports its changes to registered change listeners.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface ChangeableComponent
{
	JComponent getComponent();

	void addChangeListener(ChangeListener listener);
}

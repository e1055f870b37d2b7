/*
 * Callback that receives a ConstraintEvent when a constraint changes.
 */
package unnamed;

import java.util.EventListener;

public interface ConstraintListener extends EventListener
{
	void constraintChanged(ConstraintEvent event);
}

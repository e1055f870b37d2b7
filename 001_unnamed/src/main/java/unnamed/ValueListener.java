/*
 * Callbacks that receive a ValueBox when a value is changed, added or removed.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener {
    void onChanged(ValueBox valueBox);
    void onAdded(ValueBox valueBox);
    void onRemoved(ValueBox valueBox);
}

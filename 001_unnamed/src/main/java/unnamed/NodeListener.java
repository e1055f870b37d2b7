/*
 * Event-listener interface with three callbacks for nodes being added, removed or changed.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {

    void onNodeAdded(ItemEvent3 event);

    void onNodeRemoved(ItemEvent3 event);

    void onNodeChanged(ItemEvent3 event);
}

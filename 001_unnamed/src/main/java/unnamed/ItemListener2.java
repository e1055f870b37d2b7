/*
 * Callback contract for the start and stop of a run and for items being added, changed, removed or
 * updated.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener2 extends EventListener {
	void onStart(Event2 event);
	void onStop(Event2 event);
	void onItemAdded(ItemEvent3 event);
	void onItemChanged(ItemChangeEvent event);
	void onItemRemoved(ItemEvent3 event);
	void onItemUpdated(ItemEvent3 event);
}

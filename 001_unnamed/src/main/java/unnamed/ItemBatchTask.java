/*
 * Runs a single processItems call over the given item set on a worker thread, passing true for
 * both flags, and returns 0 once that call completes.
 */
package unnamed;

import java.util.Set;

class ItemBatchTask extends BaseWorker {
	
	ItemBatchTask(ItemSource source, ItemProcessor processor, Set items) {
		this.source = source;
		this.processor = processor;
		this.items = items;
	}
	
	@Override
	public Integer doInBackground() {
		
		processor.processItems(items, true, true);
		
		return 0;
	}
	
	final ItemSource source;
	private final ItemProcessor processor;
	private final Set items;
}

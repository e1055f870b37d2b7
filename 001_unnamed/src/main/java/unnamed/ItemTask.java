package unnamed;

/** Computes a recorded item again from its points: a job run in the background. */
public class ItemTask implements Runnable {
	private final RecordItem item;
	private boolean prepared;

	public ItemTask(RecordItem item) {
		this.item = item;
	}

	/** Marks the item as waiting for the job. */
	public void prepare() {
		if (item != null) {
			item.prepare();
			prepared = true;
		}
	}

	@Override
	public void run() {
		// Nothing happens unless prepare ran first with a non-null item.
		if (prepared) {
			item.finishBuild();
			item.setChanged(false);
		}
	}
}

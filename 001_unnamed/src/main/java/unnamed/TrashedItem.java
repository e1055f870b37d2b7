package unnamed;

import java.nio.file.Path;

/** A media item that can be moved to the trash of its collection and back. */
public class TrashedItem extends MediaItem {
	/**
	 * Volatile, so a change made on one thread is seen by the others.
	 */
	private volatile boolean trashed;

	public TrashedItem(Collection2 collection, Path path) {
		super(collection, path);
	}

	public boolean isTrashed() {
		return trashed;
	}

	public void setTrashed(boolean trashed) {
		this.trashed = trashed;
	}
}

package unnamed;

import java.util.EventListener;

/** Follows the data of a model as they are added, changed, removed, reset or updated. */
public interface ModelChangeListener extends EventListener {

	/**
	 * Each method gets an event whose source is the model whose data changed.
	 */
	void onDataAdded(ModelChangeEvent changeEvent);

	void onDataChanged(ModelChangeEvent changeEvent);

	void onDataRemoved(ModelChangeEvent changeEvent);

	void onDataReset(ModelChangeEvent changeEvent);

	void onDataUpdated(ModelChangeEvent changeEvent);
}

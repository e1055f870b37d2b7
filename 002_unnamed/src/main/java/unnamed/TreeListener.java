package unnamed;

import java.util.EventListener;

/** Hears a tree of nodes change, be saved or be deleted. */
public interface TreeListener extends EventListener {
	/**
	 * All three callbacks receive a StateWriter as their event.
	 */
	void treeChanged(StateWriter event);

	void treeSaved(StateWriter event);

	void treeDeleted(StateWriter event);
}

package unnamed;

import java.util.List;

/** Where a node's context menu is shown: its owner, the controller that handles nodes, and removal of a node. */
public interface MenuHost {
	Object getOwner();

	Controller getController();

	void remove(SceneElement node);

	/** Handles nodes chosen from the menu. */
	interface Controller {
		void handle(SceneElement node);

		/**
		 * Takes all the nodes chosen together in a single call.
		 */
		void handleAll(List<SceneElement> nodes);
	}
}

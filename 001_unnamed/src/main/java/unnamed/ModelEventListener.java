/*
 * Callback contract for tree-model changes; each method receives a ModelEvent describing a node
 * removal, move, copy, addition, change or selection change.
 */
package unnamed;

import java.util.EventListener;

public interface ModelEventListener extends EventListener
{
	public void onNodeRemoved(ModelEvent event);

	public void onNodeMoved(ModelEvent event);

	public void onNodeCopied(ModelEvent event);

	public void onNodeAdded(ModelEvent event);

	public void onNodeChanged(ModelEvent event);

	public void onSelectionChanged(ModelEvent event);
}

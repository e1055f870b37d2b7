/*
 * Declares one callback per kind of project or item event, each taking a ProjectEvent. None has a
 * default body, so an implementer must supply all of them.
 */
package unnamed;

/** Hears the changes of the open project and of the nodes of a model. */
public interface StateListener extends ModelEventListener {

	void onItemTransformChanged(ProjectEvent event);

	void onProjectOpened(ProjectEvent event);

	void onProjectClosed(ProjectEvent event);

	void onProjectSaved(ProjectEvent event);

	void onProjectModified(ProjectEvent event);

	void onItemAdded(ProjectEvent event);

	void onItemRemoved(ProjectEvent event);

	void onItemRenamed(ProjectEvent event);

	void onItemSelected(ProjectEvent event);

	void onItemDeselected(ProjectEvent event);

	void onItemUpdated(ProjectEvent event);

	void onSettingsChanged(ProjectEvent event);

	void onAssemblyAdded(ProjectEvent event);

	void onAssemblyRenamed(ProjectEvent event);

	void onAssemblyRemoved(ProjectEvent event);

	void onCommandAdded(ProjectEvent event);

	void onCommandRenamed(ProjectEvent event);

	void onCommandRemoved(ProjectEvent event);

	void onPropertiesChanged(ProjectEvent event);

	void onViewChanged(ProjectEvent event);

	void onLayerChanged(ProjectEvent event);

	void onUndo(ProjectEvent event);

	void onRedo(ProjectEvent event);
}

/*
 * Every callback takes the same ColumnEvent type, which carries only its source, so a listener
 * tells changes apart by which method is called. An implementer must write all of them, since none
 * has a default body. The callbacks cover column structure, links, visibility, selection and
 * editing.
 */
package unnamed;

import java.util.EventListener;

/** Listens to the columns of a schedule table, their items and the links between them. */
public interface ColumnEventHost extends EventListener
{
	void onColumnAdded(ColumnEvent event);

	void onColumnUpdated(ColumnEvent event);

	void onColumnRemoved(ColumnEvent event);

	void onColumnMoved(ColumnEvent event);

	void onColumnResized(ColumnEvent event);

	void onColumnRenamed(ColumnEvent event);

	void onColumnReplaced(ColumnEvent event);

	void onColumnsReordered(ColumnEvent event);

	void onColumnsCleared(ColumnEvent event);

	void onLinkAdded(ColumnEvent event);

	void onLinkRemoved(ColumnEvent event);

	void onLinkChanged(ColumnEvent event);

	void onLinksCleared(ColumnEvent event);

	void onColumnShown(ColumnEvent event);

	void onColumnHidden(ColumnEvent event);

	void onColumnSelected(ColumnEvent event);

	void onColumnDeselected(ColumnEvent event);

	void onColumnFocused(ColumnEvent event);

	void onColumnEdited(ColumnEvent event);

	void onEditStarted(ColumnEvent event);

	void onEditStopped(ColumnEvent event);

	void onEditCanceled(ColumnEvent event);

	void onValueChanged(ColumnEvent event);
}

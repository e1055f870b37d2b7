package unnamed;

import java.util.List;
import java.util.function.Consumer;

/** A source of the rows of a history table: its tree of items, the shapes it tracks and the actions asked of it. */
public interface TableModelSource {

	String getKey();

	ExportBundle getModel();

	List<BaseShape> getShapes();

	/** The actions waiting to be carried out on its items. */
	List<Object> getActions();

	/** Shows the item's changed state in the table. */
	void update(RecordItem item);

	/** Runs the action on each shape of the source. */
	default void forEach(Consumer<BaseShape> action) {
		// Shapes are visited in the order getShapes returns them.
		getShapes().forEach(action);
	}
}

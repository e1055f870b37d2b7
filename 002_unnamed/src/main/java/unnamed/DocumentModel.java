package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;

/** The entity that stands for a whole document of the project. */
public class DocumentModel extends Entity {
	private final ExportBundle itemModel = new ExportBundle();
	private final List<Config2> views = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private final Environment environment = new Environment();
	private PickHandler pickHandler;

	public DocumentModel(String name) {
		super(name, null);
	}

	/** The settings of the document that its views read. */
	public PropertyMap getProperties() {
		return properties;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/** What finds the items under a point of a view of the document; null while none is set. */
	public PickHandler getPickHandler() {
		return pickHandler;
	}

	public void setPickHandler(PickHandler pickHandler) {
		this.pickHandler = pickHandler;
	}

	/** The tree of the document's items: bundles whose data are the items. */
	public ExportBundle getItemModel() {
		return itemModel;
	}

	/** The bundle at the path of item names below the top ('/' between the names); the top when none is there. */
	public ExportBundle rootFor(String path) {
		ExportBundle current = itemModel;
		if (path != null) {
			// Empty names are skipped, so "/a//b/" reads the same as "a/b"; a null path gives the
			// top.
			for (String name : path.split("/")) {
				if (name.isEmpty()) {
					continue;
				}
				ExportBundle next = null;
				for (ExportBundle child : current.getChildren()) {
					// Names match the text of the data; bundles with null data never match.
					if (child.getData() != null && name.equals(String.valueOf(child.getData()))) {
						next = child;
						break;
					}
				}
				if (next == null) {
					// A name not found gives the top, not the deepest bundle reached so far.
					return itemModel;
				}
				current = next;
			}
		}
		return current;
	}

	/** The view shows the document's items; it is redrawn when they change. */
	public void attach(Config2 view) {
		// Null and already attached views are ignored, so each view is repainted once per refresh.
		if (view != null && !views.contains(view)) {
			views.add(view);
		}
	}

	public void refreshViews() {
		views.forEach(Config2::repaint);
	}

	/** The tree nodes among the document's items, in tree order. */
	public List<TreeNodeValue> collectItems() {
		List<TreeNodeValue> items = new ArrayList<>();
		collect(itemModel, items);
		return items;
	}

	/**
	 * Depth first, a bundle before its children, which gives the tree order of collectItems.
	 */
	private static void collect(ExportBundle bundle, List<TreeNodeValue> items) {
		if (bundle.getData() instanceof TreeNodeValue value) {
			items.add(value);
		}
		for (ExportBundle child : bundle.getChildren()) {
			collect(child, items);
		}
	}

	/** Writes the tree nodes as an array of objects with their name, description and flag. */
	public void writeJson(JsonWriter writer) {
		JsonArrayBuilder array = Json.createArrayBuilder();
		for (TreeNodeValue item : collectItems()) {
			// String.valueOf writes a missing name or description as the text "null", not as JSON
			// null.
			array.add(Json.createObjectBuilder()
					.add("name", String.valueOf(item.getName()))
					.add("description", String.valueOf(item.getDescription()))
					.add("flagged", item.isFlagged()));
		}
		writer.writeArray(array.build());
	}
}

package unnamed;

/** The tree of results read from a model file: a root named after the file and a node for each part. */
public class ResultTree extends ModelResult {
	/** A tree with the name, properties and children of the root. */
	public ResultTree(ModelResult root) {
		setName(root.getName());
		setInfo(root.getInfo());
		// The root's properties and children are taken over, and the tree counts as loaded.
		getProperties().putAll(root.getProperties());
		for (ModelResult child : root.getChildren()) {
			addChild(child);
		}
		setLoaded(true);
	}
}

/*
 * Holds one node of a tree built from a loaded model, with a back-link to its owner, a property
 * map, an info text and separate lists of child nodes, cloud layers and other objects. addChild
 * sets the owner link, and visit walks the tree from any node downwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A node of a loaded model: name, properties, source and child nodes. */
public class ModelResult {
	private final List<ModelResult> children = new ArrayList<>();
	private final List<Object> other = new ArrayList<>();
	private final List<CloudLayer> layers = new ArrayList<>();
	private ModelResult owner;
	private PropertyMap properties = new PropertyMap();
	private Object source;
	private String name;
	private String info = "";
	private boolean flag;
	private boolean loaded;

	/**
	 * Sets the back-link before adding, so getOwner of the child returns this node; adding the
	 * same child twice lists it twice.
	 */
	public void addChild(ModelResult child) {
		child.owner = this;
		children.add(child);
	}

	/**
	 * Returns the live list of cloud layers, not the child nodes, which come from getChildren.
	 */
	public List<CloudLayer> children() {
		return layers;
	}

	public ModelResult getChild(int index) {
		return children.get(index);
	}

	public List<ModelResult> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean hasSingleChild() {
		return children.size() == 1;
	}

	public ModelResult getOwner() {
		return owner;
	}

	@SuppressWarnings("rawtypes")
	public List getOther() {
		return other;
	}

	/** This node and all below it, depth first. */
	public void visit(Consumer<? super ModelResult> action) {
		action.accept(this);
		// Loops over a copy of the child list, so the action may add or remove children of the
		// node being visited without disturbing the walk.
		for (ModelResult child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		// Never returns null, unlike getName.
		return name != null ? name : "";
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		// Null is stored as the empty string, and the field starts as one, so getInfo never
		// returns null.
		this.info = info != null ? info : "";
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}

	public Object getSource() {
		return source;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}

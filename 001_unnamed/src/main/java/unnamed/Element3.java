package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A group element of the scene tree that wraps a project element. */
public class Element3 {
	/**
	 * Kept in insertion order. Names may repeat, and findElement returns the first match.
	 */
	private final List<Element3> children = new ArrayList<>();
	private final ChildElement childElement;
	private final String name;
	private Element3 parent;
	private Group2 ownerGroup;
	private Object node;
	private Object appearance;
	private boolean expanded;

	public Element3(String name, ChildElement childElement) {
		this.name = name;
		this.childElement = childElement;
	}

	/** A new element of that name below the parent (when there is one). */
	public static Element3 create(Object context, String name, Element3 parent, boolean visible, boolean editable,
			Date created) {
		// This element wraps no project element, so getElement returns null for it.
		Element3 element = new Element3(name, null);
		if (parent != null) {
			// Attaching also sets the new element's parent link.
			parent.addChild(element);
		}
		return element;
	}

	/**
	 * A new element below {@code owner} that wraps a new project element of that name, properties and colour; the
	 * project element goes below {@code parent}, or else below the project element of {@code owner}.
	 */
	public static Element3 create(ChildElement parent, PropertyMap properties, AppState context, String name,
			Object source, Color color, Element3 owner, boolean oldRes, boolean stamp) {
		ChildElement element = new ChildElement();
		element.setName(name);
		if (properties != null) {
			element.getProperties().putAll(properties);
		}
		element.setColor(color);
		Element3 created = new Element3(name, element);
		// The link runs both ways: the project element points back to the new tree element.
		element.setElement(created);
		// An explicit parent wins over the owner's project element. With neither, the project
		// element is left detached.
		ChildElement above = parent != null ? parent : owner != null ? owner.getElement() : null;
		if (above != null) {
			above.addChild(element);
		}
		if (owner != null) {
			owner.addChild(created);
		}
		return created;
	}

	/** Makes and copies the elements below this one. */
	public ElementStore getStore() {
		// A new store on every call.
		return new ElementTreeStore(this);
	}

	public void addChild(Element3 child) {
		// A child already under another parent stays in that parent's list as well.
		child.parent = this;
		children.add(child);
	}

	public String getName() {
		return name;
	}

	/** The element of that name below this one (only direct children unless {@code deep}), or null. */
	public Element3 findElement(String elementName, boolean deep) {
		// Direct children are checked before any descendant.
		for (Element3 child : children) {
			if (child.name != null && child.name.equals(elementName)) {
				return child;
			}
		}
		// Descendants are then searched depth-first, child by child. A direct child named X later
		// in the list wins over a grandchild named X under the first child.
		if (deep) {
			for (Element3 child : children) {
				Element3 found = child.findElement(elementName, true);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public List<Element3> getChildren() {
		return children;
	}

	public Element3 getParent() {
		return parent;
	}

	public ChildElement getChildElement() {
		return childElement;
	}

	public ChildElement getElement() {
		return childElement;
	}

	public Group2 ownerGroup() {
		// The nearest group set on this element or an ancestor, or null when none has one.
		return ownerGroup != null ? ownerGroup : parent != null ? parent.ownerGroup() : null;
	}

	public Object getNode() {
		return node;
	}

	public Object getAppearance() {
		return appearance;
	}

	public void expand() {
		expanded = true;
	}

	public void collapse() {
		expanded = false;
	}

	/** The tree element the element draws: what is shown, highlighted and locked in the views. */
	public ChildElement getDesign() {
		return childElement;
	}

	public void setAppearance(Object appearance) {
		this.appearance = appearance;
	}
}

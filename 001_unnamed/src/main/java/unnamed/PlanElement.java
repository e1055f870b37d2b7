package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** An element of a building plan (a key plan level, a folder of them...): its name, kind, elevation and children. */
public class PlanElement {
	private final String name;
	private final ElementType type;
	private final double elevation;
	/**
	 * Children are kept in insertion order, and traverse visits them in that order.
	 */
	private final List<PlanElement> children = new ArrayList<>();

	public PlanElement(String name, ElementType type, double elevation) {
		this.name = name;
		this.type = type;
		this.elevation = elevation;
	}

	public String getName() {
		return name;
	}

	public ElementType getType() {
		return type;
	}

	/** The height of the element in metres. */
	public double getElevation() {
		return elevation;
	}

	public void add(PlanElement child) {
		children.add(child);
	}

	public List<PlanElement> getChildren() {
		// This is the live list, so changes made through it change the element's children.
		return children;
	}

	/** Visits the element and, depth first, its children; stops at the first element the visitor refuses. */
	public boolean traverse(Predicate<PlanElement> visitor) {
		// A refusal here skips this element's children entirely, and false propagates up through
		// every caller.
		if (!visitor.test(this)) {
			return false;
		}
		for (PlanElement child : children) {
			if (!child.traverse(visitor)) {
				return false;
			}
		}
		return true;
	}
}

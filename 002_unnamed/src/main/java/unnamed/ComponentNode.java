package unnamed;

/** A scene node that stands for a component of an entity. */
public interface ComponentNode {
	/**
	 * Lets scene code get from this node to its entity.
	 */
	Entity getEntity();
}

package unnamed;

/** Visits the nodes of a timeline; returning false stops the visit. */
public interface NodeEventHandler {
	/**
	 * Return true to go on to the next node, false to stop.
	 */
	boolean handle(BaseNode node);
}

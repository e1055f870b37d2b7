package unnamed;

/** How a property change reaches other objects: passed on down, or shared with them. */
public enum PropagationKind {
	PROPAGATE,
	SHARE;
}

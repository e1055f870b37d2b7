package unnamed;

/** Something the visibility of nodes can be tied to. */
public interface SelectableTarget {
}

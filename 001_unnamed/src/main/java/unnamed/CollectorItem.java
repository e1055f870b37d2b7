package unnamed;

/** An entry of the list that a {@link CollectorDockable} shows. */
public interface CollectorItem {
}

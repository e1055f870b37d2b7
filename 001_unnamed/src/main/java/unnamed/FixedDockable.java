package unnamed;

/** A dockable fixed in its place: the close action leaves it alone. */
public interface FixedDockable {
}

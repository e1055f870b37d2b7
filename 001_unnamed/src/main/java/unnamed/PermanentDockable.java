package unnamed;

/** A dockable kept open for the whole session: the close action leaves it alone. */
public interface PermanentDockable {
}

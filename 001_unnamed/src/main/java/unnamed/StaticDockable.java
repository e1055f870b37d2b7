package unnamed;

/** A dockable built into the window: the close action leaves it alone. */
public interface StaticDockable {
}

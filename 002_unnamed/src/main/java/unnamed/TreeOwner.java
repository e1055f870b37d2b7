package unnamed;

/** A tree table of a main window, which the mouse handlers of its rows belong to. */
public interface TreeOwner
{
}

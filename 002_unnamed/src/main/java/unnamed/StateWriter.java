package unnamed;

/** The values a tree hands on to its listeners when it changed: the tree and its session, by name. */
public class StateWriter extends ModelEvent {
}

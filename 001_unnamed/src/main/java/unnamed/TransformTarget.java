package unnamed;

/** What a transform tool panel moves or turns. */
public interface TransformTarget {
}

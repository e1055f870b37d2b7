package unnamed;

/** Something that can describe itself to the user. */
public interface Describable {
}

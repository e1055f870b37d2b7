package unnamed;

/** A shape made of other shapes; it is listed even where it has an owner. */
public interface GroupShape {
}

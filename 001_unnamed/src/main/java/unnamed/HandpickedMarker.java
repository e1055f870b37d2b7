package unnamed;

/** Marks a location source that was picked by hand rather than computed. */
public interface HandpickedMarker {
}

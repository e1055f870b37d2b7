package unnamed;

/** A panel that shows the details of the item picked in its dialog. */
public interface DetailComponent {
}

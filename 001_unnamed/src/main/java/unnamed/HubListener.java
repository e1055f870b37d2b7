package unnamed;

/** A part registered with the event hub to follow the program's events. */
public interface HubListener {
}

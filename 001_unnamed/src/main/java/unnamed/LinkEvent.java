package unnamed;

/** The visit of a registry entry that an element may link to. */
public class LinkEvent extends Event {
	public LinkEvent(RegistryEntry entry, Element2 element) {
		super(entry, element);
	}

	public RegistryEntry getEntry() {
		// The entry is the event source, so the cast holds for events made by this constructor.
		return (RegistryEntry) getSource();
	}
}

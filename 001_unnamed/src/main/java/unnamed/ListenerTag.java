package unnamed;

/** Names a listener so that it is registered only once. */
public final class ListenerTag {
	private final String name;

	public ListenerTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by name alone, null names included, so two tags with one name count as one
		// registration.
		return o instanceof ListenerTag other && java.util.Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}

package unnamed;

/** The key of an option that a {@link Surface} offers. */
public interface AssemblyKey {
	/**
	 * An enum implementing this gets name() from Enum with no extra code.
	 */
	String name();
}

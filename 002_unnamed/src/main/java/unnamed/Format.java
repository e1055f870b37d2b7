package unnamed;

/** The formats a model's coordinates are exchanged in; a coordinate system of the user is one too (see UnitSystem). */
public class Format {
	public static final Format MSZ2 = new Format("MSZ2");

	private final String name;

	/**
	 * Protected so subclasses can add formats; values() lists only MSZ2.
	 */
	protected Format(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	/** The model formats of the program. */
	public static Format[] values() {
		return new Format[] {MSZ2};
	}

	@Override
	public String toString() {
		return name;
	}
}

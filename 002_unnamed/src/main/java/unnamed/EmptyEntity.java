package unnamed;

/** The entity of a placeholder row: it has no name, no root and no values. */
public class EmptyEntity extends Entity {
	private final Object source;

	public EmptyEntity(Object source) {
		// Every placeholder has the empty name and a null second argument.
		super("", null);
		this.source = source;
	}
}

/*
 * A named property id tied to a record table model; name() and toString() both return the name it
 * was given.
 */
package unnamed;

public class KeyColumn implements PropertyId {
	private final RecordTableModel model;
	private final String name;

	public KeyColumn(RecordTableModel model, String name) {
		this.model = model;
		this.name = name;
	}

	public RecordTableModel getModel() {
		return model;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}

package unnamed;

/** The columns of a selection table, each showing one property of the row's item. */
public enum SelectionColumn {
	activeColumn("active", Boolean.class),
	inDataSysColumn("inDataSys", Boolean.class),
	itemNameColumn("itemName", String.class),
	nameColumn("name", String.class),
	commentColumn("comment", String.class);

	private final String property;
	private final Class<?> type;

	SelectionColumn(String property, Class<?> type) {
		this.property = property;
		this.type = type;
	}

	/**
	 * The index is the ordinal, so the declaration order fixes the column order.
	 */
	public int getIndex() {
		return ordinal();
	}

	public String getProperty() {
		return property;
	}

	public Class<?> getType() {
		return type;
	}
}

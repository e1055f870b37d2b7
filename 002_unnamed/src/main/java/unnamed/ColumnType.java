package unnamed;

public enum ColumnType {
	FILENAME,
	PATH,
	EXTENSION,
	FILETYPE,
	STATUS,
	X,
	Y,
	Z;

	public int getIndex() {
		return ordinal();
	}
}

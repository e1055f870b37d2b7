/*
 * Columns of a file table, indexed by declaration order and titled by constant name.
 */
package unnamed;

public enum TableColumn2 {
	ID,
	FILETYPE,
	FILENAME,
	FILEPATH,
	FILEEXT,
	POSITION,
	OUTPUTNAME,
	STATE,
	STATUS,
	COMMENT;

	public int getIndex() {
		return ordinal();
	}

	public String getTitle() {
		return name();
	}
}

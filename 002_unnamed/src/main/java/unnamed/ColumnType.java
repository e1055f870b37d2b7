/*
 * Column attributes whose index is their declaration position. Inserting a constant shifts every
 * later index.
 */
package unnamed;

public enum ColumnType implements Attribute<Object, Object> {
	FILENAME,
	PATH,
	EXTENSION,
	FILETYPE,
	STATUS,
	X,
	Y,
	Z,
	TYPE,
	LEVEL,
	NORTH_ANGLE,
	LINKED_LOCATOR,
	COLOR,
	HANDPICKED,
	PIXEL_X,
	PIXEL_Y;

	public int getIndex() {
		return ordinal();
	}
}

/*
 * Element kinds whose value is the ordinal, except RecycleBin, which takes Charset2.RecycleBin's
 * code.
 */
package unnamed;

public enum ElementKind
{
	VERTEX,
	EDGE,
	FACE,
	RecycleBin;

	public int getValue()
	{
		return this == RecycleBin ? Charset2.RecycleBin.getCode() : ordinal();
	}
}

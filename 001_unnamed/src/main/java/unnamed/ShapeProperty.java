package unnamed;

/** The properties of a shape's placement shown in the property grid: its axes in global coordinates and its size. */
public enum ShapeProperty implements Attribute<Object, Object>, PropertyId
{
	DIR_X_X,
	DIR_X_Y,
	DIR_X_Z,
	DIR_Y_X,
	DIR_Y_Y,
	DIR_Y_Z,
	DIR_Z_X,
	DIR_Z_Y,
	DIR_Z_Z,
	WIDTH,
	HEIGHT,
	DEPTH;

	@Override
	public String getLabel()
	{
		return name();
	}

	@Override
	public <T> T as(Class<T> type)
	{
		// Answers this constant only for a type it is an instance of; any other type gives null.
		return type.isInstance(this) ? type.cast(this) : null;
	}

	@Override
	public <T> T asType(Class<T> type)
	{
		return as(type);
	}
}

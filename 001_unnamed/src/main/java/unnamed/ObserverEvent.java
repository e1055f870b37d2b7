package unnamed;

public enum ObserverEvent
{
	NONE,
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	MASS,
	TIME,
	PERCENT;

	/** The topic its observers register under. */
	public String getTopic()
	{
		// The topic is the constant's name, so renaming a constant changes its topic.
		return name();
	}
}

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
	PERCENT
}

package unnamed;

public enum EventType3
{
	DEFAULT,
	MOUSE_CLICK,
	MOUSE_HOVER,
	MOUSE_ANY
}

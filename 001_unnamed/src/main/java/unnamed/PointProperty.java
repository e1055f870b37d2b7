package unnamed;

/** The points of an item that can be placed on their own. */
public enum PointProperty
{
	CENTER
}

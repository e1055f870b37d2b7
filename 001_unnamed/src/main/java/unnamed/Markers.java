/*
 * Returns the current marker as a one-element array, or null when there is none.
 */
package unnamed;

public final class Markers
{
	private Markers()
	{
	}

	public static Marker[] getMarkers()
	{
		Marker current = Marker.current();
		return current == null ? null : new Marker[] { current };
	}
}

package unnamed;

import geometry.Coord2;
import geometry.Mode;

/** What a shape detection is asked for: which steps run, the hints it may use and what is done with the result. */
public class ShapeRequest
{
	public boolean refineEnds;
	public boolean convertToPolyline;
	public Mode direction;
	public Project directionProject;
	public Coord2 start;
	public Coord2 end;
	public Project startSource;
	public Project endSource;
	public boolean returnMessage;
	/**
	 * The only field that starts true; every other field starts false or null.
	 */
	public boolean addToDocument = true;
	public boolean specialized;
	public boolean multi;
	public boolean sealed;
	public boolean register;
}

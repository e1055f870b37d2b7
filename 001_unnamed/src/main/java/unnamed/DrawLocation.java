package unnamed;

import java.util.ArrayList;

/** Where an overlap view is painted, and what it painted there. */
public class DrawLocation {
	/**
	 * A raw list that stays null until someone assigns it.
	 */
	public ArrayList drawnObjects;
}

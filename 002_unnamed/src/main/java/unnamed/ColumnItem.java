package unnamed;

import java.util.Calendar;

/** An item placed in a schedule: when it starts, how long it lasts and the row position it is drawn at. */
public interface ColumnItem
{
	/**
	 * Start and duration place the item in time; the position only sets where it is drawn.
	 */
	Calendar getStart();

	double getDuration();

	int getPosition();
}

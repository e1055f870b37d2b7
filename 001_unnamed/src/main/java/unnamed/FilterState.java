package unnamed;

/** The state of the views' filters and units that the panels share. */
public class FilterState {
	/**
	 * One instance shared by all panels through current().
	 */
	private static final FilterState CURRENT = new FilterState();

	public static FilterState current() {
		return CURRENT;
	}

	/** Whether a filter is applied to the views now. */
	public volatile boolean active;
}

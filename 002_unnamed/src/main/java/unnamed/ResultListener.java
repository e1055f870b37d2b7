package unnamed;

/** A tree table that can be told to skip repainting while its rows change. */
public interface ResultListener
{
	/**
	 * Callers can read isSuppressRepaint first, so they can put the previous value back after
	 * their change.
	 */
	void setSuppressRepaint(boolean value);

	boolean isSuppressRepaint();
}

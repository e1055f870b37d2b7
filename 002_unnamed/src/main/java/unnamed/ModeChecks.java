package unnamed;

public final class ModeChecks
{
	private ModeChecks()
	{
	}

	/** Whether the mode acts on the selection only, so that only selectable items take part. */
	public static boolean isRestricted(ViewState2 mode)
	{
		// Only translate and rotate qualify; every other mode includes all items.
		return mode == ViewState2.TRANSLATE || mode == ViewState2.ROTATE;
	}
}

package unnamed;

/**
 * Runnable that sets a value on the owner's progress model.
 */
class ProgressUpdater implements Runnable
{
	final MainWindow owner;
	private final int val;

	/**
	 * Construct an updater for the given owner and progress value.
	 *
	 * @param owner window whose progress model is updated
	 *
	 * @param progress the new progress value to set
	 */
	ProgressUpdater(MainWindow owner, int progress)
	{
		this.owner = owner;
		this.val = progress;
	}

	/**
	 * Set the progress model's value.
	 */
	@Override
	public void run()
	{
		owner.listenerRegistry.getProgressModel().setValue(this.val);
	}
}

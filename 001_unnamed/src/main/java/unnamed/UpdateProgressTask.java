/*
 * Stores a percentage when built and hands it to the owner's progress dialog when run.
 */
package unnamed;

/** Sets the panel's progress (in percent). */
class UpdateProgressTask implements Runnable {
	final PanelContext owner;
	private final int percent;

	UpdateProgressTask(PanelContext owner, int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.progressDialog.setProgress(percent);
	}
}

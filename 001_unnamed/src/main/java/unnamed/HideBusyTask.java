package unnamed;

/** Hides the progress line of the panel when a job has ended. */
class HideBusyTask implements Runnable {
	final PanelContext owner;

	HideBusyTask(PanelContext owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// progressDialog must be set by then. It is only hidden, not disposed.
		owner.progressDialog.setVisible(false);
	}
}

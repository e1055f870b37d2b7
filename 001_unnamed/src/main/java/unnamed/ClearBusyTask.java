package unnamed;

/** Shows the panel's progress line with a measured (no longer indeterminate) progress while a job runs. */
class ClearBusyTask implements Runnable {
	final PanelContext owner;

	ClearBusyTask(PanelContext owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressDialog.setIndeterminate(false);
		// Only a hidden dialog is made visible, so one already shown is not shown again.
		if (!owner.progressDialog.isVisible()) {
			owner.progressDialog.setVisible(true);
		}
	}
}

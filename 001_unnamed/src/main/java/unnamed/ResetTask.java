package unnamed;

/** Puts the panel's progress line back to its start: no message, nothing done. */
class ResetTask implements Runnable {
	final PanelContext owner;

	ResetTask(PanelContext owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The message is cleared before progress goes to zero; running it again changes nothing
		// more.
		owner.progressDialog.setMessage("");
		owner.progressDialog.setProgress(0);
	}
}

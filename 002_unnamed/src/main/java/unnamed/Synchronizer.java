package unnamed;

/** Keeps the views in step with the project while it is active: the presenters are refreshed on each change. */
public class Synchronizer extends Entity implements Runnable {
	private boolean active;

	public Synchronizer() {
		super("synchronizer", null);
	}

	/**
	 * Synchronized so concurrent toggles keep the flag and the registration in step.
	 */
	public synchronized void setActive(boolean active) {
		// Repeating the current state does nothing, so the listener is never added twice or
		// removed when absent.
		if (this.active == active) {
			return;
		}
		this.active = active;
		if (active) {
			ChangeNotifier.getInstance().addListener(this);
		} else {
			ChangeNotifier.getInstance().removeListener(this);
		}
	}

	@Override
	public void run() {
		// Every presenter is refreshed on each run, whatever changed.
		for (PovPresenter presenter : AppContext2.getInstance().getPresenters()) {
			presenter.refresh();
		}
	}
}

package unnamed;

import java.util.function.Consumer;

/** Polls the window's running job and hands its progress (0 to 1) to the listener until the job stops. */
class ProgressThread extends Thread {

	static final long INTERVAL = 250L;

	final MainWindow3 owner;
	final Consumer<Double> listener;

	ProgressThread(MainWindow3 owner, Consumer<Double> listener) {
		super("progress");
		// Daemon, so a poll still running never keeps the program from exiting.
		setDaemon(true);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				CloudIndexer runner = owner.getJobRunner();
				// While no job runs the loop keeps waiting for one.
				if (runner != null) {
					listener.accept(runner.getProgressPercent() / 100.0);
					// The final progress is reported before the loop stops.
					if (!runner.isBusy())
						break;
				}
				Thread.sleep(INTERVAL);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

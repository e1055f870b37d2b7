package unnamed;

import java.util.List;

/** Goes through the items of the installer's scan and reports the progress to the window. */
class ScanTask implements Runnable {

	final InstallerWindow owner;
	final List<Item3> items;

	ScanTask(InstallerWindow owner, List<Item3> items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		int total = items.size();
		for (int i = 0; i < total; i++) {
			Item3 item = items.get(i);
			owner.setStatus(item.getName());
			// The percentage is an integer taken after each item: 3 items give 33, 66 and 100.
			owner.setProgress((i + 1) * 100 / total);
		}
		// This also sets 100 for an empty list, where the loop never divides by zero.
		owner.setProgress(100);
	}
}

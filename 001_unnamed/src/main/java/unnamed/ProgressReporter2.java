package unnamed;

import java.util.function.Consumer;

/** Takes a job's progress (0 to 1) and shows it as a percentage in the window. */
class ProgressReporter2 implements Consumer<Float> {

	final MainWindow3 owner;

	ProgressReporter2(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Float progress) {
		// Null is ignored; floor makes 0.999 show as 99, not 100.
		if (progress != null)
			owner.setProgressValue((long) Math.floor(progress * 100));
	}
}

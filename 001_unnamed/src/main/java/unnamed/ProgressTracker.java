/*
 * Base for counters that move a progress value toward a total supplied by subclasses. Each change
 * made through reset, advance, finish or report goes through setProgress. setProgress refuses
 * values above the total and, when a listener is set, passes it the new percentage together with
 * the caller's message. toString renders the current value, the total and the percentage with a
 * stored format. getNext follows the subclass's next step to its fill tracker.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class ProgressTracker {
	protected int progress;

	@Nullable
	protected BiConsumer<Float, Messages> listener = null;

	private static final String format;

	static {
		// The format string is stored XOR-encoded
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (62 ^ mask(i)));
			i++;
		} while (i < chars.length);
		format = new String(chars).intern();
	}

	public void reset() {
		this.setProgress(0, ProgressMessages.RESET);
	}

	public boolean advance(@Nullable Messages callback) {
		int step = 1;
		return this.setProgress(getProgress() + step, callback);
	}

	public int getProgress() {
		return this.progress;
	}

	public float getPercent() {
		// The division is done in float, so a zero total gives infinity or NaN instead of an
		// exception. For example, 3 of 4 gives 75.0.
		return 100.0f * getProgress() / (float) getTotal();
	}

	public abstract int getTotal();

	@Override
	public String toString() {
		int current = this.getProgress();
		int total = this.getTotal();
		float percent = this.getPercent();

		return String.format(format, current, total, percent);
	}

	public void setListener(@Nullable BiConsumer<Float, Messages> listener) {
		this.listener = listener;
	}

	@Nullable
	public BiConsumer<Float, Messages> getListener() {
		return this.listener;
	}

	public ProgressTracker() { this.progress = 0; }

	public boolean notifyListener(@Nullable Messages callback) {
		boolean exists = this.getListener() != null;

		if (exists) {
			// Passes null as the percentage, so any listener must handle a message that comes
			// without a progress value.
			this.getListener().accept(null, callback);
		}

		return exists;
	}

	public boolean setProgress(int value, @Nullable Messages callback) {
		// Only an upper bound is checked, so negative values and backward moves are accepted. With
		// a total of 5, a value of 5 is stored, while 6 returns false and leaves the progress
		// unchanged.
		boolean valid = value <= this.getTotal();

		if (valid) {
			this.progress = value;

			if (this.getListener() != null) {
				Float percent = getPercent();
				this.getListener().accept(percent, callback);
			}

			return true;
		}

		return false;
	}

	public abstract boolean isValidProgress(int value);

	public boolean isComplete() {
		return this.getProgress() >= this.getTotal();
	}

	@Nullable
	public abstract Shape2 getNextStep();

	@Nullable
	public ProgressTracker getNext() {
		Shape2 step = this.getNextStep();

		if (step != null) {
			return step.getFill();
		}

		return null;
	}

	public void finish(@Nullable Messages callback) {
		int total = getTotal();
		setProgress(total, callback);
	}

	@NonNull
	public ProgressTracker self() { return this; }

	/** The stretch of the progress the tracker is in; a tracker not split into bands has none. */
	@Nullable
	public Band getBand() {
		return null;
	}

	/** Counts one step done and passes its message on. */
	public boolean report(HelpPanel message) {
		return advance(new Messages(message.getText()));
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 53;
			case 1:
				return 100;
			case 2:
				return 28;
			case 3:
				return 58;
			case 4:
				return 52;
			case 5:
				return 32;
			default:
				return 88;
		}
	}
}

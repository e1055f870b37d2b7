package unnamed;

/** Progress through a row of bands inside an outer band: each report finishes the current band and moves on. */
public class BandTracker extends ProgressTracker {
	private final Band outer;
	private final Band[] bands;

	public BandTracker(Band outer, Band[] bands) {
		this.outer = outer;
		this.bands = bands;
	}

	@Override
	public int getTotal() {
		return bands.length;
	}

	@Override
	public boolean isValidProgress(int value) {
		// 0 to the number of bands, inclusive; the full count means every band is done.
		return value >= 0 && value <= bands.length;
	}

	@Override
	public Shape2 getNextStep() {
		return null;
	}

	/** The band now in progress; the last one once all are done. */
	@Override
	public Band getBand() {
		// Clamped, so progress equal to the count still gives the last band instead of running
		// past the array. An empty array throws.
		return bands[Math.min(getProgress(), bands.length - 1)];
	}

	@Override
	public boolean report(HelpPanel message) {
		// The outer band's reporter gets every message before the base tracker counts it.
		outer.getReporter().report(message);
		return super.report(message);
	}
}

package unnamed;

/** Hears how far a running job is: a fraction from 0 to 1 (null while unknown) and a message (null for none). */
@FunctionalInterface
public interface ProgressHandler {

	/**
	 * Float rather than float, so that null can stand for unknown progress.
	 */
	void update(Float progress, String message);
}

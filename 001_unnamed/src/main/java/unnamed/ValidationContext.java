package unnamed;

/** Where a validation reports what it finds. */
public class ValidationContext {
	final Reporter reporter;

	public ValidationContext(Reporter reporter) {
		this.reporter = reporter;
	}

	/** Takes the messages of a validation with their severity code. */
	public interface Reporter {
		/**
		 * The severity is a bare int whose codes are not defined here.
		 */
		void report(int severity, String message);
	}
}

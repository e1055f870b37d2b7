package unnamed;

import java.util.Objects;

/** The edition the licence grants; without one the program runs as a trial with the restricted feature set. */
public final class EditionValidator {

	/**
	 * Starts as UNDEFINED, which counts as trial, until the licence check sets an edition.
	 */
	private static volatile Edition edition = Edition.UNDEFINED;

	private EditionValidator() {
	}

	public static Edition getEdition() {
		return edition;
	}

	/** Set by the licence check with the edition of a valid licence. */
	public static void setEdition(Edition licensed) {
		// Null is refused with NullPointerException, so the edition is never null.
		edition = validate(licensed);
	}

	public static Edition validate(Edition e) {
		return Objects.requireNonNull(e, "edition");
	}

	public static boolean isTrial() {
		return edition == Edition.UNDEFINED;
	}

	public static boolean isRestricted() {
		return isTrial();
	}

	public static boolean isStandard() {
		// Two editions count as standard.
		return edition == Edition.STANDARD || edition == Edition.EDFSTANDARD;
	}

	/** A paid edition of any level. */
	public static boolean isBasic() {
		// True for every edition except UNDEFINED.
		return !isTrial();
	}
}

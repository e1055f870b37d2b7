package unnamed;

/** The resolution class of a rendered image. */
public enum Resolution {
	/**
	 * The declaration order fixes ordinal() and values(), with HD first.
	 */
	HD,
	UHD;
}

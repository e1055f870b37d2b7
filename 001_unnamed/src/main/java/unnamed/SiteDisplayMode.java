package unnamed;

/** Which site local areas the view shows; the code is the radio button's number (0 for none). */
public enum SiteDisplayMode {
	/**
	 * Codes follow declaration order, so each code equals the ordinal.
	 */
	DEFAULT(0),
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS(1),
	DISPLAY_NEAREST_SITE_LOCAL_AREAS(2);

	private final int code;

	SiteDisplayMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

/*
 * Licence levels, matched by fromHeader against the first line of a licence text; only EDFAVANCEE
 * counts as advanced.
 */
package unnamed;

public enum LicenseType {
	UNDEFINED,
	STANDARD,
	EXPERT,
	DISTRIB,
	DISCOVERPLUS,
	EDFSTANDARD,
	EDFAVANCEE;

	public String getLabel() {
		return name();
	}

	public static boolean isAdvanced(LicenseType type) {
		return type == EDFAVANCEE;
	}

	public static LicenseType fromHeader(String text) {
		if (text == null) {
			return UNDEFINED;
		}
		int end = text.indexOf('\n');
		String header = end < 0 ? text : text.substring(0, end);
		LicenseType found = UNDEFINED;
		for (LicenseType type : values()) {
			// The longest matching label wins, so a header reading EDFSTANDARD gives EDFSTANDARD
			// (11 characters) rather than STANDARD (8); on equal length the earlier constant is
			// kept.
			if (type != UNDEFINED && header.contains(type.getLabel()) && type.getLabel().length() > found.getLabel().length()) {
				found = type;
			}
		}
		return found;
	}
}

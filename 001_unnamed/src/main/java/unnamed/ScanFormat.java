/*
 * Lists scan formats and puts two of them into each of two fixed, immutable feature groups.
 * UNDEFINED, POI and VIRTUAL belong to neither group.
 */
package unnamed;

import java.util.List;

public enum ScanFormat {
	UNDEFINED,
	UHD,
	PANO,
	PTX,
	E57RGBBW,
	POI,
	VIRTUAL;

	private static final List<ScanFormat> FEATURE_ONE = List.of(PTX, E57RGBBW);
	private static final List<ScanFormat> FEATURE_TWO = List.of(UHD, PANO);

	public static List<ScanFormat> getFeatureOneTypes() {
		return FEATURE_ONE;
	}

	public static List<ScanFormat> getFeatureTwoTypes() {
		return FEATURE_TWO;
	}

	public static boolean isFeatureOneType(ScanFormat format) {
		// contains on a List.of list throws NullPointerException for a null format, and so does
		// the second-group check.
		return FEATURE_ONE.contains(format);
	}

	public static boolean isFeatureTwoType(ScanFormat format) {
		return FEATURE_TWO.contains(format);
	}
}

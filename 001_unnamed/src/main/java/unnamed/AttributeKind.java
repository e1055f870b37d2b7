/*
 * Point attribute kinds; each byte code is the constant's declaration position.
 */
package unnamed;

public enum AttributeKind {
	CUSTOM,
	COORDS,
	COLOR_INTENSITY,
	COLOR_RGB,
	COLOR_IRGB,
	SOURCE_ID,
	QUALITY_V1,
	NORMAL;

	public byte code() {
		return (byte) ordinal();
	}

	public static AttributeKind fromCode(byte code) {
		// Codes outside the range become CUSTOM.
		return code >= 0 && code < values().length ? values()[code] : CUSTOM;
	}
}

/*
 * Holds one platform-dependent string: the native library name mapped from an empty name, with any
 * leading "lib" removed.
 */
package unnamed;

public enum Util {
	DEFAULT_COLUMN(System.mapLibraryName("").replaceFirst("^lib", ""));

	private final String value;

	Util(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}

/*
 * Holds a suffix; the default is the platform's native library extension, and selectedFormatter
 * starts there.
 */
package unnamed;

public final class Formatters {
	public static final Formatters DEFAULT = new Formatters(System.mapLibraryName("").replaceFirst("^lib", ""));
	public static Formatters selectedFormatter = DEFAULT;

	private final String suffix;

	private Formatters(String suffix) {
		this.suffix = suffix;
	}

	public String suffix() {
		return suffix;
	}
}

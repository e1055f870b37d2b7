/*
 * An unchanging pair of a prefix and a suffix string, set once in the constructor.
 */
package unnamed;

public class FileInfo {
	private final String prefix;
	private final String suffix;

	public FileInfo(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}
}

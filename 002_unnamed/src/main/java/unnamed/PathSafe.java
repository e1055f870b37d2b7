/*
 * A single-constant enum whose method replaces control characters and reserved file-name
 * characters with underscores.
 */
package unnamed;

public enum PathSafe {
	DEFAULT;

	private static final String FORBIDDEN = "<>:\"/\\|?*";

	public String sanitizeFileName(String name, boolean keepSeparators) {
		StringBuilder result = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			boolean separator = c == '/' || c == '\\';
			// Example: "a/b:c" becomes "a/b_c" with keepSeparators and "a_b_c" without.
			if (c < 32 || (FORBIDDEN.indexOf(c) >= 0 && !(keepSeparators && separator))) {
				result.append('_');
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}

/*
 * A four-part version number, major.minor.patch.build, parsed from dotted text and printed back in
 * the same form.
 */
package unnamed;

public class FormatOptions {
	public final int major;
	public final int minor;
	public final int patch;
	public final int build;

	public FormatOptions(int major, int minor) {
		this(major, minor, 0, 0);
	}

	public FormatOptions(int major, int minor, int patch, int build) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
	}

	public static FormatOptions parse(String text) {
		int[] parts = new int[4];
		if (text != null) {
			String[] fields = text.trim().split("\\.");
			for (int i = 0; i < fields.length && i < parts.length; i++) {
				try {
					parts[i] = Integer.parseInt(fields[i].trim());
				} catch (NumberFormatException e) {
					break;
				}
			}
		}
		return new FormatOptions(parts[0], parts[1], parts[2], parts[3]);
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + patch + "." + build;
	}
}

/*
 * Version numbers kept as FormatOptions keeps them; the two-number form leaves patch and build at
 * zero.
 */
package unnamed;

public class FormatMask extends FormatOptions {
	public FormatMask(int major, int minor) {
		super(major, minor);
	}

	public FormatMask(int major, int minor, int patch, int build) {
		super(major, minor, patch, build);
	}
}

// Stand-in for the LicenseManager class of the CAD Exchanger (cadex) SDK, which no registry serves.
// Without the vendor's runtime no key can be activated, so every activation is refused.
package cadex;

public class LicenseManager {
	public static boolean Activate(String key) {
		return false;
	}
}

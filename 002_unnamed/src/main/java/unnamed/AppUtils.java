/*
 * Wraps one License4j licence for a product and installation. The four-argument constructor parses
 * the key through LicenseParser, and validity, edition and release all go back to LicenseParser
 * with the parsed licence and the checked flag. Static helpers read the version and title from the
 * package manifest and compare major versions.
 */
package unnamed;

import com.license4j.License;

public class AppUtils extends ProfileStore {
	private final AppConfig config;
	private final ProductType product;
	private final License license;
	private boolean checked;

	public AppUtils(AppConfig config, String licenseText) {
		this(config, ProductType.MYSURVEYAPPLICATION, licenseText, false);
	}

	public AppUtils(AppConfig config, ProductType product) {
		this.config = config;
		this.product = product;
		this.license = null;
	}

	public AppUtils(AppConfig config, ProductType product, String licenseKey, boolean check) {
		this.config = config;
		this.product = product;
		// A null key leaves the licence null; check asks the parser to verify the key and is kept
		// as the flag that isValid uses.
		this.license = licenseKey == null ? null : new LicenseParser(licenseKey, product).parse(check);
		this.checked = check;
	}

	public static String getKey() {
		return "";
	}

	public static String getAppVersion() {
		// Reads Implementation-Version from the package manifest; without a manifest entry this is
		// null and becomes empty.
		String version = AppUtils.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public static String getServerAddress() {
		return LicenseParser.LICENSE_SERVER;
	}

	public static boolean checkVersion(String version) {
		String appVersion = getAppVersion();
		// With either version missing there is nothing to compare, so the check fails.
		if (version == null || version.isEmpty() || appVersion.isEmpty()) {
			return false;
		}
		// Only the part before the first dot counts: 2.4 and 2.9 match, while 2.4 and 3.0 do not.
		return major(version).equals(major(appVersion));
	}

	private static String major(String version) {
		int dot = version.indexOf('.');
		return dot < 0 ? version.trim() : version.substring(0, dot).trim();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isValid() {
		return LicenseParser.checkLicense(license, checked);
	}

	public boolean isActivated() {
		return license != null && license.isActivationCompleted();
	}

	public boolean isEnabled() {
		return isValid();
	}

	/** The edition of the licence, or null without one. */
	public LicenseType getBuild() {
		return LicenseParser.getLicenseType(license);
	}

	/** The installation the licence was read for. */
	public AppConfig getDevice() {
		return config;
	}

	public LicenceType getLicenceType() {
		return LicenceType.LICENSE4J;
	}

	public static String getName() {
		String name = AppUtils.class.getPackage().getImplementationTitle();
		return name == null ? "" : name;
	}

	public void release() {
		LicenseParser.release(license, true);
	}
}

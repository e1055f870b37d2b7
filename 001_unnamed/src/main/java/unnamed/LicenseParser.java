/*
 * Wraps license4j validation of one licence string for one product. parse() validates the trimmed
 * string against the public key, using the product's enum name. The static helpers read values,
 * validity, expiry and edition from the resulting License. The stored licence, status and mode are
 * only set and read back by callers.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

public class LicenseParser {
	// The product's license4j public key is not part of this source tree; with an empty key no license validates.
	public static final String PUBLIC_KEY = "";
	static final String LICENSE_SERVER = "http://localhost:8080/";

	final String activationInfo = LICENSE_SERVER;
	final String deactivationInfo = LICENSE_SERVER;
	final String modificationInfo = LICENSE_SERVER;

	private final String licenseString;
	private final int mode;
	private final String publicKey;
	private final ProductType product;
	private String storedLicense;
	private int status;

	public LicenseParser(String licenseString, ProductType product) {
		this(licenseString, 0, PUBLIC_KEY, product);
	}

	public LicenseParser(String licenseString, int mode, String publicKey, ProductType product) {
		// A null licence string becomes empty, and surrounding whitespace such as a trailing
		// newline is dropped before validation.
		this.licenseString = licenseString == null ? "" : licenseString.trim();
		this.mode = mode;
		this.publicKey = publicKey;
		this.product = product;
	}

	public License parse() {
		// Each call validates afresh; no result is cached in this object.
		return LicenseValidator.validate(licenseString, publicKey, product.name(), null, null, null, null);
	}

	public License parse(boolean check) {
		License license = parse();
		if (check) {
			checkLicense(license, true);
		}
		return license;
	}

	/**
	 * The activation argument does not change the result; this is the same validation as parse().
	 */
	public License createConfig(boolean activation) {
		return parse();
	}

	public void storeLicense(String license) {
		storedLicense = license;
	}

	public String getStoredLicense() {
		return storedLicense;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public int getMode() {
		return mode;
	}

	public static String getValue(License license, String name) {
		if (license == null || license.getLicenseText() == null) {
			return null;
		}
		LicenseText text = license.getLicenseText();
		// A signed custom feature takes precedence. Only when it is absent is the plain licence
		// property of the same name returned.
		String value = text.getCustomSignedFeature(name);
		return value != null ? value : text.getLicenseProperties().getProperty(name);
	}

	public static String getField(License license, String name) {
		return getValue(license, name);
	}

	public static boolean checkLicense(License license, boolean report) {
		// Valid means license4j reported LICENSE_VALID and activation is either completed or not
		// required.
		boolean valid = license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
				&& (license.isActivationCompleted() || !license.isActivationRequired());
		if (!valid && report && Log.logger != null) {
			Log.logger.error("License rejected: " + (license == null ? "none" : license.getValidationStatus()));
		}
		return valid;
	}

	public static boolean checkDemo(License license, boolean report) {
		// Any licence with an expiry date counts as time-limited.
		boolean demo = license != null && license.getLicenseText() != null
				&& license.getLicenseText().getLicenseExpireDate() != null;
		if (demo && report && Log.logger != null) {
			Log.logger.info("Time-limited license until " + license.getLicenseText().getLicenseExpireDate());
		}
		return demo;
	}

	public static LicenseType getLicenseType(License license) {
		if (license == null || license.getLicenseText() == null) {
			return null;
		}
		String edition = license.getLicenseText().getLicenseValidProductEdition();
		for (LicenseType type : LicenseType.values()) {
			// The edition is matched case-insensitively against each type's label. An unmatched or
			// null edition gives UNDEFINED rather than null.
			if (type.getLabel().equalsIgnoreCase(edition)) {
				return type;
			}
		}
		return LicenseType.UNDEFINED;
	}

	public static void release(License license, boolean stopTimers) {
		if (license == null) {
			return;
		}
		// With stopTimers set, the floating-licence check timers stop before the licence is
		// released. A null licence does nothing.
		if (stopTimers) {
			license.stopFloatingLicenseCheckTimers();
		}
		license.releaseFloatingLicense();
	}
}

package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The licence the program runs under, as read from the stored licence text. Only the licence checker
 * ({@link LicenseChecker}) can find a licence valid; until it has, this one is not: not licensed, not activated,
 * no edition.
 */
public class AppInfo {

	/**
	 * These switches are static, so every AppInfo shares them; setOffline on any instance changes
	 * isOffline for all.
	 */
	private static volatile boolean offline;
	private static volatile boolean debugMode;
	private static volatile boolean flagged;
	private static volatile boolean altMode;

	private final AppServices services;
	private final String licenseKey;
	private volatile boolean released;
	private volatile ProductType product = ProductType.MYSURVEYAPPLICATION;
	private volatile License license;
	private volatile File licenseFile;
	private volatile Edition mode = Edition.UNDEFINED;
	private volatile LicenseParser parser;
	private volatile Object licenseManager;

	public AppInfo(AppServices services, String licenseKey) {
		this.services = services;
		// A null key is kept as an empty string, so getLicenseKey never returns null and spaces
		// around a pasted key do not count.
		this.licenseKey = licenseKey == null ? "" : licenseKey.trim();
	}

	public AppInfo(AppServices services, ProductType product) {
		this(services, "");
		this.product = product;
	}

	/** Reads the licence key with license4j; it stays refused unless it validates against the product's key. */
	public AppInfo(AppServices services, ProductType product, String licenseKey, boolean check) {
		this(services, licenseKey);
		this.product = product;
		// An empty key leaves the licence null; the status is then empty and the error message is
		// the "license.missing" text.
		this.license = this.licenseKey.isEmpty() ? null : new LicenseParser(this.licenseKey, product).parse(check);
	}

	public static boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean value) {
		offline = value;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isFlagged() {
		return flagged;
	}

	public static boolean isAltMode() {
		return altMode;
	}

	/** The product name and version for the about and log texts. */
	public static String getInfo() {
		AppServices s = AppServices.getInstance();
		return s.getDisplayName() + " " + s.getAppVersion();
	}

	public static String getTitle() {
		return AppServices.getInstance().getDisplayName();
	}

	public String getProductName() {
		return services.getDisplayName();
	}

	public String getVersion() {
		return services.getAppVersion();
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public boolean isLicensed() {
		return false;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isActivated() {
		return false;
	}

	public boolean isRegistered() {
		return false;
	}

	public boolean isTrialActive() {
		return false;
	}

	public boolean isExpired() {
		return false;
	}

	public Edition getEdition() {
		return Edition.UNDEFINED;
	}

	/** The edition the licence is for, which names the release. */
	public Edition getRelease() {
		return getEdition();
	}

	public boolean canPurchase() {
		return true;
	}

	public boolean canRegister() {
		return true;
	}

	public String formatDate(Date date) {
		// A null date gives an empty string; the format follows the locale of Messages, not the
		// default locale.
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, Messages.getLocale()).format(date);
	}

	/** Gives the licence up when the program ends. */
	public void release() {
		released = true;
	}

	public boolean isReleased() {
		return released;
	}
	/** The license4j reader of the key, which the activation workers hand to the licence server. */
	public LicenseParser getParser() {
		// Built on first use from the key and product; later calls return the same parser.
		if (parser == null) {
			parser = new LicenseParser(licenseKey, product);
		}
		return parser;
	}

	/** The manager of the licence files registered with this licence (a LicenseManager2), or null when none is. */
	@SuppressWarnings("unchecked")
	public <T> T getLicenseManager() {
		return (T) licenseManager;
	}

	public void setLicenseManager(Object manager) {
		this.licenseManager = manager;
	}

	public ProtectionType getProtection() {
		return ProtectionType.LICENSE4J;
	}

	public ProtectionType getProtectionType() {
		return getProtection();
	}

	public boolean isCompactLayout() {
		return true;
	}

	private LicenseText text() {
		// The field is read once so the null check and the use see the same licence even if
		// registerKey replaces it meanwhile.
		License l = license;
		return l == null ? null : l.getLicenseText();
	}

	public String getStatusMessage() {
		License l = license;
		return l == null ? "" : String.valueOf(l.getValidationStatus());
	}

	public String getErrorMessage() {
		License l = license;
		return l == null ? Messages.get("license.missing") : String.valueOf(l.getValidationStatus());
	}

	public boolean hasWarning() {
		return services != null && services.hasWarning();
	}

	public String getSerialNumber() {
		LicenseText t = text();
		// The licence ID in decimal digits, e.g. 1042 gives "1042".
		return t == null ? "" : Long.toString(t.getLicenseID());
	}

	public String getUserField(UserField field) {
		LicenseText t = text();
		if (t == null) {
			return "";
		}
		String value;
		switch (field) {
		case USER_MAIL:
			value = t.getUserEMail();
			break;
		case USER_COMPANY:
			value = t.getUserCompany();
			break;
		// Every field other than mail and company gives the full name.
		default:
			value = t.getUserFullName();
			break;
		}
		return value == null ? "" : value;
	}

	public String getExpiryText() {
		LicenseText t = text();
		return t == null ? "" : formatDate(t.getLicenseExpireDate());
	}

	public boolean canReactivate() {
		License l = license;
		return l != null && l.isActivationRequired();
	}

	public boolean canLoadFile() {
		return true;
	}

	/** Whether the licence leaves the choice between several editions. */
	public boolean hasMultipleModes() {
		// UNDEFINED is not counted; two enabled editions give true, a single one false.
		int enabled = 0;
		for (Edition edition : Edition.values()) {
			if (edition != Edition.UNDEFINED && edition.isEnabled()) {
				enabled++;
			}
		}
		return enabled > 1;
	}

	public void applyMode(Edition mode) {
		// Null is stored as UNDEFINED, so getMode never returns null.
		this.mode = mode == null ? Edition.UNDEFINED : mode;
	}

	public Edition getMode() {
		return mode;
	}

	/** Reads the key with license4j; false unless it validates. */
	public boolean registerKey(String key) {
		License l = new LicenseParser(key, product).parse(true);
		// The parsed licence replaces the current one even when it fails the check, so status and
		// error texts then describe that key.
		license = l;
		return LicenseParser.checkLicense(l, false);
	}

	public File getLicenseFile(boolean create) {
		if (licenseFile == null) {
			// Named after the product's file name plus ".lic" in the home folder, and kept after
			// the first call; loadFile replaces it.
			licenseFile = new File(services.getHomeDir().toFile(), product.getFileName() + ".lic");
		}
		if (create) {
			// Only the parent folders are made, not the file.
			licenseFile.getParentFile().mkdirs();
		}
		return licenseFile;
	}

	public String getLicenseFilePath() {
		return getLicenseFile(false).getAbsolutePath();
	}

	public void loadFile(File file) {
		// The file is remembered before reading, so getLicenseFile returns it even when reading
		// fails.
		licenseFile = file;
		try {
			registerKey(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error(Log.describe(e, file.toString()));
			// After a failed read no licence is kept, not even the previous one.
			license = null;
		}
	}

	/** The page of the licence server where a key is asked for or given back. */
	public URL getSupportUrl(boolean activation) {
		try {
			// The page name is appended as it stands to the server address.
			return new URL(LicenseParser.LICENSE_SERVER + (activation ? "activate" : "deactivate"));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request text to hand in on the support page. */
	public String getSupportText(boolean activation) {
		License l = license;
		if (l == null) {
			// Without a parsed licence the key itself is the request text.
			return licenseKey;
		}
		return activation ? l.getManualActivationRequestString() : l.getManualDeactivationRequestString();
	}

	/** The feature of a valid licence under the key, with the number of items it allows; null when the licence lacks it. */
	public LicenseFeature getFeature(String key) {
		LicenseText t = text();
		if (!isValid() || t == null) {
			return null;
		}
		String value = t.getCustomSignedFeature(key);
		if (value == null) {
			return null;
		}
		try {
			// The signed value is the item limit; spaces around it are allowed, e.g. " 25 " gives
			// 25. Text that is no number counts as absent.
			return new LicenseFeature(key, Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Whether a valid licence allows the feature for the given number of items. */
	public boolean hasFeature(String key, int count) {
		LicenseFeature feature = getFeature(key);
		// The limit is inclusive: a limit of 25 allows 25 items, not 26.
		return feature != null && feature.getLimit() >= count;
	}

	public Locale getLocale() {
		return Messages.getLocale();
	}
}

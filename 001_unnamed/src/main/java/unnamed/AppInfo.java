package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * The licence the program runs under, as read from the stored licence text. Only the licence checker
 * ({@link LicenseChecker}) can find a licence valid; until it has, this one is not: not licensed, not activated,
 * no edition.
 */
public class AppInfo {

	private static volatile boolean offline;
	private static volatile boolean debugMode;
	private static volatile boolean flagged;
	private static volatile boolean altMode;

	private final AppServices services;
	private final String licenseKey;
	private volatile boolean released;

	public AppInfo(AppServices services, String licenseKey) {
		this.services = services;
		this.licenseKey = licenseKey == null ? "" : licenseKey.trim();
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

	public boolean canPurchase() {
		return true;
	}

	public boolean canRegister() {
		return true;
	}

	public String formatDate(Date date) {
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, Messages.getLocale()).format(date);
	}

	/** Gives the licence up when the program ends. */
	public void release() {
		released = true;
	}

	public boolean isReleased() {
		return released;
	}
}

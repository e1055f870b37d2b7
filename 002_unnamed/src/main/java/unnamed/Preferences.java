/*
 * Static switches for the whole process with no instances, read and set through static accessors;
 * a single get method reads a stored string from the Java user preferences instead of from a
 * field.
 */
package unnamed;

/** Process-wide switches that the views and dialogs read and flip. */
public final class Preferences {

	/**
	 * Each switch is volatile, so a value set on one thread is seen by readers on any other thread
	 * without locking; each single read or write stands alone, so a read-then-set sequence across
	 * two calls is not atomic.
	 */
	private static volatile boolean enabled;
	private static volatile boolean flag;
	private static volatile boolean active;
	private static volatile boolean toggled;
	private static volatile boolean autoSave;
	private static volatile boolean defaults;
	private static volatile boolean optionEnabled;
	private static volatile boolean locked;
	private static volatile boolean quietLocked;
	private static volatile boolean loaded;
	private static volatile boolean initialized;
	private static volatile boolean ready;
	private static volatile boolean marked;
	private static volatile boolean keepLast;
	private static volatile boolean debugMode;
	private static volatile boolean fontName;
	private static Preferences[] preferences;

	/**
	 * The private constructor means instances can be made only inside this class.
	 */
	private Preferences() {
	}

	public static boolean isEnabled() { return enabled; }
	public static void setEnabled(boolean v) { enabled = v; }
	/**
	 * Five readers share this one field: getFlag, isFlag, isFlagSet and isFlagged return it as it
	 * is, and isFlagOff returns its negation.
	 */
	public static boolean getFlag() { return flag; }
	public static boolean isFlag() { return flag; }
	public static boolean isFlagSet() { return flag; }
	public static boolean isFlagged() { return flag; }
	public static boolean isFlagOff() { return !flag; }
	public static void setFlag(boolean v) { flag = v; }
	public static boolean isActive() { return active; }
	public static void setActive(boolean v) { active = v; }
	public static boolean isToggled() { return toggled; }
	public static void setToggled(boolean v) { toggled = v; }
	public static boolean isAutoSave() { return autoSave; }
	public static void setAutoSave(boolean v) { autoSave = v; }
	public static boolean isDefault() { return defaults; }
	public static void setDefault(boolean v) { defaults = v; }
	public static boolean isOptionEnabled() { return optionEnabled; }
	public static void setOptionEnabled(boolean v) { optionEnabled = v; }
	public static boolean isLocked() { return locked; }
	public static boolean isQuietLocked() { return quietLocked; }
	public static boolean isLoaded() { return loaded; }
	public static boolean isInitialized() { return initialized; }
	public static boolean isReady() { return ready; }
	public static boolean isMarked() { return marked; }
	public static boolean isKeepLast() { return keepLast; }
	public static boolean isDebugMode() { return debugMode; }
	public static void fontName(boolean v) { fontName = v; }
	/**
	 * The array is handed out and stored as the same reference, so changes to its elements are
	 * seen by every holder.
	 */
	public static Preferences[] getPreferences() { return preferences; }
	public static void setPreferences(Preferences[] p) { preferences = p; }

	/** The value stored under the key in the user's preferences of the program, or null. */
	public static String get(String key) {
		// Looks in the per-user node that java.util.prefs keys by this class's package; when the
		// key has no stored value, the null default is returned.
		return java.util.prefs.Preferences.userNodeForPackage(Preferences.class).get(key, null);
	}
}

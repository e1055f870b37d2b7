package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A text looked up by key in the messages bundle and formatted with its arguments. */
public class Messages {

	private static final String BUNDLE = "messages";

	/**
	 * All these names share one instance, so == between any two of them is true.
	 */
	public static final Messages EMPTY = new Messages("");
	public static final Messages NONE = EMPTY;
	public static final Messages DEFAULT = EMPTY;
	public static final Messages GROUP = EMPTY;
	public static final Messages iconSet = EMPTY;
	public static final Messages toggleDefault = EMPTY;
	public static final Messages BUTTON_TYPE_TOGGLE = EMPTY;
	public static final Messages INSTANCE = EMPTY;
	public static final Messages DEFAULT_LEVEL = EMPTY;
	public static final Messages LEVEL_INFO = EMPTY;
	public static final Messages errorTitle = new Messages("error");

	private static ResourceBundle bundle;
	/**
	 * Kept apart from bundle so a missing bundle is not searched for again on every look-up.
	 */
	private static boolean loaded;
	private static Locale locale;

	private final String key;
	private final Object[] args;

	public Messages(String key, Object... args) {
		this.key = key;
		// The array is stored as given, not copied; changing it later changes the text.
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	/** This message with its text looked up, as a message of its own. */
	public Messages resolve() {
		// The new message's key is the looked-up text and it has no arguments, so it no longer
		// follows locale changes.
		return new Messages(toString());
	}

	public Messages getPrimary() {
		return this;
	}

	/** The message of the given part of this one (key "this.part"). */
	public Messages getFor(String part) {
		// The arguments of this message are not carried over.
		return new Messages(key + "." + part);
	}

	public boolean isUrgent() {
		return false;
	}

	@Override
	public String toString() {
		return key == null ? "" : get(key, args);
	}

	/**
	 * Synchronized with setLocale and reload, so a look-up never sees loaded set without the
	 * bundle it belongs to.
	 */
	private static synchronized ResourceBundle bundle() {
		if (!loaded) {
			loaded = true;
			try {
				bundle = ResourceBundle.getBundle(BUNDLE, getLocale());
			} catch (MissingResourceException e) {
				// Without a bundle every key comes back as itself.
				bundle = null;
			}
		}
		return bundle;
	}

	public static synchronized Locale getLocale() {
		// Null means the JVM default, read again on each call.
		return locale == null ? Locale.getDefault() : locale;
	}

	public static Locale locale() {
		return getLocale();
	}

	/** Switches the language of the texts; the bundle is read again on the next look-up. */
	public static synchronized void setLocale(Locale l) {
		locale = l;
		// Clearing the bundle makes the next look-up read it in the new locale.
		reload();
	}

	public static synchronized void reload() {
		loaded = false;
		bundle = null;
	}

	public static boolean isKnown(String key) {
		ResourceBundle b = bundle();
		return key != null && b != null && b.containsKey(key);
	}

	/** The text of the key (the key itself where the bundle lacks it), with {0}, {1}... replaced by the arguments. */
	public static String get(String key, Object... args) {
		if (key == null) {
			return "";
		}
		String text = isKnown(key) ? bundle().getString(key) : key;
		// Without arguments the text is returned untouched. With arguments MessageFormat rules
		// apply: single quotes must be doubled, and get("x {0}", 5) gives "x 5".
		if (args == null || args.length == 0) {
			return text;
		}
		// Numbers are formatted for the locale, e.g. 1234 as "1,234" in English.
		return new MessageFormat(text, getLocale()).format(args);
	}

	public static String format(String key, Object... args) {
		return get(key, args);
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}

	public static String translate(String key, Object... args) {
		return get(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return get(key, args);
	}

	public static String getText(String key, Object... args) {
		return get(key, args);
	}
}

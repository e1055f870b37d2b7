/*
 * Static helpers used across the program: null-or-empty tests for strings, collections, paths and
 * files, equality, clamping, enum parsing, pattern filling, number formatting, text cleaning,
 * joining and small list operations. Most tests treat null and empty alike. Many methods are thin
 * aliases of one another, so changing a base method such as isEmpty(Path) changes every alias
 * built on it. Number formatting shares one symbols field taken from the default locale; refresh()
 * and decimals() both lock the class.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

public class Checks {

	/**
	 * A runnable that does nothing, for callers that need one in place of null.
	 */
	public static final Runnable NO_OP = () -> {
	};

	/**
	 * Captured at class load; a later change of the default locale takes effect only after
	 * refresh().
	 */
	private static DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

	protected Checks() {
	}

	/** Takes up the current default locale for the number formats. */
	public static synchronized void refresh() {
		symbols = DecimalFormatSymbols.getInstance();
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(CharSequence s) {
		// Uses trim(), so only characters up to U+0020 count as blank; a non-breaking space keeps
		// the text non-blank.
		return s == null || s.toString().trim().isEmpty();
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean isEmpty(Path p) {
		// A path built from an empty string counts as empty, just like null.
		return p == null || p.toString().isEmpty();
	}

	/** Whether the message has no text; blank text counts as empty when {@code trim} is set. */
	public static boolean isEmpty(Messages m, boolean trim) {
		if (m == null) {
			return true;
		}
		String text = m.toString();
		return trim ? isBlank(text) : isEmpty(text);
	}

	public static boolean isEmpty(FileDeleter location) {
		return location == null || location.isEmpty();
	}

	public static boolean isEmptyArray(Object[] a) {
		return isEmpty(a);
	}

	public static boolean isNullOrEmpty(CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isNullOrEmpty(Collection<?> c) {
		return isEmpty(c);
	}

	public static boolean isNullOrEmpty(Path p) {
		return isEmpty(p);
	}

	public static boolean isNull(Path p) {
		return isEmpty(p);
	}

	public static boolean isNull(File f) {
		// A File built from an empty string counts as unset.
		return f == null || f.getPath().isEmpty();
	}

	public static boolean isEmptyPath(Path p) {
		return isEmpty(p);
	}

	public static boolean isInvalid(Path p) {
		return isEmpty(p);
	}

	public static boolean isInvalid(File f) {
		return isNull(f);
	}

	public static boolean isUnset(File f) {
		return isNull(f);
	}

	public static boolean isMissing(Object o) {
		// Relies on toString, so an object whose text is empty counts as missing.
		return o == null || o.toString().isEmpty();
	}

	public static boolean isMissing(Object o, boolean trim) {
		return o == null || (trim ? o.toString().trim().isEmpty() : o.toString().isEmpty());
	}

	public static boolean isInvalidResource(Model.Resource r) {
		return r == null || !r.isValid();
	}

	public static boolean isInvalidQuaternion(Quat4d q) {
		if (q == null) {
			return true;
		}
		// Squared length of the quaternion: zero, NaN or infinite cannot be normalised. For
		// example, (0,0,0,0) gives 0 and is invalid, while (0,0,0,1) gives 1 and is valid.
		double n = q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w;
		return Double.isNaN(n) || Double.isInfinite(n) || n == 0;
	}

	/** Whether the path is unset or names nothing on disk. */
	public static boolean isAbsent(Path p) {
		// Files.exists follows links and returns false when existence cannot be determined, so a
		// broken symbolic link or an unreadable location counts as absent.
		return isEmpty(p) || !Files.exists(p);
	}

	public static boolean isPresent(Path p) {
		return !isAbsent(p);
	}

	public static boolean check(Path p) {
		return !isAbsent(p);
	}

	/** Whether the path has no root to find its file store by. */
	public static boolean isUnsupported(Path p) {
		// Relative paths have no root: "a/b" gives true, while "/a/b" gives false on a Unix file
		// system.
		return isEmpty(p) || p.getRoot() == null;
	}

	/** Makes sure the directory exists (when {@code create}) and the named file in it. */
	public static void touch(Path dir, String name, boolean create) {
		// Errors are logged, not thrown. If the directory is missing and create is false,
		// createFile fails and only the log shows it.
		try {
			if (create) {
				Files.createDirectories(dir);
			}
			Path file = dir.resolve(name);
			// Checking and creating are separate steps; a file created in between makes createFile
			// throw FileAlreadyExistsException, which is logged.
			if (!Files.exists(file)) {
				Files.createFile(file);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean equalsSafe(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean matches(String value, String expected, boolean ignoreCase) {
		if (value == null || expected == null) {
			// Two nulls match; exactly one null does not.
			return value == expected;
		}
		return ignoreCase ? value.equalsIgnoreCase(expected) : value.equals(expected);
	}

	public static boolean sameDate(Date a, Date b) {
		if (a == null || b == null) {
			return a == b;
		}
		// Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next
		// day differ.
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	/** The object as the type; a mismatch gives null, or throws when {@code strict}. */
	public static <T> T cast(Object o, Class<T> type, boolean strict) {
		// isInstance is false for null, so a null object returns null even when strict is set.
		if (type.isInstance(o)) {
			return type.cast(o);
		}
		if (strict && o != null) {
			throw new ClassCastException(o.getClass().getName() + " -> " + type.getName());
		}
		return null;
	}

	public static double clamp(double v, double min, double max) {
		// Expects min <= max; otherwise min wins, e.g. clamp(5, 10, 0) gives 10.
		return Math.max(min, Math.min(max, v));
	}

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	public static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	public static double round(double v, int decimals) {
		// round(3.14159, 2) scales to 314.159, rounds to 314 and divides back to 3.14. Negative
		// decimals round to tens and above: round(1234, -2) gives 12.34, then 12, then 1200.
		double f = Math.pow(10, decimals);
		return Math.round(v * f) / f;
	}

	public static double parseDouble(String s) {
		// Throws NullPointerException on null and NumberFormatException on text that is not a
		// number; the trim lets padded input through.
		return Double.parseDouble(s.trim());
	}

	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
		return parseEnum(type, name, null);
	}

	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		if (name != null) {
			// Compared case-insensitively after trimming, so " red " matches RED; a null or
			// unknown name gives the fallback.
			for (E e : type.getEnumConstants()) {
				if (e.name().equalsIgnoreCase(name.trim())) {
					return e;
				}
			}
		}
		return fallback;
	}

	/** Fills in the arguments: {0}-style patterns by position, %-style by String.format, {} in turn. */
	public static String format(String pattern, Object... args) {
		if (pattern == null) {
			return "";
		}
		if (args == null || args.length == 0) {
			return pattern;
		}
		// Any "{digit" placeholder selects MessageFormat, which also treats single quotes as
		// quoting. For example, "Set {0} to {1}" with (x, 2) gives "Set x to 2".
		if (pattern.matches("(?s).*\\{\\d+[^}]*}.*")) {
			return MessageFormat.format(pattern, args);
		}
		// Reached only without a {n} placeholder; a literal % in such text must be written %% or
		// String.format throws.
		if (pattern.contains("%")) {
			return String.format(pattern, args);
		}
		// Fills {} from left to right. Extra arguments are dropped and extra {} stay as text, so
		// "{} of {}" with (3) gives "3 of {}".
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (Object arg : args) {
			int at = pattern.indexOf("{}", from);
			if (at < 0) {
				break;
			}
			sb.append(pattern, from, at).append(arg);
			from = at + 2;
		}
		return sb.append(pattern.substring(from)).toString();
	}

	private static synchronized String decimals(double v, int min, int max) {
		// A new DecimalFormat per call, since DecimalFormat is not thread-safe. Pattern "0" means
		// no grouping and at least one integer digit, and rounding is half-even: 0.125 with two
		// decimals gives 0.12.
		DecimalFormat f = new DecimalFormat("0", symbols);
		f.setMinimumFractionDigits(min);
		f.setMaximumFractionDigits(max);
		return f.format(v);
	}

	public static String format(Double v, int decimals) {
		return v == null ? "" : decimals(v, decimals, decimals);
	}

	/**
	 * Takes the maximum before the minimum, the reverse of decimals().
	 */
	public static String format(double v, int maxDecimals, int minDecimals) {
		return decimals(v, minDecimals, maxDecimals);
	}

	public static String formatDecimal(Double v, int decimals) {
		return format(v, decimals);
	}

	public static String formatFloat(Float v) {
		return v == null ? "" : decimals(v, 0, 2);
	}

	public static String formatNumber(Number v) {
		return v == null ? "" : decimals(v.doubleValue(), 0, 3);
	}

	public static String formatLength(Double v, int decimals, Object unit) {
		// A null value leaves only a space and the unit.
		return format(v, decimals) + " " + unit;
	}

	public static String colorToHex(Color c) {
		// Lower-case hex with alpha ignored: Color(255, 128, 0) gives #ff8000.
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	/** Trims the text and drops control characters. */
	public static String clean(String s) {
		// \p{Cntrl} covers ASCII control characters, so tabs and line breaks inside the text are
		// removed rather than turned into spaces.
		return s == null ? null : s.replaceAll("\\p{Cntrl}", "").trim();
	}

	/** Makes the text usable as a file name. */
	public static String sanitize(String s) {
		// Replaces characters that Windows forbids in file names, plus control characters, with
		// underscores: "a/b:c" gives "a_b_c".
		return s == null ? null : s.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
	}

	/** Escapes backslashes, tabs and line breaks so that the value stays in one cell of a line. */
	public static String escape(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for tabs and breaks are not
		// doubled again; a tab becomes a backslash followed by t.
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
	}

	public static String describe(Object o) {
		return String.valueOf(o);
	}

	/** The coordinates of the point, joined by the separator. */
	public static String format(Tuple3d p, String separator) {
		return p.x + separator + p.y + separator + p.z;
	}

	public static String join(Tuple3d p, String separator) {
		return format(p, separator);
	}

	public static String join(Iterable<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between items: one item gives no separator, and no items give an
		// empty string.
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	public static String join(Object[] items, String separator) {
		return join(Arrays.asList(items), separator);
	}

	public static String join(String separator, Object[] items) {
		return join(items, separator);
	}

	public static String join(String separator, Iterable<?> items) {
		return join(items, separator);
	}

	public static <T> T first(Collection<T> c) {
		// For an unordered collection, "first" is whatever its iterator returns first.
		return isEmpty(c) ? null : c.iterator().next();
	}

	public static <T> T firstOf(List<T> c) {
		return first(c);
	}

	public static <T> T firstNonNull(T a, T b) {
		return a != null ? a : b;
	}

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		// Copies into an ArrayList so the result can grow, unlike the fixed-size Arrays.asList.
		return new ArrayList<>(Arrays.asList(items));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		return listOf(items);
	}

	public static <T> T[] concat(T[] a, T[] b) {
		// copyOf keeps the component type of a, so each element of b must fit it, or arraycopy
		// throws ArrayStoreException.
		T[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	public static <T> List<T> filter(Collection<T> items, Predicate<? super T> keep) {
		return items.stream().filter(keep).collect(Collectors.toList());
	}

	public static <T, R> List<R> map(Collection<T> items, Function<? super T, ? extends R> f) {
		return items.stream().map(f).collect(Collectors.toList());
	}

	/** Maps the items; with dropNulls the items mapped to null are left out. */
	public static <T, R> List<R> map(Collection<T> items, Function<? super T, ? extends R> f, boolean dropNulls) {
		List<R> out = map(items, f);
		// Removes entries from the new list built by map; items itself is left untouched.
		if (dropNulls)
			out.removeIf(java.util.Objects::isNull);
		return out;
	}

	public static <T, R> List<R> mapParallel(Collection<T> items, Function<? super T, ? extends R> f, boolean parallel) {
		// Collectors.toList keeps encounter order even on a parallel stream; when parallel is set,
		// f must tolerate concurrent calls.
		return (parallel ? items.parallelStream() : items.stream()).map(f).collect(Collectors.toList());
	}

	/** The largest value of the items; the fallback when there are none. */
	public static <T> Integer findMax(java.util.Collection<T> items, java.util.function.ToIntFunction<? super T> value,
			int fallback) {
		if (items == null || items.isEmpty()) {
			return fallback;
		}
		// Starting at MIN_VALUE lets any item's value win: values 3, -7 and 5 give 5.
		int max = Integer.MIN_VALUE;
		for (T item : items) {
			max = Math.max(max, value.applyAsInt(item));
		}
		return max;
	}

	/** True for no value or not a number. */
	public static boolean isEmpty(Double v) {
		return v == null || v.isNaN();
	}
}

/*
 * Static helpers that copy a context menu popup into a menu item builder, run the first usable
 * item of a popup on a new thread, append runs of items to a list closed by one separator, and
 * create submenus and separators. The private constructor keeps the class from being instantiated.
 * The warning pattern used by runFirstItem is built once in the static initializer, which XORs
 * each char with a value that cycles every seven positions. Several methods read
 * Markers.getMarkers() and change how their loops start when it returns non-null.
 */
package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

public class MenuHelper {

	/**
	 * MessageFormat pattern formatted with the popup's name for each warning; assigned once in the
	 * static block and interned.
	 */
	private static final String warningFormat;

	// Decodes the obfuscated warning format
	static {
		char[] chars = "".toCharArray();
		int i = 0;

		do {
			int mask;

			// The mask repeats with period seven, and each char is XORed with 73 ^ mask, so at i =
			// 0 the mask is 105 and the char is XORed with 73 ^ 105 = 32.
			switch (i % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 64;
			}

			chars[i] = (char) (chars[i] ^ (73 ^ mask));
			i++;
		} while (i < chars.length);

		warningFormat = new String(chars).intern();
	}

	private MenuHelper() {}

	/**
	 * Returns a builder with hidden items turned off, the popup's title, and the popup's items
	 * added through addAll.
	 */
	public static @NonNull MenuItemBuilder createMenu(@NonNull ContextMenuPopup menu) {
		MenuItemBuilder builder = new MenuItemBuilder();
		builder.setShowHidden(false);
		builder.setTitle(menu.getTitle());

		// Добавляем только не null
		Collection<MenuItem> items = menu.getItems();
		Checks.filter(items, item -> item != null);

		builder.addAll(items);
		return builder;
	}

	/**
	 * Picks the first item that is non-null, enabled and visible, and runs its action on a new
	 * thread, so the call returns once the thread is started; with no such item Checks.NO_OP runs
	 * instead.
	 */
	public static void runFirstItem(@NonNull ContextMenuPopup menu) {
		Marker[] markers = Markers.getMarkers();
		Collection<MenuItem> items = menu.getItems();

		// An empty item collection returns early, so no thread is started.
		if (Checks.isEmpty(items)) {
			return;
		}

		MenuItem firstItem = null;

		for (MenuItem item : items) {

			if (item == null) {
				continue;
			}

			if (!item.isEnabled() || !item.isVisible()) {
				continue;
			}

			// With markers null the first usable item skips the warning, and each later usable
			// item logs one warning when Debug is enabled; for items [disabled, A, B], A is run
			// and B gives one warning.
			if (firstItem == null) {
				firstItem = item;

				if (markers == null) {
					continue;
				}
			}

			// Further runnable items are only reported
			if (Debug.isEnabled()) {
				String message = MessageFormat.format(warningFormat, menu.getName());
				Log.logger.warn(message);
			}
		}

		// Optional turns a missing first item into the no-op, so a thread is started even when
		// nothing matched.
		Runnable action = Optional.ofNullable(firstItem)
				.map(MenuItem::getAction).orElse(Checks.NO_OP);

		new Thread(action).start();
	}

	/**
	 * Appends each non-null element in order, then one separator if anything was added, built with
	 * true when any added item is checked; [null, a(checked)] gives a, SeparatorItem(true), and
	 * [null, null] appends nothing.
	 */
	public static void addItems(List<MenuItem> items, MenuItem... array) {
		Marker[] markers = Markers.getMarkers();
		boolean separated = false;
		boolean hasChecked = false;
		int index = 0;

		// With markers present the first element is taken without a bounds check
		boolean skipCheck = markers != null;

		while (skipCheck || index < array.length) {
			skipCheck = false;
			MenuItem item = array[index];

			if (item != null) {
				items.add(item);
				separated = true;

				if (item.isChecked()) {
					hasChecked = true;
				}
			}

			index++;
		}

		if (separated) {
			items.add(new SeparatorItem(hasChecked));
		}
	}

	/**
	 * Same as the array form, but a null iterable adds nothing and the separator uses the
	 * no-argument constructor whatever the checked state.
	 */
	public static void addItems(List<MenuItem> items, Iterable<MenuItem> iterable) {
		Marker[] markers = Markers.getMarkers();
		boolean separated = false;

		if (iterable != null) {
			Iterator<MenuItem> iterator = iterable.iterator();

			// With markers present the first element is taken without a hasNext() check
			boolean skipCheck = markers != null;

			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				MenuItem item = iterator.next();

				if (item != null) {
					items.add(item);
					separated = true;
				}
			}
		}

		if (separated) {
			items.add(new SeparatorItem());
		}
	}

	/**
	 * Returns whatever the new submenu's addItems returns, after it receives the given items.
	 */
	public static SubMenuItem newSubMenu(Messages text, Icon icon, MenuItem... items) {
		return new SubMenuItem(text, icon).addItems(items);
	}

	public static SubMenuItem newSubMenu(Messages text, String iconPath, MenuItem... items) {
		return new SubMenuItem(text, iconPath).addItems(items);
	}

	public static SeparatorItem newSeparator() {
		return new SeparatorItem();
	}
}

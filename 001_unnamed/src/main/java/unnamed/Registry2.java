package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/** The registry of properties and, as {@link #GROUP}, of the reader plug-ins. */
public class Registry2 {
	/**
	 * Two separate registries; getInstance and current both return INSTANCE, never GROUP.
	 */
	public static final Registry2 INSTANCE = new Registry2();
	public static final Registry2 GROUP = new Registry2();

	private final List<Object> entries = new ArrayList<>();

	public static Registry2 getInstance() {
		return INSTANCE;
	}

	public static Registry2 current() {
		return INSTANCE;
	}

	/** Whether a value is set: not null, not blank, not false and not an empty collection. */
	public static boolean isSet(Object value) {
		if (value == null) {
			return false;
		}
		// Boolean false counts as unset, while numbers, zero included, and empty maps count as
		// set.
		if (value instanceof Boolean b) {
			return b;
		}
		if (value instanceof CharSequence s) {
			return !s.toString().isBlank();
		}
		if (value instanceof Collection<?> c) {
			return !c.isEmpty();
		}
		return true;
	}

	/** Registers an entry; plug-ins of the group are offered as readers too. */
	public synchronized void register(Object entry) {
		// Duplicates are kept: an entry registered twice is visited twice.
		entries.add(entry);
		// Identity test: only the GROUP instance passes entries on to Location.GROUP.
		if (this == GROUP) {
			Location.GROUP.add(entry);
		}
	}

	public synchronized int count() {
		return entries.size();
	}

	public synchronized boolean isReady() {
		return !entries.isEmpty();
	}

	public synchronized void forEach(Consumer<Object> action, Element2 element) {
		// Iterates a copy so the action may register entries without a
		// ConcurrentModificationException.
		new ArrayList<>(entries).forEach(action);
	}

	/** The entry's value on the element as a link, null where the element has no value for it. */
	public static LinkResult resolve(RegistryEntry entry, Element2 element) {
		// Null for an entry that is no Property, a null element, or a value isSet rejects.
		if (!(entry instanceof Property property) || element == null || !isSet(property.readValue(element))) {
			return null;
		}
		return new LinkResult(property, property, describe(property, element));
	}

	/** The entry as a link when the element lets it be edited in the mode (SECONDARY) or has a value for it. */
	public static LinkResult resolveWithMode(RegistryEntry entry, Element2 element, ExportMode mode) {
		// Only SECONDARY checks edit access instead of the value; an enabled property links even
		// with no value.
		if (mode != ExportMode.SECONDARY) {
			return resolve(entry, element);
		}
		if (!(entry instanceof Property property) || element == null
				|| property.resolveAccess(element) != EditMode2.ENABLED) {
			return null;
		}
		return new LinkResult(property, property, describe(property, element));
	}

	private static String describe(Property property, Element2 element) {
		// BaseProperty describes itself; other properties use the element's text for them.
		return property instanceof BaseProperty base ? base.describe(element) : element.getText(property);
	}

	/** The registered entries as the caller's type. */
	@SuppressWarnings("unchecked")
	public synchronized <T> Stream<T> properties() {
		// The copy is taken under the lock; the unchecked cast fails only when an element of the
		// wrong type is used.
		return new ArrayList<>(entries).stream().map(e -> (T) e);
	}

	/** Hands each registered entry that can be linked to the consumer; false where there is none. */
	public boolean visit(Consumer<Event> consumer, Element2 element) {
		boolean visited = false;
		// Every RegistryEntry is handed over, whether or not resolve would give it a link.
		for (Object entry : properties().toList()) {
			if (entry instanceof RegistryEntry registryEntry) {
				consumer.accept(new LinkEvent(registryEntry, element));
				visited = true;
			}
		}
		return visited;
	}

	public static LinkResult resolveLink(LinkEvent event, Element2 element) {
		return event == null ? null : resolve(event.getEntry(), element);
	}

	/** The first registered import source that reads files of the type, or null. */
	public synchronized Object resolve(Codec type) {
		// Registration order decides when several sources accept the type.
		for (Object entry : entries) {
			if (entry instanceof ImportSource source && source.accepts(type)) {
				return source;
			}
		}
		return null;
	}

	/**
	 * A file filter for each registered import source; with {@code allSupported} first one for all of their files,
	 * with {@code anyFile} last one for any file.
	 */
	public synchronized List<javafx.stage.FileChooser.ExtensionFilter> getFilters(boolean allSupported,
			boolean anyFile) {
		List<javafx.stage.FileChooser.ExtensionFilter> filters = new ArrayList<>();
		List<String> all = new ArrayList<>();
		for (Object entry : entries) {
			if (entry instanceof ImportSource source) {
				List<String> patterns = new ArrayList<>();
				for (String extension : source.getExtensions()) {
					patterns.add("*." + extension);
				}
				all.addAll(patterns);
				filters.add(new javafx.stage.FileChooser.ExtensionFilter(source.getName(), patterns));
			}
		}
		// The all-supported filter goes first only when some source has extensions; patterns
		// shared by sources repeat in it.
		if (allSupported && !all.isEmpty()) {
			filters.add(0, new javafx.stage.FileChooser.ExtensionFilter(Messages.get("allSupported"), all));
		}
		if (anyFile) {
			// The any-file filter always comes last.
			filters.add(new javafx.stage.FileChooser.ExtensionFilter(Messages.get("allFiles"), "*.*"));
		}
		return filters;
	}
}

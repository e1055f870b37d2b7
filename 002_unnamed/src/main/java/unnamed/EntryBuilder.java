package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Adds the menu entries that registered contributors have for an element. */
public final class EntryBuilder {
	/**
	 * Copy-on-write, so registering during addEntries is allowed; a running loop sees the
	 * contributors as they were when it started.
	 */
	private static final List<BiConsumer<SceneElement, List<MenuItem>>> contributors = new CopyOnWriteArrayList<>();

	private EntryBuilder() {
	}

	public static void register(BiConsumer<SceneElement, List<MenuItem>> contributor) {
		contributors.add(contributor);
	}

	/** Adds the contributed entries, set off by a separator when asked for one and there are any. */
	public static void addEntries(SceneElement element, boolean separated, List<MenuItem> list) {
		// Collected apart first, so the separator is added only when some contributor added an
		// entry.
		List<MenuItem> entries = new ArrayList<>();
		for (BiConsumer<SceneElement, List<MenuItem>> contributor : contributors) {
			contributor.accept(element, entries);
		}
		if (separated && !entries.isEmpty()) {
			list.add(new SeparatorItem());
		}
		list.addAll(entries);
	}

	/** Adds the entry that shows the selected elements together; none into an empty menu. */
	public static boolean addMultiSelectEntry(boolean selected, List<MenuItem> list, Runnable action) {
		return DepthMapRenderer.addActionEntry(selected, list, action);
	}

	/** Adds the entry that shows the element: a layer's own entry, else the entry that shows it as the selection. */
	public static boolean addSelectEntry(Command element, boolean selected, List<MenuItem> list) {
		// Layers get their own entry; everything else is located as the selection.
		if (element instanceof Config3 config) {
			return DepthMapRenderer.addLayerEntry(config, selected, list);
		}
		return addMultiSelectEntry(selected, list, () -> AppContext.getInstance().locate(element, null, true, false));
	}
}

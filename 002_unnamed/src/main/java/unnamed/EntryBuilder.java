package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Adds the menu entries that registered contributors have for an element. */
public final class EntryBuilder {
	private static final List<BiConsumer<SceneElement, List<MenuItem>>> contributors = new CopyOnWriteArrayList<>();

	private EntryBuilder() {
	}

	public static void register(BiConsumer<SceneElement, List<MenuItem>> contributor) {
		contributors.add(contributor);
	}

	/** Adds the contributed entries, set off by a separator when asked for one and there are any. */
	public static void addEntries(SceneElement element, boolean separated, List<MenuItem> list) {
		List<MenuItem> entries = new ArrayList<>();
		for (BiConsumer<SceneElement, List<MenuItem>> contributor : contributors) {
			contributor.accept(element, entries);
		}
		if (separated && !entries.isEmpty()) {
			list.add(new SeparatorItem());
		}
		list.addAll(entries);
	}
}

package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeNotifier {
	/**
	 * One notifier serves the whole program.
	 */
	private static final ChangeNotifier INSTANCE = new ChangeNotifier();

	/**
	 * The list is copy-on-write, so a listener may add or remove listeners while they are being
	 * run.
	 */
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public static ChangeNotifier getInstance() {
		return INSTANCE;
	}

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	/** A new catalog entry for a new document of that name. */
	public Document3 createEntry(String name, int index, long ownerId, Object data) {
		Document4 document = new Document4();
		document.setTitle(name, false);
		return new Document3(document);
	}

	/** Puts the document of the replacement where the document of the entry stands; with {@code notify} the listeners hear of it. */
	public void replace(Document3 entry, Document3 replacement, boolean notify) {
		Document4 current = entry.getDocument();
		Document4 parent = current == null ? null : current.getParent();
		// Without a parent or a replacement document nothing is swapped, yet the listeners are
		// still told when notify is set.
		if (parent != null && replacement.getDocument() != null) {
			parent.replaceChild(current, replacement.getDocument());
		}
		if (notify) {
			fireChanged();
		}
	}

	public void fireChanged() {
		// Listeners run on the calling thread, in the order they were added.
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	/** The catalog entry of the document being edited, or null while there is none. */
	public Document3 getSession() {
		Document4 document = Engine.currentDocument();
		// Null while no document is current.
		return document != null ? document.getNode() : null;
	}

	/** Marks the entry's document with the change and lets the listeners hear of it. */
	public void notifyChange(ModificationType type, Document3 entry, boolean undoable, Object source) {
		// A missing entry or document still fires the listeners.
		if (entry != null && entry.getDocument() != null) {
			entry.getDocument().setModified(type, true, source);
		}
		fireChanged();
	}
}

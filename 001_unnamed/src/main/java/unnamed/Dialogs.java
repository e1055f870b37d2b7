package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/** The editors open on shared items, one per item path, and the actions that open and close them. */
public final class Dialogs {

	/**
	 * Concurrent map holding one editor per path. Opening another editor on the same path replaces
	 * the earlier entry.
	 */
	private static final Map<Path, ElementView> editors = new ConcurrentHashMap<>();

	private Dialogs() {
	}

	/** An editor on the item's element. */
	public static ElementView createEditor(ShareItem item) {
		return new ElementView(item.getElement(true));
	}

	/** Opens the editor for the item, in place of one already open on the same path; true when it has an element to edit. */
	public static CompletableFuture<Boolean> openEditor(ElementView editor, ShareItem item, AppState app) {
		// Gives false when there is no editor, element or path, and registers nothing then.
		if (editor == null || editor.getElement() == null || item.getPath() == null) {
			return CompletableFuture.completedFuture(false);
		}
		editors.put(item.getPath(), editor);
		if (Session.getInstance() != null) {
			// Without a session the editor is registered but not shown.
			Session.getInstance().getPanel().setCurrentView(editor);
		}
		return CompletableFuture.completedFuture(true);
	}

	/** The open editor on the view's element, or null. */
	public static ElementView findEditor(ElementView view) {
		if (view == null || view.getElement() == null) {
			return null;
		}
		for (ElementView editor : editors.values()) {
			// Matches the same view, or any editor on an equal element. When several match, which
			// one comes back depends on the map's iteration order.
			if (editor == view || Objects.equals(editor.getElement(), view.getElement())) {
				return editor;
			}
		}
		return null;
	}

	/** Closes the editor open on the path. */
	public static void closeEditor(ShareItem item, Path path, boolean discard) {
		// A null path is ignored, and removing a path that has no editor does nothing.
		if (path != null) {
			editors.remove(path);
		}
	}

	/** Refuses the shared item as ignoring it does, then runs the follow-up (e.g. removing its panel). */
	public static ActionListener createRefusalListener(ShareItem item, AppContext context, Runnable done) {
		return e -> {
			// The item is marked ignored and deselected before its editor closes, and the
			// follow-up runs last.
			item.setIgnored(true);
			item.setSelected(false);
			closeEditor(item, item.getPath(), true);
			// The follow-up may be null.
			if (done != null) {
				done.run();
			}
		};
	}

	/** Opens the settings dialog over the parent's window. */
	public static void show(Component parent, Registry3 registry) {
		// With no parent the dialog has no owner window, and a null location centres it on the
		// screen.
		SettingsDialog dialog = new SettingsDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent));
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}

package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The model view panels of the main window: which of them show their model, and the window's details dialog. */
public class PanelManager {
	private final ConfigHolder holder;
	/**
	 * Each view is held once, in the order it was first loaded.
	 */
	private final Set<ModelViewPanel2> loadedViews = new LinkedHashSet<>();
	private Config detailsDialog;

	public PanelManager(ConfigHolder holder) {
		this.holder = holder;
	}

	/** The manager of the window registered last; made for its holder on first use, null without a window. */
	public static synchronized PanelManager current() {
		AppContext3 registry = AppContext3.getInstance();
		ConfigHolder holder = registry.find(ConfigHolder.class);
		PanelManager manager = registry.find(PanelManager.class);
		// Without a holder there is no manager, even if one is registered.
		if (holder == null) {
			return null;
		}
		// A manager made for an earlier holder is replaced, so the manager returned always serves
		// the holder registered now.
		if (manager == null || manager.holder != holder) {
			manager = new PanelManager(holder);
			registry.register(manager);
		}
		return manager;
	}

	/** The settings and details dialog of the window, made on first use. */
	public Config getDetailsDialog() {
		// The dialog is made once and kept; later calls return the same one.
		if (detailsDialog == null) {
			detailsDialog = new Config(holder.getFrame(), holder);
		}
		return detailsDialog;
	}

	/** Notes whether the model view shows its model, and lays the window out again. */
	public void setLoaded(ModelViewPanel2 view, boolean loaded) {
		if (loaded) {
			loadedViews.add(view);
		} else {
			loadedViews.remove(view);
		}
		// The window is laid out again even when the set did not change.
		holder.revalidateFrame();
	}
}

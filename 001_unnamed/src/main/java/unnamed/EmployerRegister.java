package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The views registered to be repainted each time the shown date moves on. */
public class EmployerRegister {
	private static final EmployerRegister instance = new EmployerRegister();

	/**
	 * Copy-on-write, so views can be added or removed while refresh walks the list.
	 */
	private final List<Component> views = new CopyOnWriteArrayList<>();

	public static EmployerRegister getInstance() {
		return instance;
	}

	public void register(Component view) {
		// Null and already registered views are ignored, so each view is repainted once per
		// refresh.
		if (view != null && !views.contains(view)) {
			views.add(view);
		}
	}

	public void unregister(Component view) {
		views.remove(view);
	}

	public void refresh() {
		for (Component view : views) {
			view.repaint();
		}
	}
}

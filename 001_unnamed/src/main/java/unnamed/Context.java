package unnamed;

import java.util.HashMap;

/** The editing context of the views: its properties; changes of items made in it go to the registered views. */
public class Context {

	/**
	 * getInstance, current and instance all return this one shared context. The constructors make
	 * separate ones.
	 */
	private static final Context INSTANCE = new Context();

	private final PropertyMap properties;

	public Context() {
		this.properties = new PropertyMap();
	}

	public Context(Context other) {
		this.properties = new PropertyMap(other == null ? null : other.properties);
	}

	public static Context getInstance() {
		return INSTANCE;
	}

	public static Context current() {
		return INSTANCE;
	}

	public static Context instance() {
		return INSTANCE;
	}

	/** What changes made in the context apply to. */
	public Object getTarget() {
		return properties.get("target");
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** Tells the views that the item was changed. */
	public static void dispatchAction(Object item) {
		// The item's change is reported first, and the views are repainted after that.
		AppHolder.getInstance().notifyChanged(item);
		AppContext.getInstance().repaintViews();
	}

	private TimerController timer;
	private Project2 project;

	/** The timer that plays the context's schedules; made on first use. */
	public synchronized TimerController getTimer() {
		if (timer == null) {
			timer = new TimerController(40L, new HashMap<>(), new HashMap<>());
		}
		return timer;
	}

	/** The project edited in the context; made on first use. */
	public synchronized Project2 getProject() {
		// Synchronized, so concurrent first calls still create only one project.
		if (project == null) {
			project = new Project2();
		}
		return project;
	}

	private EventArgs eventArgs;

	/** Prepares an edit in the view mode of the source on the target, under the filter; its arguments are made anew. */
	public void setup(ViewMode mode, Object source, Object target, String filterId) {
		properties.put("viewMode", mode);
		properties.put("target", target);
		properties.put("filterId", filterId);
		// Each setup replaces the previous arguments. Without a source, the target stands in for
		// it.
		eventArgs = new EventArgs(source != null ? source : target, null, null);
	}

	/** The arguments of the edit last prepared, or null before one was. */
	public EventArgs getEventArgs() {
		return eventArgs;
	}

	/** Prepares an edit in the view state of the source on the target, under the filter, as {@link #setup} does. */
	public void setup(ViewState2 state, Object source, Object target, String filterId) {
		// Each ViewState2 constant needs a ViewMode constant of the same name, or valueOf throws
		// IllegalArgumentException.
		setup(state != null ? ViewMode.valueOf(state.name()) : null, source, target, filterId);
	}
}

package unnamed;

/** The running application as its parts reach it: the one {@link AppState}, which is an AppContext. */
public class AppContext extends AppState {

	protected AppContext() {
	}

	public static AppContext getInstance() {
		return (AppContext) AppState.getInstance();
	}

	public static AppContext current() {
		return getInstance();
	}

	public static AppContext instance() {
		return getInstance();
	}

	public static AppContext getCurrent() {
		return getInstance();
	}

	/** The registry that dialogs, views and buses register with: the application itself. */
	public static AppContext dialogs() {
		return getInstance();
	}

	public static AppContext registry() {
		return getInstance();
	}

	public static AppContext getRegistry() {
		return getInstance();
	}

	public static AppContext getBus() {
		return getInstance();
	}

	public static AppContext getEventBus() {
		return getInstance();
	}

	public static AppContext getKeyDispatcher() {
		return getInstance();
	}

	/** The scene events go to: the application. */
	public static AppContext currentScene() {
		return getInstance();
	}
}

package unnamed;

/** The running program as its windows reach it: part 1's App whose project group is the desktop session's. */
public final class Application extends App implements DesktopUi {
	/**
	 * Created at class load; the private constructor keeps this the only instance.
	 */
	private static final Application INSTANCE = new Application();

	private Application() {
	}

	public static Application getInstance() {
		return INSTANCE;
	}

	/**
	 * Asked from AppContext5 on every call, so the current projector is always returned.
	 */
	@Override
	public Projector getProjector() {
		return AppContext5.getInstance().getProjector();
	}
}

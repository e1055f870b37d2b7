package unnamed;

/** Ties controls to settings: load puts the settings into the controls, save the other way round. */
public class SyncBinding {
	private final Runnable loader;
	private final Runnable saver;

	/**
	 * Each call to load or save runs its runnable once, on the caller's thread.
	 */
	public SyncBinding(Runnable loader, Runnable saver) {
		this.loader = loader;
		this.saver = saver;
	}

	public void load() {
		loader.run();
	}

	public void save() {
		saver.run();
	}
}

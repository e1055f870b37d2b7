package unnamed;

/** How the transparency and propagation rows of a property form are shown. */
public class DrawFlags {
	public final EditMode2 transparencyMode;
	public final EditMode2 propagateMode;

	/**
	 * Both modes are stored as given.
	 */
	public DrawFlags(EditMode2 transparencyMode, EditMode2 propagateMode) {
		this.transparencyMode = transparencyMode;
		this.propagateMode = propagateMode;
	}
}

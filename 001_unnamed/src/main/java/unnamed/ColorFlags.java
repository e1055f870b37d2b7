package unnamed;

/** Which of the colour and drawing rows of a property panel are shown, and how. */
public class ColorFlags {
	public final EditMode2 colorMode;
	public final EditMode2 drawnMode;
	public final EditMode2 drawnInMapMode;
	public final EditMode2 drawnIn3dMode;
	public final EditMode2 localizeMode;
	public final ItemState colorState;
	public final ItemState drawnState;
	public final ItemState drawnInMapState;
	public final ItemState drawnIn3dState;
	public final ItemState localizeState;

	public ColorFlags(EditMode2 colorMode, EditMode2 drawnMode, EditMode2 drawnInMapMode, EditMode2 drawnIn3dMode,
			EditMode2 localizeMode, EditMode2 nameMode) {
		this.colorMode = colorMode;
		this.drawnMode = drawnMode;
		this.drawnInMapMode = drawnInMapMode;
		this.drawnIn3dMode = drawnIn3dMode;
		this.localizeMode = localizeMode;
		this.colorState = toState(colorMode);
		this.drawnState = toState(drawnMode);
		this.drawnInMapState = toState(drawnInMapMode);
		this.drawnIn3dState = toState(drawnIn3dMode);
		this.localizeState = toState(localizeMode);
	}

	public ColorFlags(ItemState colorState, ItemState drawnState, ItemState drawnInMapState, ItemState drawnIn3dState,
			ItemState localizeState, ItemState nameState) {
		this.colorState = colorState;
		this.drawnState = drawnState;
		this.drawnInMapState = drawnInMapState;
		this.drawnIn3dState = drawnIn3dState;
		this.localizeState = localizeState;
		this.colorMode = toMode(colorState);
		this.drawnMode = toMode(drawnState);
		this.drawnInMapMode = toMode(drawnInMapState);
		this.drawnIn3dMode = toMode(drawnIn3dState);
		this.localizeMode = toMode(localizeState);
	}

	private static ItemState toState(EditMode2 mode) {
		return mode == null ? null : ItemState.valueOf(mode.name());
	}

	private static EditMode2 toMode(ItemState state) {
		if (state == null) {
			return null;
		}
		return state == ItemState.DISABLED ? EditMode2.READ_ONLY : EditMode2.valueOf(state.name());
	}
}

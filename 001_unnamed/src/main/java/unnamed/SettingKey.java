package unnamed;

/** The mouse and navigation settings, each with the kind of value it holds. */
public enum SettingKey {
	/**
	 * Several settings come as a plain variant and an _IN_3D variant, and both variants hold the
	 * same kind of value.
	 */
	MOUSE_ROTATION_IN_PANEL_MODE(FormHost.ENUMERATION),
	MOUSE_ROTATION_DIRECTION_SPEED(FormHost.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT(FormHost.BOOLEAN),
	MOUSE_ZOOM_SPEED(FormHost.INTEGER),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(FormHost.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(FormHost.BOOLEAN),
	MOUSE_ZOOM_SPEED_IN_3D(FormHost.INTEGER),
	LINEAR_SPEED_3D(FormHost.SCALE),
	HEIGHT_HUMAN_METERS(FormHost.SCALE);

	private final FormHost type;

	SettingKey(FormHost type) {
		this.type = type;
	}

	public FormHost getType() {
		return type;
	}
}

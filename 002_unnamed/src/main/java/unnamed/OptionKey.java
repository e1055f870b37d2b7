/*
 * Lists the mouse and navigation settings, each tied by its constructor to a fixed kind of value
 * that getType returns.
 */
package unnamed;

/** The mouse and navigation settings, each with the kind of value it holds. */
public enum OptionKey
{
	HEIGHT_HUMAN_METERS(ItemType2.SCALE),
	LINEAR_SPEED_3D(ItemType2.SCALE),
	MOUSE_ROTATION_DIRECTION_SPEED(ItemType2.INTEGER),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ItemType2.INTEGER),
	MOUSE_ROTATION_IN_PANEL_MODE(ItemType2.ENUMERATION),
	MOUSE_ZOOM_CONTROL_INVERT(ItemType2.BOOLEAN),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ItemType2.BOOLEAN),
	MOUSE_ZOOM_SPEED(ItemType2.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(ItemType2.INTEGER),
	/**
	 * Every setting from here to the end holds a mouse button.
	 */
	PAN_2D(ItemType2.MOUSE_BUTTON),
	ROTATE_2D(ItemType2.MOUSE_BUTTON),
	ROTATE_3D(ItemType2.MOUSE_BUTTON),
	PAN_3D(ItemType2.MOUSE_BUTTON),
	ZOOM_3D(ItemType2.MOUSE_BUTTON),
	SELECT(ItemType2.MOUSE_BUTTON),
	MENU(ItemType2.MOUSE_BUTTON);

	/**
	 * Set once per constant and never changed.
	 */
	private final ItemType2 type;

	OptionKey(ItemType2 type)
	{
		this.type = type;
	}

	public ItemType2 getType()
	{
		return type;
	}
}

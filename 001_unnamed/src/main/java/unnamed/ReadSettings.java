/*
 * Immutable holder of three flags (visible, locked and selected), fixed at construction and read
 * through getters.
 */
package unnamed;

public class ReadSettings
{
	private final boolean visible;
	private final boolean locked;
	private final boolean selected;

	public ReadSettings(boolean visible, boolean locked, boolean selected)
	{
		this.visible = visible;
		this.locked = locked;
		this.selected = selected;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean isSelected()
	{
		return selected;
	}
}

/*
 * Plain mutable record of mouse coordinates, a lock flag and the camera they apply to.
 */
package unnamed;

public class MouseState
{
	public int x;
	public int y;
	public int mouseX;
	public int mouseY;
	public int pressX;
	public int pressY;
	public int screenX;
	public int screenY;
	public int startX;
	public int startY;
	public boolean locked;
	public ViewCamera view;
}

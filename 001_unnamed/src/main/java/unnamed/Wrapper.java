/*
 * Marker that carries fixed content of any type and an active flag, which is true until set
 * otherwise.
 */
package unnamed;

public class Wrapper extends Marker {
	private final Object content;
	private boolean active = true;

	public Wrapper(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active, boolean notify) {
		this.active = active;
	}
}

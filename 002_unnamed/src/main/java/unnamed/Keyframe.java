package unnamed;

/** A keyframe of a view node; one that requires confirmation asks before it is moved along with its parent. */
public class Keyframe {
	/**
	 * Not final, so setConfirmRequired can change it after construction.
	 */
	private boolean confirmRequired;

	public Keyframe(boolean confirmRequired) {
		this.confirmRequired = confirmRequired;
	}

	public boolean isConfirmRequired() {
		return confirmRequired;
	}

	public void setConfirmRequired(boolean confirmRequired) {
		this.confirmRequired = confirmRequired;
	}
}

package unnamed;

/** The sizes a timeline node is laid out with. */
public class NodeLayout {
	/**
	 * Defaults used by the no-argument constructor. The fields are public and can be changed
	 * later.
	 */
	public int height = 20;
	public int vGap = 4;
	public int hGap = 200;

	public NodeLayout() {
	}

	public NodeLayout(int height, int vGap, int hGap) {
		this.height = height;
		this.vGap = vGap;
		this.hGap = hGap;
	}
}

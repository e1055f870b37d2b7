package unnamed;

import java.awt.FlowLayout;

/** A flow layout with the given alignment and no gaps. */
public class FlowLayoutSpec extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public FlowLayoutSpec(int alignment) {
		// Zero horizontal and vertical gaps, so components sit edge to edge.
		super(alignment, 0, 0);
	}
}

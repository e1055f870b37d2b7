package unnamed;

import java.awt.FlowLayout;

/** Lays components out in one row from the left, with the given gap between them. */
public class BarLayout extends FlowLayout {
	public BarLayout(int gap) {
		// The same gap separates components, separates rows, and pads the edges.
		super(FlowLayout.LEFT, gap, gap);
	}
}

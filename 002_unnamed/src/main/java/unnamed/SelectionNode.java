package unnamed;

import visibility.Platform3;

/** A node made from a visibility selection. */
public interface SelectionNode {
	Platform3 getMode();

	boolean isValid();
}

package unnamed;

import java.util.ArrayList;

/** The nodes of a tag tree found for a tag. */
public class TagNodes extends ArrayList<TreeNode2> {
	/**
	 * Adds nothing to ArrayList. Only the type marks the list.
	 */
	private static final long serialVersionUID = 1L;
}

package unnamed;

/** Puts a rule's box into the layer tree as a labelled layer, shown with an isolation mode. */
public class LabelAttacher {
	private final ItemRule rule;
	private final boolean selected;
	private final IsolationMode mode;

	private LabelAttacher(ItemRule rule, boolean selected, IsolationMode mode) {
		this.rule = rule;
		this.selected = selected;
		this.mode = mode;
	}

	/** The attacher of a valid rule; null without one. */
	public static LabelAttacher create(ItemRule rule, boolean selected, IsolationMode mode) {
		// A null or invalid rule gives null, so callers must check before attaching.
		return rule != null && rule.isValid() ? new LabelAttacher(rule, selected, mode) : null;
	}

	public ItemRule getRule() {
		return rule;
	}

	/** Puts the rule below the node of the tree (a tree element) and sets its isolation mode. */
	public void attachTo(Object node, Object position, boolean select, boolean expand, boolean notify, boolean visible) {
		// A node that is not a ChildElement is passed as null. The attacher's own selected flag
		// selects the rule even when select is false.
		rule.attach(node instanceof ChildElement element ? element : null, position, select || selected, expand, notify,
				visible);
		RenderNode.setMode(rule, mode);
	}
}

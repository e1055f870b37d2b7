package unnamed;

import java.util.function.Predicate;

/** Lets through the points that lie inside a rule's box. */
public class RuleFilter implements Predicate<NodeKeys> {
	private final ItemRule rule;

	public RuleFilter(ItemRule rule) {
		this.rule = rule;
	}

	public ItemRule getRule() {
		return rule;
	}

	@Override
	public boolean test(NodeKeys keys) {
		return rule.contains(keys.getX(), keys.getY(), keys.getZ());
	}

	/** Whether the box may hold points the rule lets through. */
	public boolean intersects(BoundingBox box) {
		// Only boxes the rule classifies as excluded are dropped. Every other result keeps the
		// box.
		return rule.classify(box) != Containment.EXCLUDED;
	}
}

package unnamed;

/** A node of the item trees: something a tree row stands for. */
public interface BooleanCheck {

	default boolean isEnabled() {
		return true;
	}
}

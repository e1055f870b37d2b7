package unnamed;

/** Something that answers named queries with arguments. */
public interface Evaluator extends Invoker {

	/**
	 * The same as invoke, with the args as its argument array.
	 */
	default Object evaluate(String name, String... args) {
		return invoke(name, args);
	}
}

/*
 * Wraps a Number supplier and forwards each get call straight to it, returning the source's value
 * unchanged.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * A Supplier that delegates to another Supplier.
 *
 */
public class LimitedSupplier implements Supplier<Number> {

	private final Supplier<Number> source;
	protected int step;
	long lastValue = 0;
	int count = 0;

	/**
	 * The step is stored as given, with no range check.
	 */
	LimitedSupplier(Supplier<Number> source, int step) {
		this.source = source;
		this.step = step;
	}

	@Override
	public Number get() {
		return source.get();
	}
}

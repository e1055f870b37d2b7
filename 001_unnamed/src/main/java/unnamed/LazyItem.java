/*
 * Holds a collection factory that create calls anew on each use, plus two public flags set at
 * construction.
 */
package unnamed;

import java.util.function.Supplier;

public class LazyItem {
	private final Supplier<? extends Collection2> factory;
	public boolean enabled;
	public boolean hidden;

	public LazyItem(Supplier<? extends Collection2> factory, boolean enabled, boolean hidden) {
		this.factory = factory;
		this.enabled = enabled;
		this.hidden = hidden;
	}

	public Collection2 create() {
		return this.factory.get();
	}
}

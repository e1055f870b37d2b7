/*
 * Keeps bound components in the order added; getBindings hands out the live list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BindingGroup
{
	private final List<BoundComponent<?>> bindings = new ArrayList<>();

	public void add(BoundComponent<?> binding)
	{
		bindings.add(binding);
	}

	public List<BoundComponent<?>> getBindings()
	{
		return bindings;
	}
}

/*
 * Describes one labelled property of an owner object through supplied functions: reads go straight
 * to the getter, writes are screened by the category before the setter runs, and the edit state
 * comes from its own function.
 */
package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

public class SimpleAttribute<O, V> implements Attribute<O, V>
{
	private final FormHost category;
	private final String label;
	private final Function<O, V> getter;
	private final BiPredicate<O, V> setter;
	private final Function<O, EditState> state;

	private SimpleAttribute(FormHost category, String label, Function<O, V> getter, BiPredicate<O, V> setter,
			Function<O, EditState> state)
	{
		this.category = category;
		this.label = label;
		this.getter = getter;
		this.setter = setter;
		this.state = state;
	}

	public static <O, V> SimpleAttribute<O, V> create(FormHost category, String label, Function<O, V> getter,
			BiPredicate<O, V> setter, Function<O, EditState> state)
	{
		return new SimpleAttribute<>(category, label, getter, setter, state);
	}

	@Override
	public String name()
	{
		// The label doubles as the name.
		return label;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public Object getType()
	{
		return category;
	}

	public FormHost getCategory()
	{
		return category;
	}

	public V getValue(O owner)
	{
		return getter.apply(owner);
	}

	public boolean setValue(O owner, V value)
	{
		// A value the category refuses gives false without calling the setter, so the setter's own
		// answer only counts for accepted values.
		if (!category.accepts(value))
		{
			return false;
		}
		return setter.test(owner, value);
	}

	public EditState getState(O owner)
	{
		return state.apply(owner);
	}
}

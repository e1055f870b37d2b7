/*
 * Binds an option's name and kind to functions that read, write and rate it on an owner object.
 * create is the only way to build one, and name() and getItemType() answer the PropertyId
 * questions from the stored values.
 */
package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/** An option of a panel: its kind, its label key, and how it is read, written and shown on the panel's owner. */
public class PropertyItem<O, V> implements PropertyId {
	private final ItemType2 type;
	private final String name;
	private final Function<? super O, ? extends V> getter;
	private final BiFunction<? super O, V, Boolean> setter;
	private final Function<? super O, ItemState> state;

	private PropertyItem(ItemType2 type, String name, Function<? super O, ? extends V> getter,
			BiFunction<? super O, V, Boolean> setter, Function<? super O, ItemState> state) {
		this.type = type;
		this.name = name;
		this.getter = getter;
		this.setter = setter;
		this.state = state;
	}

	public static <O, V> PropertyItem<O, V> create(ItemType2 type, String name, Function<? super O, ? extends V> getter,
			BiFunction<? super O, V, Boolean> setter, Function<? super O, ItemState> state) {
		return new PropertyItem<>(type, name, getter, setter, state);
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public ItemType2 getItemType() {
		return type;
	}

	public V get(O owner) {
		return getter.apply(owner);
	}

	public boolean set(O owner, V value) {
		// A setter result of null counts as not applied, just as false does.
		return Boolean.TRUE.equals(setter.apply(owner, value));
	}

	/**
	 * This overloads the inherited getState(PropertySource) and does not replace it; the inherited
	 * one still reads the entity's stored state.
	 */
	public ItemState getState(O owner) {
		return state.apply(owner);
	}
}

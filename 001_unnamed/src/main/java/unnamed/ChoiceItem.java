package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/** A form row that offers one of a set of values for an option of a page. */
public class ChoiceItem<T> extends MapItem {
	private final Supplier<T[]> choices;
	private final Function<T, String> names;
	private final Function<T, String> tooltips;

	public ChoiceItem(Messages label, AssemblyKey key, Surface page, Supplier<T[]> choices, Function<T, String> names,
		Function<T, String> tooltips) {
		super(label, key, page);
		this.choices = choices;
		this.names = names;
		this.tooltips = tooltips;
	}

	public List<T> getChoices() {
		// The supplier is asked on each call, and the list is fixed in size, backed by the
		// returned array.
		return Arrays.asList(choices.get());
	}

	public String nameOf(T value) {
		// A null value shows as an empty name.
		return value == null ? "" : names.apply(value);
	}

	public String tooltipOf(T value) {
		// Without a tooltip function, or for a null value, there is no tooltip.
		return tooltips == null || value == null ? null : tooltips.apply(value);
	}
}

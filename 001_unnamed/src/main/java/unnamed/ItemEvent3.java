package unnamed;

import java.util.Map;

/** Tells listeners which tree item was selected, added or changed. */
public class ItemEvent3 {
	private final BooleanCheck item;
	private final Map<String, Object> data;

	/**
	 * The map is kept as given, without a copy.
	 */
	public ItemEvent3(BooleanCheck item, Map<String, Object> data) {
		this.item = item;
		this.data = data;
	}

	public BooleanCheck getItem() {
		return item;
	}

	public Map<String, Object> getData() {
		return data;
	}
}

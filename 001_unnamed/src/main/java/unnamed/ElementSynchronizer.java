package unnamed;

public class ElementSynchronizer {

	/** Copies the properties of the source view's element into the target's; with {@code overwrite} set ones are replaced. */
	public void sync(ElementView source, ElementView target, boolean overwrite) {
		// Nothing happens when either view or its element is missing.
		if (source == null || target == null || source.getElement() == null || target.getElement() == null) {
			return;
		}
		PropertyMap from = source.getElement().getProperties();
		PropertyMap to = target.getElement().getProperties();
		for (java.util.Map.Entry<Object, Object> e : from.entrySet()) {
			// Without overwrite, keys the target already has keep their values.
			if (overwrite || !to.containsKey(e.getKey())) {
				to.put(e.getKey(), e.getValue());
			}
		}
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The layers added to a group's elements, each with the settings it was added under. */
public class GroupItems {
	private final Group2 group;
	private final List<CloudLayer> layers = new ArrayList<>();
	private final List<ReadSettings> settings = new ArrayList<>();

	public GroupItems(Group2 group) {
		this.group = group;
	}

	/**
	 * Adds the layer to the group and puts it below the element's project element; it goes at the index (or at the end
	 * when the index is negative), or behind {@code after} when that is given.
	 */
	public synchronized void add(CloudLayer layer, Element3 element, ReadSettings readSettings, boolean addToGroup,
			int index, Object after) {
		// A given after that is in the list wins over the index. An index out of range puts the
		// layer at the end, e.g. index 5 with 3 layers gives 3.
		int at = after != null && layers.contains(after) ? layers.indexOf(after) + 1
				: index >= 0 && index <= layers.size() ? index : layers.size();
		layers.add(at, layer);
		// Layers and settings are parallel lists; both must be inserted at the same index.
		settings.add(at, readSettings);
		layer.setScene(group, true, false);
		// Attached only when the element has a project element. Null settings attach the layer
		// unselected and visible.
		if (element != null && element.getElement() != null) {
			layer.attach(element.getElement(), after, readSettings != null && readSettings.isSelected(), false, true,
					readSettings == null || readSettings.isVisible());
		}
	}

	public synchronized List<CloudLayer> getLayers() {
		// A copy, so callers can go through it without holding the lock.
		return new ArrayList<>(layers);
	}

	public Group2 getGroup() {
		return group;
	}
}

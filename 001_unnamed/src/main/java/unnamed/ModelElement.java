package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelElement implements Element2
{
	protected final List<Config3> selection;
	protected final List<ChildElement> childElements = new ArrayList<>();
	protected final List<CloudLayer> dataItems = new ArrayList<>();

	protected ModelElement(List<Config3> selection)
	{
		this.selection = new ArrayList<>(selection);
		for (Config3 item : this.selection)
		{
			if (item instanceof ChildElement element) {
				childElements.add(element);
				element.forEachDataItem(dataItems::add);
			} else if (item instanceof CloudLayer layer) {
				dataItems.add(layer);
			}
		}
	}

	public List<Config3> getChildren()
	{
		return selection;
	}
}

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
			childElements.add(item);
			item.forEachDataItem(dataItems::add);
		}
	}

	public List<Config3> getChildren()
	{
		return selection;
	}
}

/*
 * A node with a fixed parent and cloud layer and a label that can change. toString shows the label
 * when one is set, else the layer's string form, which is "null" when no layer was given.
 */
package unnamed;

public class ListEntry
{
	private final ListEntry parent;
	private final CloudLayer layer;
	private String label;

	public ListEntry(ListEntry parent, CloudLayer layer)
	{
		this.parent = parent;
		this.layer = layer;
	}

	public ListEntry getParent()
	{
		return parent;
	}

	public CloudLayer getLayer()
	{
		return layer;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label != null ? label : String.valueOf(layer);
	}
}

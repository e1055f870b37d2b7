package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** The vertices of a shape as a list, with the index of the selected one (-1 for none). */
public class VertexCollection<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not checked against the size and not adjusted when elements are added or removed.
	 */
	private int selectedIndex;

	public VertexCollection(Collection<? extends T> vertices, int selectedIndex)
	{
		super(vertices);
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}
}

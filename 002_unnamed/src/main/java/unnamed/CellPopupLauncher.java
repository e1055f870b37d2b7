package unnamed;

import java.awt.Component;
import java.awt.Point;

/** Opens, at a clicked cell, the context menu of the object the cell shows, if it offers one. */
public class CellPopupLauncher
{
	private final Component invoker;
	private final Object target;
	private final int x;
	private final int y;

	public CellPopupLauncher(Component invoker, Object target, int x, int y)
	{
		this.invoker = invoker;
		this.target = target;
		this.x = x;
		this.y = y;
	}

	public void show()
	{
		if (target instanceof ListUtil items)
			new ContextMenuPopup(invoker, items, new Point(x, y)).show();
	}
}

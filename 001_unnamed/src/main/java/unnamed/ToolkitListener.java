package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/** Watches the mouse over the whole program while a sphere holds constraints, and redraws the scene as it moves. */
public class ToolkitListener implements AWTEventListener
{
	private final SphereItem item;
	private final Scene2 scene;

	public ToolkitListener(SphereItem item, Scene2 scene)
	{
		this.item = item;
		this.scene = scene;
	}

	public Scene2 getScene()
	{
		return scene;
	}

	@Override
	public void eventDispatched(AWTEvent event)
	{
		// Every mouse event in the program counts, moves included, but only while the sphere is
		// valid.
		if (event instanceof MouseEvent && item != null && item.isValid())
		{
			item.fireChange();
		}
	}
}

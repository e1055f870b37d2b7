package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the settings dialog out again when its size changes. */
class DialogResizeListener extends ComponentAdapter
{
	final SettingsDialog dialog;

	DialogResizeListener(SettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// Lays out first and then repaints, so the repaint draws the new layout.
		dialog.revalidate();
		dialog.repaint();
	}
}

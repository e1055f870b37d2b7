/*
 * Opens a path when its component is clicked. Where the desktop supports the OPEN action, the file
 * or folder goes to the system's default handler; otherwise, or when opening fails, a message
 * dialog over the container shows the absolute path.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JOptionPane;

class PathClickListener extends MouseAdapter
{
	final Path path;
	final Component container;

	PathClickListener(Path path, Component container)
	{
		this.path = path;
		this.container = container;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() < 1)
		{
			return;
		}
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			{
				Desktop.getDesktop().open(path.toFile());
				return;
			}
		}
		catch (IOException | IllegalArgumentException ex)
		{
			// The failure is only logged; control then falls through to the dialog, so the user
			// still sees the path.
			Log.logger.error(ex.getMessage());
		}
		JOptionPane.showMessageDialog(container, path.toAbsolutePath().toString());
	}
}

/*
 * When the window is closing, it resets the recorder dialog or hides the window, whichever it was
 * built with. Each constructor leaves the other field null, so only one of them acts.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandler extends WindowAdapter
{
	final RecorderDialog dialog;
	final Window window;

	CloseHandler(RecorderDialog dialog)
	{
		this.dialog = dialog;
		this.window = null;
	}

	CloseHandler(Window window)
	{
		this.dialog = null;
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		if (dialog != null)
		{
			dialog.reset();
		}
		if (window != null)
		{
			window.setVisible(false);
		}
	}
}

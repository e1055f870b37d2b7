package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Listener that records in the owner whether its window has focus.
 */
class WindowFocusTracker implements WindowFocusListener
{
	final MainWindow owner;

	WindowFocusTracker(MainWindow lite)
	{
		this.owner = lite;
	}

	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		owner.navigationKeys = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e)
	{
		owner.navigationKeys = false;
	}
}

/*
 * Repaints its component whenever the component or its window gains or loses the focus. When the
 * component is a text field, it also selects all the text on focus gain and clears the selection
 * on focus loss, so the field shows whether it holds the focus.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JTextField;

class FocusHandler implements FocusListener, WindowFocusListener
{
	final Component owner;

	FocusHandler(Component owner)
	{
		this.owner = owner;
	}

	FocusHandler(JTextField field, Object session)
	{
		this.owner = field;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		if (owner instanceof JTextField field)
		{
			field.selectAll();
		}
		owner.repaint();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (owner instanceof JTextField field)
		{
			// select(0, 0) collapses the selection to the start, so no text stays highlighted
			// after the focus moves away.
			field.select(0, 0);
		}
		owner.repaint();
	}

	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		owner.repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent e)
	{
		owner.repaint();
	}
}

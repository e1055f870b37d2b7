/*
 * Popup menu that listens to AWT events and closes on outside interaction. A key event hides it
 * while it is showing. A mouse click hides it unless the click lands inside the popup or, while
 * the anchor is showing, inside the anchor. FlowControl.state() decides whether handling stops
 * after the first hide or goes on to the final bounds check.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class ClickAwayPopupMenu extends JPopupMenu implements AWTEventListener
{
	private static final long serialVersionUID = 1L;
	private final PopupAnchor parent;
	final PopupHost host;
	
	public ClickAwayPopupMenu(PopupHost host, PopupAnchor parent)
	{
		super();

		this.host = host;
		this.parent = parent;
	}

	/**
	 * Left empty so menu-selection changes do not hide the popup; hiding is left to
	 * eventDispatched.
	 */
	@Override
	public void menuSelectionChanged(final boolean isIncluded)
	{
	}


	@Override
	public void eventDispatched(final AWTEvent event) 
	{
		int flowState = FlowControl.state();

		if (event instanceof KeyEvent && this.isShowing())
		{
			this.setVisible(false);
			if(flowState == 0) return;
		}

		if (event.getID() == MouseEvent.MOUSE_CLICKED && this.isShowing())
		{
			final Point mouse = ((MouseEvent)event).getLocationOnScreen();
			
			// getBounds is relative to the parent container, so its location is replaced with the
			// on-screen one to match the click's screen coordinates.
			final Rectangle r = this.getBounds();
			r.setLocation(this.getLocationOnScreen());
			
			// While the anchor is hidden, only the popup's own bounds decide whether the click
			// counts as outside.
			if(this.parent.isShowing()) {
			
				final Rectangle parentBounds = this.parent.getBounds();
				parentBounds.setLocation(this.parent.getLocationOnScreen());

				if(r.contains(mouse) || parentBounds.contains(mouse))
				{
					return;
				}
				this.setVisible(false);
				if(flowState == 0) return;
			}

			// Reached when the anchor is not showing, or when flowState is nonzero after an
			// outside click has already hidden the popup.
			if(!r.contains(mouse))
			{
				this.setVisible(false);
			}
		}
	}
}

/*
 * When the panel's popup menu closes or is canceled, removes the panel as a key handler of the
 * application state, if that state exists.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ValuePanelPopupListener implements PopupMenuListener
{
	final ValuePanel panel;

	ValuePanelPopupListener(ValuePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		AppState app = AppState.getInstance();
		if (app != null)
		{
			app.removeKeyHandler(panel);
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
		// A cancel is handled like a close, so the key handler is removed either way.
		popupMenuWillBecomeInvisible(e);
	}
}

/*
 * Turns every document insert, remove or attribute change into a ChangeListener notification,
 * coalescing changes made before the event queue runs.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class DocumentChangeAdapter implements DocumentListener
{
	private final ChangeListener listener;
	private final JTextComponent field;
	private int lastChange;
	private int lastNotified;

	DocumentChangeAdapter(ChangeListener listener, JTextComponent field, boolean emitInitial)
	{
		this.listener = listener;
		this.field = field;
		if (emitInitial)
		{
			listener.stateChanged(new ChangeEvent(field));
		}
	}

	private void changed()
	{
		lastChange++;
		// Each change bumps the counter and queues a check; after three edits in one burst
		// lastChange is 3, the first queued check notifies once and sets lastNotified to 3, and
		// the other two find the values equal and skip.
		SwingUtilities.invokeLater(() -> {
			if (lastNotified != lastChange)
			{
				lastNotified = lastChange;
				listener.stateChanged(new ChangeEvent(field));
			}
		});
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		changed();
	}
}

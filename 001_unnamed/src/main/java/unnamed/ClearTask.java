/*
 * A timer task that moves to the Swing event thread and sets the label to the owner's last text,
 * or to empty text when there is none.
 */
package unnamed;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

class ClearTask extends TimerTask
{
	final OutlinedLabel owner;
	final OutlinedLabel label;

	ClearTask(OutlinedLabel owner, OutlinedLabel label)
	{
		this.owner = owner;
		this.label = label;
	}

	@Override
	public void run()
	{
		SwingUtilities.invokeLater(() -> label.setText(owner.lastText == null ? "" : owner.lastText));
	}
}

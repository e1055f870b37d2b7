package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/** The content of an input dialog, sized between its small and large size. */
class DialogPanel extends JPanel
{
	final InputDialog owner;

	DialogPanel(InputDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Each side is clamped between the small and large size. For example, a width of 900 with
		// bounds 300 and 800 gives 800.
		int width = Math.max(InputDialog.smallSize.width, Math.min(size.width, InputDialog.largeSize.width));
		int height = Math.max(InputDialog.smallSize.height, Math.min(size.height, InputDialog.largeSize.height));
		return new Dimension(width, height);
	}
}

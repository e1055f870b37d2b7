package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;

/** A tool window docked beside its owner. */
public class DockState extends JDialog
{
	public DockState(Window owner, ModalityType modality, String title, boolean resizable, boolean alwaysOnTop, Component content)
	{
		super(owner, title, modality);
		setResizable(resizable);
		setAlwaysOnTop(alwaysOnTop);
		// A container becomes the whole content pane. Any other component is added to the default
		// pane, and null leaves it empty.
		if (content instanceof Container container)
			setContentPane(container);
		else if (content != null)
			getContentPane().add(content);
	}

	/** The shared state flags of the windows, see {@link Guard#state()}. */
	public static int[] current()
	{
		return Guard.state();
	}
}

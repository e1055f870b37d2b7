package unnamed;

import javax.swing.JFrame;

public class ProgressWindow extends JFrame
{

	private static final long serialVersionUID = 1L;

	PageEditor model = null;

	private KeyDispatcherInstaller view;



	/**
	 * Creates a new ProgressWindow
	 * @param view The model.
	 * @param name Name of the window.
	 */
	public ProgressWindow (PageEditor view, String name)
	{
		setTitle(name);
		this.model = view;
		init();
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	private void init ()
	{

		this.view = new KeyDispatcherInstaller(this.model);

		addWindowListener(new WindowCloseListener2(this));
	}

}

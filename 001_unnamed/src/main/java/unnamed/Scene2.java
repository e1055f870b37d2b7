package unnamed;

import org.jogamp.java3d.BranchGroup;

public class Scene2 extends BranchGroup
{
	private static Scene2 instance;

	private Object selection;

	private final Solver solver = new Solver();

	public Scene2()
	{
		// Java 3D capabilities must be set before the group goes live. They allow reading,
		// changing and adding children and detaching the group.
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_DETACH);
	}

	/**
	 * Synchronized so that the lazy creation makes only one instance.
	 */
	public static synchronized Scene2 getInstance()
	{
		if (instance == null)
		{
			instance = new Scene2();
		}
		return instance;
	}

	/** Moves and turns the nodes of the scene by measured steps. */
	public Solver getSolver()
	{
		return solver;
	}

	public Object getSelection()
	{
		return selection;
	}

	public void setSelection(Object selection)
	{
		this.selection = selection;
	}

	/** The window the scene is shown in: the application's main frame. */
	public javax.swing.JFrame getOwner()
	{
		return AppState.getFrame();
	}
}

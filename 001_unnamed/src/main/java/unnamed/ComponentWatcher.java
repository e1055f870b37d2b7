package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ComponentWatcher extends ComponentAdapter implements AncestorListener
{
	final BoundComponent<?> owner;

	ComponentWatcher(BoundComponent<?> owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs both when an ancestor is added and when the component is shown.
	 */
	private void reload()
	{
		owner.updateState(null);
		reloadValue(owner);
	}

	/**
	 * The type parameter ties get and push to one T, which the wildcard owner alone cannot do.
	 */
	private static <T> void reloadValue(BoundComponent<T> binding)
	{
		binding.push(binding.get());
	}

	@Override
	public void ancestorAdded(AncestorEvent event)
	{
		reload();
	}

	@Override
	public void ancestorRemoved(AncestorEvent event)
	{
	}

	@Override
	public void ancestorMoved(AncestorEvent event)
	{
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		reload();
	}
}

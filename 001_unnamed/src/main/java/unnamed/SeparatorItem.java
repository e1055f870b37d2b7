/*
 * A menu entry that draws as a popup-menu separator. It is never enabled or checked, has no icon,
 * tooltip or text, and its action does nothing. Every setter except setVisible ignores its
 * argument and returns this, so chained setup calls still work. Only visibility and the indent
 * flag set at construction are kept as state.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class SeparatorItem implements MenuItem
{
	private final boolean indented;
	private boolean visible = true;

	public SeparatorItem()
	{
		this(false);
	}

	public SeparatorItem(boolean indented)
	{
		this.indented = indented;
	}

	public boolean isIndented()
	{
		return indented;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public boolean isChecked()
	{
		return false;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled)
	{
		return this;
	}

	@Override
	public MenuItem setIcon(Icon icon)
	{
		return this;
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public MenuItem setChecked(boolean checked)
	{
		return this;
	}

	@Override
	public MenuItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	@Override
	public MenuItem setTitle(Messages title)
	{
		return this;
	}

	@Override
	public String getText()
	{
		return "";
	}

	@Override
	public JComponent createComponent()
	{
		// Each call builds a new separator component, so no component is shared between menus.
		return new JPopupMenu.Separator();
	}

	@Override
	public Runnable getAction()
	{
		// Returns a no-op rather than null, so callers can run the action without a check.
		return () -> {};
	}

	@Override
	public Element2 getTooltip()
	{
		return null;
	}

	@Override
	public MenuItem setTooltip(Element2 tooltip)
	{
		return this;
	}
}

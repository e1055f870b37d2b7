/*
 * A mutable menu item holding title, checked, enabled, visible, height and tooltip state, with
 * setters that return the item for chaining. Its icon is either given directly or loaded from a
 * classpath path the first time getIcon is called, then cached. A null title reads as empty text,
 * and a null action as a runnable that does nothing.
 */
package unnamed;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ActionMenuItem implements MenuItem
{
	private Messages title;
	private boolean checked;
	private boolean enabled = true;
	private boolean visible = true;
	private Icon icon;
	private final String iconPath;
	private final Runnable action;
	/**
	 * Starts at the MenuItem interface's defaultHeight unless the five-argument constructor or
	 * setHeight changes it.
	 */
	private int height = defaultHeight;
	private Element2 tooltip;

	public ActionMenuItem(Messages title, boolean enabled, Icon icon, Runnable action)
	{
		this.title = title;
		this.enabled = enabled;
		this.icon = icon;
		// The Icon constructors set no path, so a null icon given there stays null in getIcon.
		this.iconPath = null;
		this.action = action;
	}

	public ActionMenuItem(Messages title, boolean checked, String iconPath, Runnable action)
	{
		this.title = title;
		this.checked = checked;
		this.iconPath = iconPath;
		this.action = action;
	}

	public ActionMenuItem(Messages title, boolean checked, String iconPath, Runnable action, int height)
	{
		this(title, checked, iconPath, action);
		this.height = height;
	}

	public ActionMenuItem(Messages title, String iconPath, Runnable action)
	{
		this(title, false, iconPath, action);
	}

	public ActionMenuItem(String title, String iconPath, Runnable action)
	{
		this(new Messages(title), iconPath, action);
	}

	public ActionMenuItem(String title, boolean enabled, Icon icon, Runnable action)
	{
		this(new Messages(title), enabled, icon, action);
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	@Override
	public MenuItem setIcon(Icon icon)
	{
		this.icon = icon;
		return this;
	}

	@Override
	public Icon getIcon()
	{
		// After a successful load the icon is non-null and the lookup is skipped; a missing
		// resource leaves it null, so the lookup is tried again on each call.
		if (icon == null && iconPath != null && !iconPath.isEmpty())
		{
			// A leading slash is added when absent, so the path resolves from the classpath root
			// rather than this class's package; e.g. "icons/x.png" becomes "/icons/x.png".
			URL url = ActionMenuItem.class.getResource(iconPath.startsWith("/") ? iconPath : "/" + iconPath);
			if (url != null)
			{
				icon = new ImageIcon(url);
			}
		}
		return icon;
	}

	@Override
	public MenuItem setChecked(boolean checked)
	{
		this.checked = checked;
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
		this.title = title;
		return this;
	}

	@Override
	public String getText()
	{
		return title == null ? "" : title.toString();
	}

	@Override
	public Runnable getAction()
	{
		return action != null ? action : () -> {};
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public void setHeight(int height)
	{
		this.height = height;
	}

	@Override
	public Element2 getTooltip()
	{
		return tooltip;
	}

	@Override
	public MenuItem setTooltip(Element2 tooltip)
	{
		this.tooltip = tooltip;
		return this;
	}
}

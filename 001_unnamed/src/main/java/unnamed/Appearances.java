/*
 * Collects a description of one item's appearance through chained setters, each returning the same
 * object. build then asks a single catalog, shared by every instance and created on first use, for
 * a matching Java 3D appearance.
 */
package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

public class Appearances
{
	private static AppearanceCatalog catalog;

	public String key;
	public String group;
	public boolean flagged;
	public boolean selected;
	public boolean hovered;
	public boolean outlined;
	/**
	 * A value of -1 means no transparency is requested. transparent(true) sets 0.5 and
	 * transparent(false) restores -1.
	 */
	public float transparency = -1.0f;
	public Color color;
	public RenderContext context;
	public int flags;

	public Appearances(String key, boolean flagged, RenderContext context)
	{
		this.key = key;
		this.flagged = flagged;
		this.context = context;
	}

	public Appearances selected(boolean selected)
	{
		this.selected = selected;
		return this;
	}

	public Appearances highlighted(boolean hovered)
	{
		this.hovered = hovered;
		return this;
	}

	public Appearances transparent(boolean dim)
	{
		this.transparency = dim ? 0.5f : -1.0f;
		return this;
	}

	public Appearances texture(String group)
	{
		this.group = group;
		return this;
	}

	public Appearances flags(int flags)
	{
		this.flags = flags;
		// Only bit 0 decides outlining, so flags 3 or 1 outline the item and flags 2 does not. All
		// the bits are still kept in flags.
		this.outlined = (flags & 1) != 0;
		return this;
	}

	public Appearances color(Color color)
	{
		this.color = color;
		return this;
	}

	public Appearance build()
	{
		// The class lock makes sure only one catalog is created when several threads build at
		// once. The lookup itself runs outside the lock.
		synchronized (Appearances.class)
		{
			if (catalog == null)
			{
				catalog = new AppearanceCatalog();
			}
		}
		return catalog.getAppearanceFor(this);
	}
}

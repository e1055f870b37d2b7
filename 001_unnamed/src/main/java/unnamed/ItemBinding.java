/*
 * Describes how one form item is shown: its label and tooltip messages, edit mode, Swing component
 * class, and optional column count, wrapping, format and name. Shorter constructors fill the rest
 * with null columns, unwrapped text and no format or name; DEFAULT is an enabled text field
 * without label or tooltip.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ItemBinding
{
	public static final ItemBinding DEFAULT = new ItemBinding(Messages.NONE, Messages.NONE, EditMode2.ENABLED, JTextField.class);

	private final Messages label;
	private final Messages tooltip;
	private final EditMode2 mode;
	private final Class<? extends JComponent> componentType;
	private final Integer columns;
	private final Boolean wrapped;
	private final Object format;
	private final String name;

	public ItemBinding(Messages label, Messages tooltip, EditMode2 mode, Class<? extends JComponent> componentType)
	{
		// Passes FALSE rather than null for wrapping; isWrapped treats both the same.
		this(label, tooltip, mode, componentType, null, Boolean.FALSE);
	}

	public ItemBinding(Messages label, Messages tooltip, EditMode2 mode, Class<? extends JComponent> componentType, Integer columns, Boolean wrapped)
	{
		this(label, tooltip, mode, componentType, columns, wrapped, null, null);
	}

	public ItemBinding(Messages label, Messages tooltip, EditMode2 mode, Class<? extends JComponent> componentType, Integer columns, Boolean wrapped,
		Object format, String name)
	{
		this.label = label;
		this.tooltip = tooltip;
		this.mode = mode;
		this.componentType = componentType;
		this.columns = columns;
		this.wrapped = wrapped;
		this.format = format;
		this.name = name;
	}

	public Messages getLabel()
	{
		return label;
	}

	public Messages getTooltip()
	{
		return tooltip;
	}

	public EditMode2 getMode()
	{
		return mode;
	}

	public Class<? extends JComponent> getComponentType()
	{
		return componentType;
	}

	public int getColumns()
	{
		// A null column count reads as 0.
		return columns == null ? 0 : columns;
	}

	public boolean isWrapped()
	{
		// Null wrapping reads as false, so only an explicit TRUE wraps.
		return Boolean.TRUE.equals(wrapped);
	}

	public Object getFormat()
	{
		return format;
	}

	public String getName()
	{
		return name;
	}
}

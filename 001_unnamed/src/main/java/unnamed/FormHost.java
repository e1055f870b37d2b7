/*
 * Kinds of form fields, each listing the value classes it takes. accepts lets a value in when it
 * is null or an instance of any listed class: ANGLE takes an Integer or a Double because both are
 * Numbers, and PATH takes a Path, File or String. The static create builds a form row that holds a
 * button bound to the given action.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.JButton;

import org.jogamp.vecmath.Tuple3d;

public enum FormHost
{
	STRING(String.class),
	STRING_LOG(String.class),
	BOOLEAN(Boolean.class),
	LENGTH(Number.class),
	ANGLE(Number.class),
	POSITION3(Tuple3d.class),
	PATH(Path.class, File.class, String.class),
	FOLDER_PATH(Path.class, File.class, String.class),
	HYPERPATH(Path.class, File.class, String.class),
	BUTTON(Object.class),
	MOUSE_BUTTON(Integer.class),
	INTEGER(Integer.class),
	SCALE(Number.class),
	ENUMERATION(Enum.class);

	private final Class<?>[] types;

	FormHost(Class<?>... types)
	{
		this.types = types;
	}

	public boolean accepts(Object value)
	{
		// Null passes for every kind, so an empty value is never rejected.
		if (value == null)
		{
			return true;
		}
		for (Class<?> type : types)
		{
			if (type.isInstance(value))
			{
				return true;
			}
		}
		return false;
	}

	/** A form row with a button that runs the handler for the attribute of the element, such as following a link. */
	public static Item create(String label, Attribute<?, ?> attribute, ActionKind kind, Element2 element, Action handler)
	{
		ButtonFactory factory = new ButtonFactory(label, Messages.NONE, null, null, 0, EditMode2.ENABLED, true,
			JButton.class, null, null, handler);
		return new ActionItem(new Messages(label), kind, element, factory, null);
	}
}

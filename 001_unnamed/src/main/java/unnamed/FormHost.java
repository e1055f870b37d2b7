package unnamed;

import java.io.File;
import java.nio.file.Path;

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
}

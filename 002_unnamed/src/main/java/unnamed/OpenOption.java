package unnamed;

import java.nio.file.StandardOpenOption;

/** How a file in a mounted archive is opened for writing. */
public enum OpenOption
{
	/**
	 * CREATE_OR_TRUNCATE replaces the contents; APPEND keeps them and writes at the end. Both
	 * create a missing file.
	 */
	CREATE_OR_TRUNCATE(StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE),
	APPEND(StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE);

	private final StandardOpenOption[] options;

	OpenOption(StandardOpenOption... options)
	{
		this.options = options;
	}

	public java.nio.file.OpenOption[] toNio()
	{
		// A clone, so callers cannot change the constant's options. Storing a non-standard
		// OpenOption into the result throws ArrayStoreException.
		return options.clone();
	}
}

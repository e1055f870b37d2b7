/*
 * Ties one named field to a reader, a writer and a per-element edit-mode function. A null reader
 * reads null, and a null access function gives READ_ONLY.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class ValueBinding
{
	private final FormHost host;
	private final String field;
	private final Function<Element2, Object> reader;
	private final BiConsumer<Element2, Object> writer;
	private final Function<Object, EditMode2> access;

	public ValueBinding(FormHost host, String field, Function<Element2, Object> reader, BiConsumer<Element2, Object> writer,
		Function<Object, EditMode2> access)
	{
		this.host = host;
		this.field = field;
		this.reader = reader;
		this.writer = writer;
		this.access = access;
	}

	public FormHost getHost()
	{
		return host;
	}

	public String getField()
	{
		return field;
	}

	/**
	 * This only checks that a writer exists; it does not consult host approval or the access mode.
	 */
	public boolean isEditable()
	{
		return writer != null;
	}

	public Object read(Element2 element)
	{
		return reader == null ? null : reader.apply(element);
	}

	public boolean write(Element2 element, Object value)
	{
		// A write is refused without a writer, or when a host is set and rejects the value.
		if (writer == null || (host != null && !host.accepts(value)))
		{
			return false;
		}
		writer.accept(element, value);
		return true;
	}

	public EditMode2 getAccess(Object element)
	{
		return access == null ? EditMode2.READ_ONLY : access.apply(element);
	}
}

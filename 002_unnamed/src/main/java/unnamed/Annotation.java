package unnamed;

/** A row of an item's annotation table: its kind, its text and the data it carries. */
public class Annotation
{
	private ItemType type;
	/**
	 * Content starts as the empty string, not null.
	 */
	private String content = "";
	private Object data;
	private boolean editable = true;

	/** A row added by the user. */
	public Annotation()
	{
		this.type = ItemType.USER_DEFINED;
	}

	/** A row added by the user that carries the data. */
	public Annotation(Object data)
	{
		this();
		this.data = data;
	}

	public ItemType getType()
	{
		return type;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Object getData()
	{
		return data;
	}

	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Copies every field, including the type; the data object is shared with other, not cloned.
	 */
	public void copyFrom(Annotation other)
	{
		this.type = other.type;
		this.content = other.content;
		this.data = other.data;
		this.editable = other.editable;
	}
}

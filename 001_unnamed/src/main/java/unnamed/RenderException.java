/*
 * A runtime exception that carries an ExportStatus. The constructors that take a RenderStatus map
 * it to the ExportStatus constant of the same name, and getRenderStatus maps it back the same way.
 */
package unnamed;

public class RenderException extends RuntimeException
{
	private final ExportStatus status;

	public RenderException(String message, ExportStatus status)
	{
		super(message);
		this.status = status;
	}

	public RenderException(String message, ExportStatus status, Throwable cause)
	{
		super(message, cause);
		this.status = status;
	}

	/** The same status under its 002 name. */
	public RenderException(String message, RenderStatus status)
	{
		// Enum.valueOf matches by constant name and throws IllegalArgumentException when
		// ExportStatus has no constant of that name.
		this(message, ExportStatus.valueOf(status.name()));
	}

	public RenderException(String message, RenderStatus status, Throwable cause)
	{
		this(message, ExportStatus.valueOf(status.name()), cause);
	}

	public ExportStatus getStatus()
	{
		return status;
	}

	/** The status under its 002 name. */
	public RenderStatus getRenderStatus()
	{
		return RenderStatus.valueOf(status.name());
	}
}
